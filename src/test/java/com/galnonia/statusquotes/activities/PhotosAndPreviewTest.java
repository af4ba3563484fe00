/*
 * Exercises the online photo search and the quote preview screen. The search test runs a
 * com.sun.net.httpserver server on a free local port and points the statusquotes.photos.api
 * property at it. Every response is built from the photo helper, which writes one search result as
 * JSON with a given size. Results are read back from the static MainActivity.photoItems and from
 * the activity's adapter. The preview tests hand their image to QuotePreviewActivity through the
 * static MainActivity.cachedBitmap, so it must be set before the activity is built.
 * WallpaperStandIn replaces WallpaperManager's setBitmap for the one test that enables it, and
 * tearDown stops the server and clears the property.
 */
package com.galnonia.statusquotes.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Online photo search against a local server; the preview's share and set-as-wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class PhotosAndPreviewTest {

    /**
     * Kept in a field so tearDown can stop it; it stays null in tests that start no server.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("statusquotes.photos.api");
        if (server != null) {
            server.stop(0);
        }
    }

    private static String photo(String query, int i, int width, int height) {
        return "{\"id\":\"" + i + "\",\"urls\":{\"regular\":\"http://127.0.0.1/" + query + i + ".jpg\"},\"user\":{},"
                + "\"links\":{\"download_location\":\"l\"},\"width\":" + width + ",\"height\":" + height + "}";
    }

    private static void idleUntil(BooleanSupplier done) {
        // Polls with at most 30 idle passes and returns quietly if the condition never holds,
        // leaving the caller's own assertions to report the failure.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            TestSupport.idle();
        }
    }

    private static void search(OnlinePhotosListActivity activity, String query) {
        // Sets the text and clicks the search icon, the same path a user takes, so the activity's
        // own click handler starts the search.
        activity.searchEditText.setText(query);
        activity.findViewById(R.id.onlinePhotosListSearchImageView).performClick();
    }

    /** The two portrait photos of three are listed; an empty query sends nothing; a bad body shows the empty state. */
    @Test
    public void searchListsPortraitPhotos() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search/photos", exchange -> {
            requests.incrementAndGet();
            String query = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("query");
            // Every normal query gets three photos: 600x900 and 500x800 are portrait, 900x600 is
            // landscape, so two are expected to be kept. The query "broken" gets a plain-text body
            // that is not JSON.
            byte[] body = (query.equals("broken") ? "Rate Limit Exceeded" : "{\"total_pages\":1,\"results\":["
                    + photo(query, 1, 600, 900) + "," + photo(query, 2, 900, 600) + "," + photo(query, 3, 500, 800) + "]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("statusquotes.photos.api", "http://127.0.0.1:" + server.getAddress().getPort());

        OnlinePhotosListActivity activity = Robolectric.buildActivity(OnlinePhotosListActivity.class, new Intent().putExtra("TYPE", "unsplash")).setup().get();
        // The activity sends one search as it starts. Waiting for that first result keeps its
        // response apart from the "sea" search, which becomes request number 2.
        idleUntil(() -> MainActivity.photoItems.size() > 0);
        search(activity, "sea");
        // the response reaches the list on the main thread only
        for (int i = 0; i < 100 && requests.get() < 2; i++) {
            Thread.sleep(30);
        }
        // The real-time waits let the server answer on its own thread without idling the main
        // looper. The list is still empty afterwards: the search emptied it, and the answer has
        // not been applied yet.
        Thread.sleep(300);
        assertTrue(MainActivity.photoItems.isEmpty());
        idleUntil(() -> requests.get() > 1 && MainActivity.photoItems.size() > 0);
        assertEquals(2, activity.photosAdapter.getItemCount());
        // Index 1 holds sea3, not sea2, because landscape photo 2 was dropped and the kept photos
        // 1 and 3 stay in order.
        assertEquals("http://127.0.0.1/sea3.jpg", MainActivity.photoItems.get(1).imageUrl);
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());

        search(activity, "");
        TestSupport.idle();
        // An empty query sends no request: the count stays at 2 and the previous two results stay
        // in the adapter.
        assertEquals(2, requests.get());
        assertEquals(2, activity.photosAdapter.getItemCount());

        search(activity, "broken");
        // The body fails to parse, so the adapter is emptied and the empty layout is shown instead
        // of results.
        idleUntil(() -> activity.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.emptyLayout.getVisibility());
        assertEquals(0, activity.photosAdapter.getItemCount());
    }

    private static ListView findList(View view) {
        // Depth-first search. A ViewGroup that isn't itself a ListView has its children searched
        // in order, and the first ListView found wins. A ListView ends the loop at once, and any
        // other view has no children to look at.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // A leaf that isn't a ListView yields null, which makes the parent's loop move on to its
        // next child.
        return view instanceof ListView ? (ListView) view : null;
    }

    /** Share writes the image and offers it through the chooser; "home screen" sets the bitmap as wallpaper. */
    @Test
    @Config(shadows = WallpaperStandIn.class)
    public void previewSharesAndSetsWallpaper() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // Set before the activity is built, since the preview takes its image from this static
        // field.
        MainActivity.cachedBitmap = bitmap;
        QuotePreviewActivity activity = Robolectric.buildActivity(QuotePreviewActivity.class, new Intent().putExtra("FROM", "TEXT_QUOTE")).setup().get();

        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream is a content URI under the app's FileProvider authority. The next line checks
        // that the JPEG behind it was written, non-empty, under the external Pictures files
        // folder.
        assertEquals("com.galnonia.statusquotes.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(new File(activity.getExternalFilesDir("Pictures"), activity.getString(R.string.folder_name) + "/shared_image.jpeg").length() > 0);

        activity.applyButton.performClick();
        // The apply button opens a popup window rather than a dialog. The test finds the ListView
        // inside the popup's content and clicks row 0, the home-screen choice.
        findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        TestSupport.idle();
        // assertSame checks identity: the very bitmap placed in cachedBitmap must reach setBitmap
        // under FLAG_SYSTEM.
        assertSame(bitmap, WallpaperStandIn.applied.get(WallpaperManager.FLAG_SYSTEM));
    }

    /** A save that can't write its file closes the progress dialog it opened. */
    @Test
    public void failedSaveClosesItsProgressDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted, so the save goes on to the write instead of
        // stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // a plain file where the app's picture folder would be: the image can't be written there
        new File(pictures, app.getString(R.string.folder_name)).createNewFile();
        MainActivity.cachedBitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        QuotePreviewActivity activity = Robolectric.buildActivity(QuotePreviewActivity.class, new Intent().putExtra("FROM", "TEXT_QUOTE")).setup().get();
        activity.findViewById(R.id.textQuotePreviewSave).performClick();
        // After the write fails the dialog must be closed; if the failure path skipped dismissing
        // it, it would still be showing here.
        assertFalse(activity.progressDialog.isShowing());
    }

    /** The system's wallpaper service: Robolectric's own shadow needs an SDK 36 class, so this records the bitmap per screen. */
    @Implements(WallpaperManager.class)
    public static class WallpaperStandIn {
        /**
         * Keyed by the which flag, so a home-screen call and a lock-screen call are stored as
         * separate entries.
         */
        static final Map<Integer, Bitmap> applied = new HashMap<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which) {
            applied.put(which, bitmap);
            return 1;
        }

        /**
         * An empty body, so the preview's dimension hint never reaches Robolectric's own
         * WallpaperManager handling.
         */
        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }
    }
}
