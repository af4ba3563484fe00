/*
 * Feeds Firebase data messages straight into MyFirebaseMessagingService.onMessageReceived and
 * checks what follows: notifications held by the shadow NotificationManager, preferences, database
 * rows, and WorkManager jobs tagged with the worker class name. setHour moves the local clock by
 * swapping the default time zone so the service's hour checks can be steered, and tearDown puts
 * the zone back. Each test rebuilds the PreferenceStore and NotificationHelper singletons on the
 * current application and starts a local HTTP server for picture and article downloads. send,
 * posted and setHour are package statics so RemindersTest reuses them.
 */
package com.galnonia.statusquotes.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galnonia.statusquotes.TestSupport;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import app.media.PreferenceStore;
import app.notifications.NotificationHelper;
import callback.AsyncCallback;
import model.DetailQuote;
import statusdb.StatusRepository;
import statusdb.StatusesByCategory;

/** Push messages through onMessageReceived, and the picture and article work they start. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Captured when the test object is built, before setHour changes the JVM default, so tearDown
     * can restore it for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private PreferenceStore prefs;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static singletons makes getInstance build a store on this test's
        // application instead of keeping one tied to an earlier test's.
        PreferenceStore.instance = null;
        NotificationHelper.prefs = null;
        prefs = PreferenceStore.getInstance(app);
        TestSupport.setupWorkManager();
        // Noon by default, so messages are handled inside their allowed hours unless a test moves
        // the clock.
        setHour(12);
        server = TestSupport.serveSpaces(new ArrayList<>()); // the "spaces" host: picquotes, articles
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clears the spaces URL property so it does not outlive this test's server.
        System.clearProperty("statusquotes.spaces.url");
        TimeZone.setDefault(zone);
    }

    /** Moves the local clock to hour:30 by choosing the time zone. */
    static void setHour(int hour) {
        long day = 24 * 3600_000L;
        // Local time of day is UTC time of day plus the offset, so the offset is the target
        // hour:30 minus the current UTC time of day, wrapped into one day. Example: at 10:00 UTC,
        // hour 23 gives 13.5 h, folded below to -10.5 h, and 10:00 minus 10:30 is 23:30. The half
        // hour leaves 30 minutes before the hour can change mid-test.
        long offset = Math.floorMod(hour * 3600_000L + 1800_000L - System.currentTimeMillis() % day, day);
        // Offsets over half a day are moved back one day so the zone stays within twelve hours of
        // UTC; the int cast cannot overflow, since a day in milliseconds fits an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "T"));
    }

    /**
     * Takes alternating keys and values; an odd count throws on the missing value.
     */
    static void send(String... keyValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app");
        for (int i = 0; i < keyValues.length; i += 2) {
            builder.addData(keyValues[i], keyValues[i + 1]);
        }
        // The service is built by Robolectric and called directly, with no Firebase delivery; the
        // idle afterwards lets the work the message starts run.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(builder.build());
        TestSupport.idle();
    }

    static List<Notification> posted() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Polls up to 100 idle rounds while nothing is posted, since workers may post later; then
     * exactly one notification must be there, with the given title and text extras.
     */
    private static Notification awaitNotification(String title, String text) {
        for (int i = 0; i < 100 && posted().isEmpty(); i++) {
            TestSupport.idle();
        }
        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return n;
    }

    /**
     * get blocks until the WorkInfo query returns; jobs are found by the worker's class name used
     * as tag.
     */
    private List<WorkInfo> work(Class<?> worker) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
    }

    /**
     * Reads a category through the repository's own queue: the callback copies the result into
     * out, and up to 30 idle rounds wait for it. An empty category leaves out empty after all 30
     * rounds.
     */
    private ArrayList<DetailQuote> quotesOf(String categoryId) {
        ArrayList<DetailQuote> out = new ArrayList<>();
        StatusRepository repo = new StatusRepository(app);
        repo.queue.enqueue(new StatusesByCategory(repo, categoryId, "", new AsyncCallback<ArrayList<DetailQuote>>() {
            @Override
            public void onResult(ArrayList<DetailQuote> result) {
                out.addAll(result);
            }
        }));
        for (int i = 0; i < 30 && out.isEmpty(); i++) {
            TestSupport.idle();
        }
        repo.close();
        return out;
    }

    @Test
    public void outsideHoursNothingIsPostedAndPicturesWait() throws Exception {
        // At 23:30 neither a plain notice nor a picture is shown; the picture message is kept in
        // KEY_REMOTE_NOT_IMAGE and its worker stays enqueued. At 22:30 the same notice is posted.
        setHour(23);
        send("type", "APP_NOTIFY", "not_title", "Hello", "not_msg", "Read today's quotes");
        send("type", "APP_NOT_IMAGE", "notification", "{\"not_title\":\"Later\",\"not_msg\":\"Tonight\",\"id\":\"80\",\"path\":\"picquotes/2.png\"}");
        assertTrue(posted().isEmpty());
        assertTrue(prefs.getString("KEY_REMOTE_NOT_IMAGE", "").contains("picquotes/2.png"));
        assertEquals(WorkInfo.State.ENQUEUED, work(PictureNotificationWorker.class).get(0).getState());
        setHour(22);
        send("type", "APP_NOTIFY", "not_title", "Hello", "not_msg", "Read today's quotes");
        awaitNotification("Hello", "Read today's quotes");
    }

    @Test
    public void updateAndNewAppAreStoredAndNotified() {
        // The installed version is set below the pushed 2.0 before the update message arrives.
        prefs.putString("VERSION_NAME", "1.5");
        send("type", "APP_UPDATE", "appVersion", "2.0", "silent", "false", "not_title", "Update", "not_msg", "Version 2.0");
        assertEquals("2.0", prefs.getString("NEW_VERSION_NAME", ""));
        awaitNotification("Update", "Version 2.0");
        send("type", "APP_NEW", "silent", "true", "notification",
                "{\"not_title\":\"Try\",\"not_msg\":\"New app\",\"package\":\"com.other\",\"bannerUrl\":\"b.png\",\"rating\":\"4.5\"}");
        // The new-app fields are joined with @@ in the order title, message, package, banner,
        // rating; with silent true nothing more is posted, so only the update notice remains.
        assertEquals("Try@@New app@@com.other@@b.png@@4.5", prefs.getString("NEW_APP", ""));
        assertEquals(1, posted().size());
    }

    @Test
    public void pushedQuoteIsInsertedThenUpdated() throws Exception {
        // The pushed row is written into the installed database and read back through quotesOf.
        TestSupport.installDatabase(app);
        send("type", "APP_NOT_INSERT", "dbSave", "true", "silent", "false",
                "notification", "[{\"id\":\"9001\",\"catId\":\"4242\",\"title\":\"Pushed\",\"desc\":\"A pushed quote\"}]");
        ArrayList<DetailQuote> quotes = quotesOf("4242");
        assertEquals(1, quotes.size());
        assertEquals(9001, quotes.get(0).id);
        assertEquals("A pushed quote", quotes.get(0).description);
        awaitNotification("Pushed", "A pushed quote");
        // The update carries only id and desc and replaces the description of the existing row.
        send("type", "APP_NOT_UPDATE", "notification", "[{\"id\":\"9001\",\"desc\":\"An edited quote\"}]");
        assertEquals("An edited quote", quotesOf("4242").get(0).description);
    }

    @Test
    public void pictureWorkerPostsBigPictureOrSchedulesRetry() throws Exception {
        send("type", "APP_NOT_IMAGE", "notification",
                "{\"not_title\":\"Picture\",\"not_msg\":\"Quote picture\",\"id\":\"71\",\"path\":\"picquotes/1.png\"}");
        assertNotNull(awaitNotification("Picture", "Quote picture").extras.get(Notification.EXTRA_PICTURE));
        assertEquals("71", prefs.getString("IMAGE_ID", ""));

        // With the path none.png the message is marked FAILED_IMAGE, nothing new is posted, and
        // one picture job is left enqueued for a retry.
        send("type", "APP_NOT_IMAGE", "notification", "{\"not_title\":\"Picture\",\"not_msg\":\"Gone\",\"id\":\"72\",\"path\":\"picquotes/none.png\"}");
        for (int i = 0; i < 100 && !prefs.getString("KEY_REMOTE_NOT_IMAGE", "").contains("FAILED_IMAGE"); i++) {
            TestSupport.idle();
        }
        assertTrue(prefs.getString("KEY_REMOTE_NOT_IMAGE", "").contains("FAILED_IMAGE"));
        assertEquals(1, posted().size());
        assertEquals(1, work(PictureNotificationWorker.class).stream().filter(w -> w.getState() == WorkInfo.State.ENQUEUED).count());
    }

    @Test
    public void articleWorkerPostsArticleNotification() throws Exception {
        send("type", "NEW_ARTICLE", "notification", "{\"not_title\":\"Article\",\"not_msg\":\"Read this\",\"id\":\"33\",\"thumbnailUrl\":\"articles/1.png\"}");
        Notification n = awaitNotification("Article", "Read this");
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        // The article id rides on the notification's content intent as ARTICLE_ID.
        assertEquals("33", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("ARTICLE_ID"));
    }
}
