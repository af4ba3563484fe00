/*
 * Tests the picture-quote list and the full-screen picture viewer. setUp starts TestSupport's
 * local image server, which records each requested path in `requested`. It also narrows the
 * picture set to one and empties the favourites, so counts like 4 and 1 are exact. tearDown stops
 * the server and clears its URL property. The list fills the static
 * MainActivity.pendingImageItems, which tells the tests which picture sits at each position. The
 * viewer is built from the intent the list started when a row was tapped.
 */
package com.galnonia.statusquotes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.PreferenceStore;
import model.ImageItem;

/** Picture-quote list (Realtime Database stand-in, favourites) and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class PictureQuotesTest {

    /**
     * Read once, when the class loads; setting firebase.data.dir later inside a test does not
     * change it.
     */
    private static final File DATA = new File(System.getProperty("firebase.data.dir", "stubs/firebase-data"));
    private HttpServer server;
    /**
     * A CopyOnWriteArrayList because the server adds paths from its own threads while the test
     * reads the list on the main thread.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The "spaces" image host: the data folder served on 127.0.0.1.
        server = TestSupport.serveSpaces(requested);
        // The static JSON cache is cleared so the list loads from the database rather than from
        // pictures an earlier test left behind.
        MainActivity.pictureQuotesJson = null;
        // One picture set (Remote Config PIC_ARRAY_NEW), so the list doesn't depend on the shuffle.
        app.media.WallpaperUtils.pictureCategories = "quotes";
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).saveFavourites(new java.util.ArrayList<>());
    }

    @After
    public void tearDown() {
        System.clearProperty("statusquotes.spaces.url");
        server.stop(0);
    }

    private static PictureQuotesListActivity openList(String category) {
        Intent intent = new Intent().putExtra("MAIN_CATEGORY_NAME", category);
        PictureQuotesListActivity list = Robolectric.buildActivity(PictureQuotesListActivity.class, intent).setup().get();
        TestSupport.idle();
        return list;
    }

    /** Waits for Glide to put the picture file `path` into the view (the files are solid colours). */
    private static void assertShows(ImageView view, String path) {
        // The files are a single colour, so the top-left pixel identifies a file. The expected
        // pixel is read from the file on disk and compared with the view's bitmap.
        int expected = BitmapFactory.decodeFile(new File(DATA, path).getPath()).getPixel(0, 0);
        int shown = 0;
        for (int i = 0; i < 50 && shown != expected; i++) {
            TestSupport.idle();
            Drawable d = view.getDrawable();
            // Anything that isn't a BitmapDrawable, including no drawable yet, counts as 0.
            // Polling stops after 50 idle passes.
            shown = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
        }
        // Compared as hex strings with the path as the message, so a failure names the file and
        // shows both colours readably.
        assertEquals(path, Integer.toHexString(expected), Integer.toHexString(shown));
    }

    private static View row(PictureQuotesListActivity list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that isn't laid out, so
        // callers scroll to far positions first.
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listFromDatabaseAndFavouriteListedUnderFavourites() {
        PictureQuotesListActivity list = openList("Picture Quotes");
        // database/quotes.json holds 4 pictures; they are shown, shared and stored for next time
        assertEquals(4, list.adapter.getItemCount());
        ImageItem first = (ImageItem) MainActivity.pendingImageItems.get(0);
        // the row asks the spaces host for its picture (Robolectric's legacy canvas leaves centerCrop blank)
        for (int i = 0; i < 50 && !requested.contains("/" + first.getP()); i++) {
            TestSupport.idle();
        }
        // The list of recorded paths is the failure message. The request is checked instead of
        // drawn pixels, because the row's centerCrop stays blank here.
        assertTrue(requested + "", requested.contains("/" + first.getP()));
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // The pictures are stored as JSON under KEY_QUOTE_IMAGES_DATA, and each stored entry keeps
        // its p field.
        assertTrue(prefs.getString("KEY_QUOTE_IMAGES_DATA", "").contains("\"p\":\"" + first.getP() + "\""));

        row(list, 0).findViewById(R.id.bookmark_layout).performClick();
        TestSupport.idle();
        assertTrue(prefs.isFavourite(first));

        PictureQuotesListActivity favourites = openList("Favourites");
        // setUp emptied the favourites, so the one bookmarked picture is the whole Favourites
        // list.
        assertEquals(1, favourites.adapter.getItemCount());
        assertEquals(first.getId(), ((ImageItem) favourites.adapter.items.get(0)).getId());
        // a second tap on the bookmark takes it out of the favourites again
        row(list, 0).findViewById(R.id.bookmark_layout).performClick();
        assertFalse(prefs.isFavourite(first));
    }

    @Test
    public void viewerShowsTappedPictureWrapsAndTogglesFavourite() {
        PictureQuotesListActivity list = openList("Picture Quotes");
        // The index of the last picture, which is 3 when the database holds 4.
        int last = MainActivity.pendingImageItems.size() - 1;
        ImageItem tapped = (ImageItem) MainActivity.pendingImageItems.get(last);
        // Scrolling first makes the last row laid out, so row() can find its view holder.
        list.recyclerView.scrollToPosition(last);
        TestSupport.idle();
        row(list, last).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailQuoteImageActivity.class.getName(), started.getComponent().getClassName());

        DetailQuoteImageActivity viewer = Robolectric.buildActivity(DetailQuoteImageActivity.class, started).setup().get();
        TestSupport.idle();
        assertEquals(last, viewer.viewPager.getCurrentItem());
        // Pages are tagged "View" + position, which picks out the page showing the tapped picture.
        View page = viewer.viewPager.findViewWithTag("View" + last);
        assertShows(page.findViewById(R.id.detail_quote_main_background_id), tapped.getP());

        viewer.nextButton.performClick();
        // Next on the last page wraps to page 0, and previous on page 0 wraps back to the last
        // page.
        assertEquals(0, viewer.viewPager.getCurrentItem());
        viewer.previousButton.performClick();
        assertEquals(last, viewer.viewPager.getCurrentItem());
        assertEquals(last, viewer.currentPosition);

        viewer.favouriteButton.performClick();
        assertTrue(viewer.prefs.isFavourite(tapped));
        // The button's tag records which drawable it shows: favorite1 while marked, favorite0
        // after the second tap clears the mark.
        assertEquals(R.drawable.favorite1, viewer.favouriteButton.getTag());
        viewer.favouriteButton.performClick();
        assertFalse(viewer.prefs.isFavourite(tapped));
        assertEquals(R.drawable.favorite0, viewer.favouriteButton.getTag());
    }

    /** Share in the list and in the viewer ask for storage once; a refused write ends there. */
    @Test
    public void shareAsksOnceWhenWriteIsRefused() {
        PictureQuotesListActivity list = openList("Picture Quotes");
        row(list, 0).findViewById(R.id.share_layout).performClick();
        // TestSupport.asksAgainWhenWriteRefused must return false: once the write permission is
        // refused, share does not ask again.
        assertFalse(TestSupport.asksAgainWhenWriteRefused(list));

        row(list, 0).performClick();
        // The viewer is opened from the intent the row tap started, and then its own share button
        // is checked the same way.
        DetailQuoteImageActivity viewer = Robolectric.buildActivity(DetailQuoteImageActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.button_share_id).performClick();
        assertFalse(TestSupport.asksAgainWhenWriteRefused(viewer));
    }
}
