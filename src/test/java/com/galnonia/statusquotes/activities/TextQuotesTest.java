/*
 * Drives the quote screens under Robolectric against the sample database: the category grid, a
 * category's quote list and the Favourites list, the reader with its swipe and style controls, and
 * the background picker. Activities are built with start, and lists go through laidOut so their
 * rows exist before clicks stand in for taps. Screens pass data through started intents and the
 * static MainActivity.quoteItems list, so the intent one activity starts is handed to start to
 * build the next. Database effects are checked by reading STATUS_DETAILS directly through column.
 */
package com.galnonia.statusquotes.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.media.PreferenceStore;
import app.media.WallpaperUtils;
import model.DetailQuote;

/** On the sample database: category grid, a category's quotes and favourites, the reader, the background grid. */
@RunWith(RobolectricTestRunner.class)
public class TextQuotesTest {

    /**
     * The Robolectric application; column reads wsq.db from its database path.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.installDatabase(context);
    }

    /**
     * Builds the activity through setup, which takes it through create, start and resume, then
     * calls TestSupport.idle once more so queued work has run before the caller asserts.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    private static TextQuotesListActivity openCategory(String name, String id) {
        return start(TextQuotesListActivity.class, new Intent().putExtra("MAIN_CATEGORY_NAME", name).putExtra("MAIN_CATEGORY_ID", id));
    }

    /**
     * A RecyclerView creates and binds no row views until it is measured and laid out, so without
     * this getChildAt would return null. The exact 1080 by 4000 pixel bounds make the rows from
     * the top down exist as children.
     */
    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Reads one column of one STATUS_DETAILS row straight from the database file, read-only. The
     * column name is pasted into the SQL, so only fixed column names belong here, while the ID is
     * bound as an argument. With no matching row moveToFirst returns false and getString throws.
     * The try-with-resources closes the cursor before the database.
     */
    private String column(String name, int id) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("wsq.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select " + name + " from STATUS_DETAILS where ID = ?", new String[]{"" + id})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Descriptions hold HTML and the views show the fromHtml text, so expected text goes through
     * the same conversion before comparing.
     */
    private static String shown(DetailQuote quote) {
        return Html.fromHtml(quote.description).toString();
    }

