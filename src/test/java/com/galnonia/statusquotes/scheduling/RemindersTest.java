/*
 * Covers reminders end to end under Robolectric: NotificationHelper schedules repeating alarms
 * that the shadow AlarmManager records and can fire, and the NotificationItem entries stored in
 * PreferenceStore must match both the scheduled alarms and the rows of NotificationListActivity.
 * The DISMISS action on a video notification must remove only its own notification. Preferences
 * and singletons are rebuilt per test as in PushMessagesTest, whose send, posted and setHour
 * helpers are reused; setHour changes the default time zone, which tearDown restores.
 */
package com.galnonia.statusquotes.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galnonia.statusquotes.scheduling.PushMessagesTest.posted;
import static com.galnonia.statusquotes.scheduling.PushMessagesTest.send;
import static com.galnonia.statusquotes.scheduling.PushMessagesTest.setHour;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.TestSupport;
import com.galnonia.statusquotes.activities.NotificationListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;
import java.util.TimeZone;

import app.media.PreferenceStore;
import app.notifications.NotificationHelper;
import model.NotificationItem;

/** The reminder alarm, the reminder list, and the video notification's DISMISS action. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private PreferenceStore prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Reset so the preference store and NotificationHelper are built on this test's
        // application.
        PreferenceStore.instance = null;
        NotificationHelper.prefs = null;
        prefs = PreferenceStore.getInstance(app);
        // The shadow records alarms set on the AlarmManager and lets a test fire them.
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void alarmPostsReminderWithQuoteFromDatabase() throws Exception {
        TestSupport.installDatabase(app);
        // Schedules an 8:00 alarm and fires it at once instead of waiting for the time; what it
        // starts may post later, hence up to 30 idle rounds.
        NotificationHelper.scheduleRepeatingAlarm(app, 8, 0);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        for (int i = 0; i < 30 && posted().isEmpty(); i++) {
            TestSupport.idle();
        }
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals(app.getString(R.string.NotificationTitle), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent names the quote as STORY_ID; its HTML description from
        // STATUS_DETAILS, rendered through fromHtml, must be the notification text.
        String id = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("STORY_ID");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("wsq.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        String quote = DatabaseUtils.stringForQuery(db, "select DESCRIPTION from STATUS_DETAILS where ID = ?", new String[]{id});
        db.close();
        assertEquals(Html.fromHtml(quote).toString(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void cancelAlarmAndDisableCancelsEveryStoredReminder() {
        for (int hour : new int[]{8, 20}) {
            NotificationItem item = new NotificationItem();
            // The id returned by scheduling is stored with each item, and cancelAlarmAndDisable
            // must clear both alarms.
            item.id = NotificationHelper.scheduleRepeatingAlarm(app, hour, 0);
            prefs.addAlarm(app, item);
        }
        NotificationHelper.cancelAlarmAndDisable(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private void pickTime(int hour, int minute) {
        // Takes the latest dialog to be the TimePickerDialog the last tap opened; pressing its
        // positive button confirms the time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** The one stored reminder, with the one alarm set and the one row shown. */
    private NotificationItem onlyReminder(NotificationListActivity activity, int hour, int minute) {
        List<NotificationItem> stored = prefs.getAlarms();
        assertEquals(1, stored.size());
        // Hour and minute are compared as unpadded numbers, so 9:15 reads 9:15.
        assertEquals(hour + ":" + minute, stored.get(0).hour + ":" + stored.get(0).minute);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // A stored reminder's id equals its alarm's trigger time in milliseconds.
        assertEquals(stored.get(0).id, alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(1, activity.adapter.getItemCount());
        return stored.get(0);
    }

    @Test
    public void remindersAreAddedEditedAndDeleted() {
        // Built without the start helper of the activity tests, so idle is called here.
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        TestSupport.idle();

        activity.findViewById(R.id.notification_add_alarm).performClick();
        TestSupport.idle();
        pickTime(9, 15);
        onlyReminder(activity, 9, 15);

        // Tapping a row reopens the picker; after the edit there is still one reminder and one
        // alarm, so editing replaces the old alarm instead of adding one.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.idle();
        pickTime(10, 30);
        NotificationItem edited = onlyReminder(activity, 10, 30);
        View row = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the stored item's formattedTime.
        assertEquals(edited.formattedTime, ((TextView) row.findViewById(R.id.notification_item_time)).getText().toString());

        row.findViewById(R.id.notification_item_Options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not clicked through; its listener is called directly with the delete item,
        // which must clear the store, the alarm and the row.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.notification_option_delete));
        TestSupport.idle();
        assertTrue(prefs.getAlarms().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void videoDismissCancelsItsOwnNotification() throws Exception {
        setHour(12); // video messages are shown between 7:00 and 22:59
        for (String name : new String[]{"v1", "v2"}) {
            send("type", "NEW_VIDEO", "silent", "false", "notification", "{\"not_title\":\"" + name
                    + "\",\"not_msg\":\"Watch\",\"videoUrl\":\"https://video.example/" + name + "\",\"not_name\":\"" + name + "\"}");
        }
        assertEquals(2, posted().size());
        // Posting order is not relied on, so the v1 notification is picked by title.
        Notification first = title(posted().get(0)).equals("v1") ? posted().get(0) : posted().get(1);
        // The second action must be DISMISS.
        Notification.Action dismiss = first.actions[1];
        assertEquals("DISMISS", dismiss.title.toString());

        // Sending the action's PendingIntent must cancel v1 only, leaving v2 posted.
        dismiss.actionIntent.send();
        TestSupport.idle();
        assertEquals(1, posted().size());
        assertEquals("v2", title(posted().get(0)));
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }
}
