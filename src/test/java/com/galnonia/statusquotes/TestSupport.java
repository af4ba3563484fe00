/*
 * Static helpers shared by the Robolectric tests. They reset and start WorkManager, advance the
 * main looper while background threads run, answer a permission request with write refused,
 * install the sample database through the app's own unzip, and serve the data folder over local
 * HTTP as the image host. serveSpaces sets a system property that callers must clear, and the
 * server it returns must be stopped.
 */
package com.galnonia.statusquotes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.work.impl.WorkManagerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.media.PreferenceStore;
import app.media.WallpaperUtils;

/** What the tests share: the host's part of starting the app, and idling its threads. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Creates WorkManager's initializer provider, as the device does from the manifest. WorkManager
     * keeps its instance in static fields that outlive a test's application, so they are cleared first.
     */
    public static void setupWorkManager() {
        // Both static fields are set to null by reflection; if a field is missing the helper
        // throws, so the test fails instead of reusing an instance from an earlier application.
        for (String name : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
            try {
                java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Creating the provider under the manifest's authority runs its onCreate, which
        // initialises WorkManager for the current application.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.galnonia.statusquotes.workmanager-init");
    }

    /** Lets the database thread and the main looper run until both are quiet. */
    public static void idle() {
        // Ten rounds alternate 30 ms of real sleep, letting the database thread work, with 200 ms
        // of looper time, 2 s of simulated time in all, so results posted back to the main thread
        // are handled.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and carries on idling.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Answers the activity's last permission request with read granted and write refused, as a
     * device where write can't be granted does, and tells whether the screen then asked again.
     */
    public static boolean asksAgainWhenWriteRefused(Activity activity) {
        // If the activity made no request, request is null and the next line throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // -1 and 0 are the denied and granted result codes; only the write permission is
            // denied.
            results[i] = request.requestedPermissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? -1 : 0;
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        // Compared by identity: a different request object means the screen asked again after the
        // refusal.
        return shadowOf(activity).getLastRequestedPermission() != request;
    }

    /** Installs the sample database the way the first-run download does, through the app's unzip. */
    public static void installDatabase(Context context) throws Exception {
        // Reads the zip from the configured data folder, or from the stub folder when the property
        // is unset.
        byte[] zip = Files.readAllBytes(Paths.get(System.getProperty("firebase.data.dir", "stubs/firebase-data"), "db", "db.zip"));
        if (!WallpaperUtils.unzipDatabase(context, zip)) {
            throw new IllegalStateException("sample database not installed");
        }
        // Sets the ready flag in the store so screens treat the database as already installed.
        PreferenceStore.getInstance(context).putBoolean("KEY_IS_DB_READY", true);
    }

    /**
     * Serves the stand-ins' data folder on 127.0.0.1 as the "spaces" image host
     * (AppUtils.getSpacesUrl), noting each requested path. Stop it and clear the setting after.
     */
    public static HttpServer serveSpaces(final List<String> requested) throws IOException {
        final File data = new File(System.getProperty("firebase.data.dir", "stubs/firebase-data"));
        // Port 0 lets the system choose a free port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request path is resolved under the data folder and recorded; a missing file
            // gets 404 with no body, signalled by length -1.
            File f = new File(data, exchange.getRequestURI().getPath());
            requested.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? f.length() : -1);
            if (f.isFile()) {
                Files.copy(f.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
        // Points AppUtils.getSpacesUrl at this server for the rest of the test.
        System.setProperty("statusquotes.spaces.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }
}
