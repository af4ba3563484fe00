/*
 * Covers the path from onboarding, through the splash hand-over, to the dashboard. That includes
 * the intro pages, the slider and category rows, the story card, intents coming from
 * notifications, the back and exit flow, the update dialog and the default reminders. setUp resets
 * the preference singleton and the static flags of MainActivity and AdsManager, and installs the
 * database, so each test starts as a first run with no state from an earlier one. lastStarted
 * drains Robolectric's queue of started intents and returns the newest, and textOf gathers every
 * TextView's text below a view.
 */
package com.galnonia.statusquotes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.media.AdsManager;
import app.media.PreferenceStore;
import model.NotificationItem;

/** Intro, splash hand-over and the dashboard with its prompts, notification taps and exit flow. */
@RunWith(RobolectricTestRunner.class)
public class StartAndDashboardTest {

    private Context context;
    private PreferenceStore prefs;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PreferenceStore.instance = null; // the singleton would keep the previous test's preferences
        prefs = PreferenceStore.getInstance(context);
        MainActivity.initialized = false;
        MainActivity.delayedTaskSkipped = true;
        MainActivity.trendingApps = null;
        AdsManager.adShown = false;
        AdsManager.exitAdLoaded = false;
        TestSupport.installDatabase(context);
    }

    private Intent main() {
        return new Intent(context, MainActivity.class);
    }

    private MainActivity startMain(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /** The last activity started since the previous call. */
    private static Intent lastStarted(MainActivity activity) {
        Intent last = null;
        // Each call removes one intent. The loop ends at null and keeps the last one seen, so the
        // result is null when nothing was started, and the queue is always empty afterwards.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static String textOf(View view) {
        // Depth-first, one line per TextView, so a container's text comes out in child order;
        // views with no text add nothing.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void onboardingPagesLeadToSplash() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Four pages: the button reads "Next" on pages 0 to 2 and "Start" on page 3, and the
        // fourth click leaves the intro.
        for (int page = 0; page < 4; page++) {
            assertEquals(page < 3 ? "Next" : "Start", intro.actionButton.getText().toString());
            intro.actionButton.performClick();
            TestSupport.idle();
        }
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The fourth click also stores the onboarding flag.
        assertTrue(prefs.getBoolean("KEY_APP_ONBOARDING"));
    }

    @Test
    public void dashboardShowsSliderAndCategoryRowsAndHeaderTileOpensList() {
        MainActivity activity = startMain(main());
        assertTrue(activity.sliderItems.size() >= 5);
        // Only the first 10 characters of the first slide's description are matched, which needs a
        // description at least 10 characters long, since substring throws otherwise.
        assertTrue(textOf(activity.viewPager).contains(((model.DetailQuote) activity.sliderItems.get(0)).description.substring(0, 10)));
        int[] rows = {R.id.dashboard_popular_recycler_view, R.id.dashboard_category_recycler_view,
                R.id.dashboard_love_category_recycler_view, R.id.dashboard_featured_recycler_view};
        for (int row : rows) {
            // Each of the four rows must hold 4 items from the installed database.
            assertEquals(4, ((RecyclerView) activity.findViewById(row)).getAdapter().getItemCount());
        }
        assertTrue(textOf(activity.popularLayout).contains(activity.popularStories.get(0).name));

        ((RecyclerView) activity.findViewById(R.id.dashboard_icons_recycler_view)).getChildAt(0).performClick();
        // lastStarted skips whatever the dashboard started on load and returns the tile's intent,
        // the newest one.
        Intent opened = lastStarted(activity);
        assertEquals(CategoryListActivity.class.getName(), opened.getComponent().getClassName());
        // The first header tile passes type id "1" to the category list.
        assertEquals("1", opened.getStringExtra("MAIN_TYPE_ID"));
    }

    @Test
    public void todaysQuoteCardOpensDetailWithTheQuote() {
        // The story is stored before the activity starts, because the card is expected to show it
        // as soon as the dashboard is up.
        prefs.putString("STORY_ID", "42");
        prefs.putString("STORY_DESCRIPTION", "Keep going, one step at a time.");
        prefs.putString("STORY_READ", "0");
        prefs.putString("STORY_FAVOURITE", "1");
        MainActivity activity = startMain(main());
        assertEquals(View.VISIBLE, activity.storyCard.getVisibility());
        assertEquals("Keep going, one step at a time.", activity.storyText.getText().toString());
        // Drains what start-up started, so the next lastStarted returns only the card's intent.
        lastStarted(activity);
        activity.storyCard.performClick();
        Intent opened = lastStarted(activity);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Keep going, one step at a time.", opened.getStringExtra("STORY_DESCRIPTION"));
        assertEquals("42", opened.getStringExtra("STORY_ID"));
    }

    @Test
    public void notificationWithStoryOpensDetailOnceAndRecordsItsId() {
        Intent intent = main().putExtra("STORY_DESCRIPTION", "From a notification")
                .putExtra("STORY_ID", "9").putExtra("STORY_READ", "0").putExtra("STORY_FAVOURITE", "0").putExtra("NOT_ID", 105);
        MainActivity activity = startMain(intent);
        TestSupport.idle();
        Intent opened = lastStarted(activity);
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("From a notification", opened.getStringExtra("STORY_DESCRIPTION"));
        // DetailActivity's opened-from-notification rule (default background) reads this
        assertEquals(context.getString(com.galnonia.statusquotes.R.string.NotificationTitle), opened.getStringExtra("FROM"));
        // With nothing recorded before, the stored list is just the id as text, "105".
        assertEquals("105", prefs.getString("KEY_NOTIFICATION_RECEIVED_IDS", ""));

        // the same notification id again is not handled a second time
        activity.onNewIntent(intent);
        // Two idle passes give any posted work time to run, so the null result below can't just be
        // a start that hasn't happened yet.
        TestSupport.idle();
        TestSupport.idle();
        // Null means nothing was started: the repeated id, already in the list, leads to no second
        // DetailActivity.
        assertNull(lastStarted(activity));
    }

    @Test
    public void notificationWithArticleIdOpensThatArticle() {
        MainActivity activity = startMain(main().putExtra("ARTICLE_ID", "2").putExtra("NOT_ID", 7));
        TestSupport.idle();
        Intent opened = lastStarted(activity);
        assertEquals(DetailArticleActivity.class.getName(), opened.getComponent().getClassName());
        // Article id "2" is looked up in the installed database, and that article is left in the
        // static selectedArticle when DetailArticleActivity opens.
        assertEquals("Why Short Quotes Stick", MainActivity.selectedArticle.title);
    }

    @Test
    public void backClosesDrawerFirstThenNeedsTwoPressesWithinThreeSeconds() {
        MainActivity activity = startMain(main());
        // With the rating prompt off, back goes straight to the drawer and exit handling instead
        // of a rating dialog.
        MainActivity.showRatingPrompt = false;
        AdsManager.adShown = false; // remote config turns the exit banner on
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        View decor = activity.getWindow().getDecorView();
        // The canvas only receives the frames. 20 passes of 50 ms give the closing animation a
        // full second of clock time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) { // drawing runs the drawer's closing animation
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // The first press on the closed-drawer dashboard starts the exit window but does not
        // finish the activity.
        activity.onBackPressed();
        // 3100 ms passes the three-second window, so the next press counts as a first press again
        // and the activity stays open. Only the press after it, inside the window, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsExitBannerDialogWhenSet() {
        MainActivity activity = startMain(main());
        MainActivity.showRatingPrompt = false;
        // With networkAvailable and adShown set and exitBannerInfo naming a banner image, back
        // shows the exit dialog instead of applying the two-press rule.
        MainActivity.networkAvailable = true;
        AdsManager.adShown = true;
        AdsManager.exitBannerInfo = "{\"bannerUrl\": \"images/exit_banner.png\", \"package\": \"com.example.app\"}";
        activity.onBackPressed();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.exit_dialog_ImageView).getVisibility());
        assertFalse(activity.isFinishing());
        // Confirming in the dialog is what finishes the activity.
        dialog.findViewById(R.id.exit_dialog_button_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDialogWhenNewerVersionStoredAndOpeningNotificationCleared() {
        // A stored 2.6 against an offered 2.7 is a newer version, so the dashboard shows the
        // update dialog.
        prefs.putString("VERSION_NAME", "2.6");
        prefs.putString("NEW_VERSION_NAME", "2.7");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(123, new Notification());
        // Notification 123 was posted first; opening with NOT_ID 123 must remove it, leaving the
        // manager with none.
        MainActivity activity = startMain(main().putExtra("NOT_ID", 123));
        assertTrue(activity.dialogAppUpdate.isShowing());
        // Once the dialog is shown, the offered version is reset to "1.0", below the installed
        // 2.6.
        assertEquals("1.0", prefs.getString("NEW_VERSION_NAME", ""));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void firstRunStoresDefaultReminders() {
        startMain(main());
        StringBuilder stored = new StringBuilder();
        android.app.AlarmManager alarms = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run schedules two alarms, one for each enabled reminder.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        for (NotificationItem item : prefs.getAlarms()) {
            // Disabled reminders are written with their id first and enabled ones without, so the
            // expected string pins both the times and the ids the disabled ones got.
            stored.append(item.enabled ? "" : item.id + " ").append(item.time).append(' ').append(item.enabled).append(';');
            if (item.enabled) {
                // an enabled reminder's id is its alarm's key: deleting it in the list cancels the alarm
                app.notifications.NotificationHelper.cancelAlarm(context, item.id);
            }
        }
        // Four defaults: 08:00 and 20:00 enabled, 14:00 and 18:00 disabled with ids 200 and 300.
        // Cancelling the two enabled ids must leave no scheduled alarm, which shows their ids are
        // the alarms' keys.
        assertEquals("08:00 true;200 14:00 false;300 18:00 false;20:00 true;", stored.toString());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
