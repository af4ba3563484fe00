/*
 * Runs SplashScreenActivity's first-start database download and checks what it leaves behind.
 * runSplash resets the preference singleton, starts the splash and idles until it has started
 * another activity, which must be MainActivity on both the success path and the failure path. The
 * success test uses the default data folder. The failure test points firebase.data.dir at an empty
 * folder and the HTTP host at a local server that answers 404, then clears both properties in
 * finally.
 */
package com.galnonia.statusquotes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galnonia.statusquotes.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.PreferenceStore;
import app.media.WallpaperUtils;

/** The splash screen's first-run database download from the Storage stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** Starts the splash screen, waits for the screen it opens (MainActivity) and returns it. */
    private SplashScreenActivity runSplash() {
        // Dropping the singleton makes the splash read fresh preferences, so KEY_IS_DB_READY and
        // VERSION_NAME start unset.
        PreferenceStore.instance = null;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = null;
        // getNextStartedActivity returns null until something is started. The loop stops at the
        // first intent or after 100 idle passes.
        for (int i = 0; i < 100 && next == null; i++) {
            TestSupport.idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return splash;
    }

    @Test
    public void firstRunDownloadsTheDatabaseAndOpensTheDashboard() {
        SplashScreenActivity splash = runSplash();
        assertTrue(WallpaperUtils.databaseExists(splash));
        assertTrue(splash.preferences.getBoolean("KEY_IS_DB_READY"));
        // "2.6" is stored once the download succeeds; "1.0" is only the lookup default and would
        // mean nothing was written.
        assertEquals("2.6", splash.preferences.getString("VERSION_NAME", "1.0"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedDownloadEndsOnTheErrorPath() throws Exception {
        // Storage has no db/db.zip, and the HTTP fallback host answers 404.
        System.setProperty("firebase.data.dir", Files.createTempDirectory("no-db").toString());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> asked = new CopyOnWriteArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("statusquotes.spaces.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            SplashScreenActivity splash = runSplash();
            // Exactly one request, for /db/status.zip, so the fallback asks once and does not
            // retry.
            assertEquals(Collections.singletonList("/db/status.zip"), asked);
            assertFalse(WallpaperUtils.databaseExists(splash));
            assertFalse(splash.preferences.getBoolean("KEY_IS_DB_READY"));
            // VERSION_NAME stays unset after the failure, so the lookup returns its default "1.0".
            assertEquals("1.0", splash.preferences.getString("VERSION_NAME", "1.0"));
        } finally {
            server.stop(0);
            System.clearProperty("firebase.data.dir");
            System.clearProperty("statusquotes.spaces.url");
        }
    }
}