    /** Type 3 (Love Quotes) lists its 7 categories; a tap opens that category's quotes. */
    @Test
    public void categoryGridOpensQuotes() {
        // The type id travels as a string extra; type 3 must give 7 categories.
        CategoryListActivity activity = start(CategoryListActivity.class, new Intent().putExtra("MAIN_TYPE_ID", "3"));
        RecyclerView grid = laidOut(activity, R.id.catlist_recycler_detail_view);
        assertEquals(7, grid.getAdapter().getItemCount());
        // Read before the click, so it can be compared with the extra the click puts on the next
        // intent.
        String name = ((TextView) grid.getChildAt(1).findViewById(R.id.cat_title_id)).getText().toString();
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextQuotesListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("MAIN_CATEGORY_NAME"));
        // Child 1 of a grid laid out from the top is adapter position 1, so its id is the static
        // categories entry at index 1, sent as a string.
        assertEquals("" + CategoryListActivity.categories.get(1).id, next.getStringExtra("MAIN_CATEGORY_ID"));
    }

    /** A category's 5 quotes are listed; the bookmark stores FAVOURITE=1 and the Favourites list shows the quote. */
    @Test
    public void favouriteShowsInFavourites() {
        RecyclerView rows = laidOut(openCategory("Attitude Status", "1168"), R.id.recycler_detail_list_view);
        assertEquals(5, rows.getAdapter().getItemCount());
        // id stays -1 until a row that is not yet a favourite is found; the loop stops after
        // tapping that row's bookmark.
        int id = -1;
        for (int i = 0; id < 0; i++) {
            // Children are mapped to adapter positions because MainActivity.quoteItems is indexed
            // by position, not by child index.
            DetailQuote quote = (DetailQuote) MainActivity.quoteItems.get(rows.getChildAdapterPosition(rows.getChildAt(i)));
            if (quote.favourite.equals("0")) {
                id = quote.id;
                assertEquals(shown(quote), ((TextView) rows.getChildAt(i).findViewById(R.id.detail_quote_text_id)).getText().toString());
                rows.getChildAt(i).findViewById(R.id.bookmark_layout).performClick();
            }
        }
        // Idles so work queued by the bookmark tap has run before FAVOURITE is read back from the
        // row.
        TestSupport.idle();
        assertEquals("1", column("FAVOURITE", id));

        // Favourites is opened as a category with no id; its list then stands in
        // MainActivity.quoteItems, which is searched for the new favourite.
        TextQuotesListActivity favourites = openCategory("Favourites", null);
        assertEquals(7, ((RecyclerView) favourites.findViewById(R.id.recycler_detail_list_view)).getAdapter().getItemCount());
        // A final copy is needed because id is reassigned in the loop and the lambda can only
        // capture an effectively final local.
        final int favourite = id;
        assertTrue(MainActivity.quoteItems.stream().anyMatch(q -> ((DetailQuote) q).id == favourite));
    }

    /** The reader shows the tapped quote, a swipe shows the next and marks it read, the controls restyle the view. */
    @Test
    public void detailShowsSwipesAndRestyles() {
        TextQuotesListActivity list = openCategory("Attitude Status", "1168");
        // Tapping the first row's text container starts the reader; Robolectric records that
        // intent without launching it, so it is passed to start below.
        laidOut(list, R.id.recycler_detail_list_view).getChildAt(0).findViewById(R.id.detail_quote_container_id).performClick();
        DetailActivity detail = start(DetailActivity.class, shadowOf(list).getNextStartedActivity());
        DetailQuote first = (DetailQuote) MainActivity.quoteItems.get(0);
        assertEquals(shown(first), detail.quoteText.getText().toString());
        // Opening the reader alone marks the shown quote READ=1.
        assertEquals("1", column("READ", first.id));

        // A right-to-left swipe: x falls 900, 700, 500, 300 at a fixed y of 800, events 10 ms
        // apart, DOWN first, UP last and MOVE between, 600 pixels in all.
        float[] xs = {900, 700, 500, 300};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            detail.quoteDetailLayout.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, xs[i], 800, 0));
        }
        TestSupport.idle();
        DetailQuote second = (DetailQuote) MainActivity.quoteItems.get(1);
        assertEquals(shown(second), detail.quoteText.getText().toString());
        assertEquals("1", column("READ", second.id));
        assertTrue(PreferenceStore.getInstance(context).getBoolean("KEY_SWIPE_QUOTE_TOAST"));

        // The font button opens the reader settings panel that holds the size and font controls.
        detail.fontButton.performClick();
        assertEquals(View.VISIBLE, detail.readerSettingsLayout.getVisibility());
        float size = detail.quoteText.getTextSize();
        detail.largerTextButton.performClick();
        assertTrue(detail.quoteText.getTextSize() > size);
        Object face = detail.quoteText.getTypeface();
        detail.fontHeader.performClick();
        // The font list is a RecyclerView too, so it is laid out before its fourth row, index 3,
        // is tapped; the chosen file must be fontFiles[3] and the typeface must change.
        laidOut(detail, R.id.readersettings_font_rv_id).getChildAt(3).performClick();
        assertEquals(WallpaperUtils.fontFiles[3], detail.fontStyle);
        assertNotEquals(face, detail.quoteText.getTypeface());

        // The overlay background is a ColorDrawable; lowering opacity must change its color value.
        int overlay = ((ColorDrawable) detail.overlayView.getBackground()).getColor();
        detail.opacityDecreaseButton.performClick();
        assertNotEquals(overlay, ((ColorDrawable) detail.overlayView.getBackground()).getColor());
        detail.wallpaperButton.performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), pick.getComponent().getClassName());
        // Feeds back what WallpaperActivity returns for a tapped tile, here position 7 with an
        // empty URL, and the reader must store the position in the static
        // WallpaperUtils.wallpaperIndex.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("WALLPAPER_POSITION", 7).putExtra("ONLINE_IMAGE_URL", ""));
        assertEquals(7, WallpaperUtils.wallpaperIndex);
    }

    /** Share from the list and save in the reader ask for storage once; a refused write ends there. */
    @Test
    public void shareAndSaveAskOnceWhenWriteIsRefused() {
        TextQuotesListActivity list = openCategory("Attitude Status", "1168");
        // The same first row serves the share tap and, below, the tap that opens the reader.
        View row = laidOut(list, R.id.recycler_detail_list_view).getChildAt(0);
        row.findViewById(R.id.share_layout).performClick();
        assertFalse(TestSupport.asksAgainWhenWriteRefused(list));

        row.findViewById(R.id.detail_quote_container_id).performClick();
        DetailActivity detail = start(DetailActivity.class, shadowOf(list).getNextStartedActivity());
        detail.findViewById(R.id.button_downloadid).performClick();
        assertFalse(TestSupport.asksAgainWhenWriteRefused(detail));
    }

    /** A tapped tile is returned as WALLPAPER_POSITION with an empty online URL. */
    @Test
    public void wallpaperReturnsTappedPosition() {
        WallpaperActivity activity = start(WallpaperActivity.class, new Intent());
        RecyclerView grid = laidOut(activity, R.id.recycler_wallpaper_list_view);
        // The background grid has 30 tiles; child 4 of the laid-out grid is position 4.
        assertEquals(30, grid.getAdapter().getItemCount());
        grid.getChildAt(4).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("WALLPAPER_POSITION", -1));
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("ONLINE_IMAGE_URL"));
    }
}
