/*
 * Robolectric tests of the app.media helpers the screens call: favourites and alarms in
 * PreferenceStore, installing the bundled database from a zip, picking gradient and image
 * background indexes, and small numeric and URL helpers. PreferenceStore's singleton is cleared
 * before each test, so every test gets a fresh store for the current application.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.widget.AppCompatImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import model.ImageItem;
import model.NotificationItem;

/** The rules in app.media that the screens' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    private Context context;
    private PreferenceStore store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a new store for this test's
        // application instead of reusing one from an earlier test.
        PreferenceStore.instance = null;
        store = PreferenceStore.getInstance(context);
    }

    @Test
    public void favouritesAddFindAndRemove() {
        // Favourites are matched by id: a newly built image(1) is found, and id 3, never added, is
        // not.
        store.addFavourite(context, image(1));
        store.addFavourite(context, image(2));
        assertTrue(store.isFavourite(image(1)));
        assertFalse(store.isFavourite(image(3)));
        // The screens un-favourite with their own copy of the item, not the stored one.
        store.removeFavourite(context, image(1));
        assertFalse(store.isFavourite(image(1)));
        assertTrue(store.isFavourite(image(2)));
    }

    @Test
    public void alarmsAddAndRemoveEveryMatch() {
        // Three alarms share id 5; one removeAlarm call drops every stored alarm with that id,
        // leaving only id 6, and returns false when nothing matches, as with a new item's default
        // id.
        for (long id : new long[]{5, 5, 5, 6}) {
            NotificationItem alarm = new NotificationItem();
            alarm.id = id;
            store.addAlarm(context, alarm);
        }
        assertEquals(4, store.getAlarms().size());
        assertTrue(store.removeAlarm(context, store.getAlarms().get(0)));
        assertEquals(1, store.getAlarms().size());
        assertEquals(6, store.getAlarms().get(0).id);
        assertFalse(store.removeAlarm(context, new NotificationItem()));
    }

    @Test
    public void unzipInstallsAndReplacesTheDatabase() throws Exception {
        // A null zip installs nothing and returns false; unzipping the same zip twice succeeds
        // both times, replacing the installed database.
        assertFalse(WallpaperUtils.unzipDatabase(context, null));
        assertFalse(WallpaperUtils.databaseExists(context));
        byte[] zip = Files.readAllBytes(Paths.get(System.getProperty("firebase.data.dir", "stubs/firebase-data"), "db", "db.zip"));
        assertTrue(WallpaperUtils.unzipDatabase(context, zip));
        assertTrue(WallpaperUtils.unzipDatabase(context, zip));
        // Opened read-only straight from the file, so the installed content is checked apart from
        // the app's own database code.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("wsq.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(47, DatabaseUtils.queryNumEntries(db, "STATUS_TYPE"));
        db.close();
    }

    @Test
    public void backgroundIndexRules() {
        AppCompatImageView view = new AppCompatImageView(context);
        // 99 lies outside both ranges, so any change to it shows that the method stored an index.
        WallpaperUtils.wallpaperIndex = 99;
        // Gradients 1..16: a valid index is kept and not stored; others pick and store one.
        assertEquals(16, WallpaperUtils.setBackground(context, view, 16, true));
        assertEquals(99, WallpaperUtils.wallpaperIndex);
        for (int bad : new int[]{-1, 0, 17}) {
            int picked = WallpaperUtils.setBackground(context, view, bad, true);
            assertTrue(picked >= 1 && picked <= 16 && picked == WallpaperUtils.wallpaperIndex);
        }
        // Images 2..30: the index used is always stored.
        assertEquals(30, WallpaperUtils.setBackground(context, view, 30, false));
        assertEquals(30, WallpaperUtils.wallpaperIndex);
        for (int bad : new int[]{-1, 0, 1, 31}) {
            int picked = WallpaperUtils.setBackground(context, view, bad, false);
            assertTrue(picked >= 2 && picked <= 30 && picked == WallpaperUtils.wallpaperIndex);
        }
        // With no view the method returns 1 whatever index is passed.
        assertEquals(1, WallpaperUtils.setBackground(context, null, 7, false));
    }

    @Test
    public void screenHelpers() {
        // Codes 1255, 997 and 1147 map to the fixed values asserted here, while 12345 comes back
        // unchanged.
        assertEquals(1207, AppUtils.normalizeCode(1255));
        assertEquals(1201, AppUtils.normalizeCode(997));
        assertEquals(1140, AppUtils.normalizeCode(1147));
        assertEquals(12345, AppUtils.normalizeCode(12345));
        assertEquals(15f, AppUtils.quantizeSize(2), 0f);
        assertEquals(18f, AppUtils.quantizeSize(5), 0f);
        assertEquals(21f, AppUtils.quantizeSize(6), 0f);
        // With no property set the default host is used; setting the property replaces the host,
        // and the trailing space in the path is dropped.
        assertEquals("https://storage.example/p/1.png", AppUtils.getSpacesUrl("p/1.png"));
        System.setProperty("statusquotes.spaces.url", "http://127.0.0.1:8123/");
        try {
            assertEquals("http://127.0.0.1:8123/db/status.zip", AppUtils.getSpacesUrl("db/status.zip "));
        } finally {
            // Cleared in finally so a failed assertion does not leave later tests on the local
            // host.
            System.clearProperty("statusquotes.spaces.url");
        }
    }

    private static ImageItem image(int id) {
        ImageItem item = new ImageItem();
        item.setId(id);
        return item;
    }
}
