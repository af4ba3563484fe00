/*
 * Runs MainActivity against local Firebase data files and checks where the fetched Remote Config
 * values land: in the static fields of AdsManager and WallpaperUtils, in the activity and in
 * PreferenceStore. setUp gives those statics values the fetched config doesn't produce (click
 * threshold 12, banner off, load limit 20), so each assertion can tell a fetched value from a kept
 * one. Tests that need other data point the firebase.data.dir property at a temporary folder, and
 * tearDown clears it along with the HTTP host property. The last test calls
 * WallpaperUtils.initDatabase directly, with a local HTTP server supplying the database archive.
 */
package com.galnonia.statusquotes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galnonia.statusquotes.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import app.media.AdsManager;
import app.media.PreferenceStore;
import app.media.WallpaperUtils;
import callback.AsyncCallback;
import model.Article;

/** MainActivity's Remote Config, push topic and articles row, and the database download limit, on the Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityRemoteConfigTest {
    /**
     * Default data folder, resolved against the working directory the tests run in.
     */
    private static final Path DATA = Paths.get("stubs/firebase-data");
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.setupWorkManager();
        TestSupport.installDatabase(app);
        System.setProperty("statusquotes.spaces.url", "http://127.0.0.1:9/");
        AdsManager.bannerEnabled = false;
        AdsManager.clickThreshold = 12;
        AdsManager.exitBannerInfo = "";
        AdsManager.adShown = false;
        WallpaperUtils.articlesLoadLimit = 20;
        // articles and lastDocument are static; without clearing them, an earlier test's articles
        // row would already be there before the activity loads.
        MainActivity.articles = null;
        MainActivity.lastDocument = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.data.dir");
        System.clearProperty("statusquotes.spaces.url");
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void appliesRemoteConfigAndLoadsArticlesRow() {
        MainActivity activity = startMain();
        assertTrue(AdsManager.bannerEnabled);
        // 8 differs from setUp's 12, which shows the fetched value replaced the preset one.
        assertEquals(8, AdsManager.clickThreshold);
        assertEquals(10, AdsManager.nativeAdsPercentage);
        assertTrue(activity.moreAppsAlertEnabled);
        // EXIT_BANNER_INFO with IS_SHOW_EXIT_BANNER: the exit banner's Storage path is taken
        assertTrue(AdsManager.adShown);
        assertEquals("images/exit_banner.png", activity.bannerUrl);
        // The fetched limit of 3 replaces setUp's 20, which is why exactly three articles are
        // expected below.
        assertEquals(3, WallpaperUtils.articlesLoadLimit);
        assertTrue(PreferenceStore.getInstance(app).getBoolean("KEY_AD_ENABLED"));
        // the dashboard's articles row: the newest ARTICLES_LOAD_LIMIT articles
        assertEquals(List.of(3, 4, 5), sortedIds());
    }

    @Test
    public void bannerOffTearsDownAndZeroLimitIsIgnored() throws Exception {
        PreferenceStore.getInstance(app).putBoolean("KEY_AD_ENABLED", true);
        // The edit relies on the file's exact spacing, "ADMOB_ENABLED": true with one space. If
        // the text differed, replace would change nothing and the test would run on the unedited
        // values.
        String json = new String(Files.readAllBytes(DATA.resolve("remoteconfig.json")), StandardCharsets.UTF_8);
        Path dir = Files.createTempDirectory("rc");
        Files.write(dir.resolve("remoteconfig.json"), json.replace("\"ADMOB_ENABLED\": true", "\"ADMOB_ENABLED\": false")
                .replace("\"ARTICLES_LOAD_LIMIT\": 3", "\"ARTICLES_LOAD_LIMIT\": 0").getBytes(StandardCharsets.UTF_8));
        // Pointing at the temporary folder makes the activity read the edited config instead of
        // the default data.
        System.setProperty("firebase.data.dir", dir.toString());
        MainActivity activity = startMain();
        assertFalse(AdsManager.bannerEnabled);
        assertNull(activity.adContainer);
        assertFalse(PreferenceStore.getInstance(app).getBoolean("KEY_AD_ENABLED"));
        // A limit of 0 is not applied, so the value stays at setUp's 20.
        assertEquals(20, WallpaperUtils.articlesLoadLimit);
    }

    @Test
    public void failedFetchKeepsValues() throws Exception {
        // An empty folder has no remoteconfig.json, so the fetch fails and setUp's 12 and false
        // must come through unchanged.
        System.setProperty("firebase.data.dir", Files.createTempDirectory("none").toString());
        startMain();
        assertEquals(12, AdsManager.clickThreshold);
        assertFalse(AdsManager.bannerEnabled);
    }

    @Test
    public void dashboardSubscribesToTopicAll() {
        // With initialized false the dashboard runs its first-start path, and that is where the
        // topic subscription appears in the FirebaseMessaging log.
        MainActivity.initialized = false;
        startMain();
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(l -> l.msg.equals("Subscribed to topic: all")));
    }

    private static List<Integer> sortedIds() {
        // Ids are sorted so the check doesn't depend on the order in which the articles were
        // loaded.
        return ((List<?>) MainActivity.articles).stream().map(a -> ((Article) a).getId()).sorted().collect(Collectors.toList());
    }

    @Test
    public void oversizedDatabaseIsRefusedAndFetchedOverHttp() throws Exception {
        // A one-element array lets the anonymous callback write the result. -1 marks "no result
        // yet" for the wait loop below.
        long[] result = {-1};
        // Storage refuses a db.zip over initDatabase's 5 MB limit; the archive then comes from the spaces host
        Path dir = Files.createTempDirectory("big");
        Files.createDirectories(dir.resolve("db"));
        // 5 * 1024 * 1024 + 1 = 5,242,881 zero bytes, one byte past 5 MB, so the size alone
        // decides the refusal.
        Files.write(dir.resolve("db/db.zip"), new byte[5 * 1024 * 1024 + 1]);
        System.setProperty("firebase.data.dir", dir.toString());
        // The real archive from the default data folder is what the HTTP server hands out, so the
        // fallback download yields a usable database.
        byte[] zip = Files.readAllBytes(DATA.resolve("db/db.zip"));
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/db/status.zip", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
        try {
            // The server was created on port 0, which picks a free port. That port is read back
            // here to build the host URL.
            System.setProperty("statusquotes.spaces.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            WallpaperUtils.initDatabase(app, new AsyncCallback<Long>() {
                @Override
                public void onResult(Long r) {
                    result[0] = r;
                }
            });
            // Up to 50 idle passes, stopping as soon as the callback has replaced -1.
            for (int i = 0; i < 50 && result[0] == -1; i++) {
                TestSupport.idle();
            }
            // Exactly one request must reach /db/status.zip, and the callback must report 1.
            assertEquals(1, requests.get());
            assertEquals(1L, result[0]);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
