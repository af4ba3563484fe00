/*
 * Loads, updates and inserts status quotes through StatusRepository under Robolectric and checks
 * the results against the sample database's known contents. setUp resets the static
 * PreferenceStore, installs the database and builds a repository, and tearDown closes that
 * repository. Every read goes through run(), which hands the task a recording AsyncCallback, idles
 * the main looper until a result arrives and returns that single result as whatever list type the
 * caller expects. A few tests build a second repository after changing a preference or deleting
 * the database, because the effect they check follows that change.
 */
package statusdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.galnonia.statusquotes.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import app.media.PreferenceStore;
import callback.AsyncCallback;
import crypto.DecryptionConfig;
import model.Category;
import model.DetailQuote;
import model.HeaderItem;

/** Each database task against the sample wsq.db, queued through StatusRepository as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class StatusDatabaseTest {

    /**
     * Category ids the random-status tasks are expected to draw from; both random tests check each
     * returned quote's categoryId against this list.
     */
    private static final List<Integer> SLIDER = Arrays.asList(1168, 1169, 1192, 1198);
    private Context context;
    private StatusRepository repo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clears the static instance so a store made in an earlier test, possibly holding changed
        // settings, isn't reused here.
        PreferenceStore.instance = null;
        TestSupport.installDatabase(context);
        repo = new StatusRepository(context);
    }

    @After
    public void tearDown() {
        // Only the setUp repository is closed here; the extra repositories some tests build are
        // not.
        repo.close();
    }

    /** Starts a load with a recording callback and returns what it delivered, exactly once. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T run(Consumer<AsyncCallback> load) {
        List<Object> results = new ArrayList<>();
        load.accept(new AsyncCallback() {
            @Override
            public void onResult(Object result) {
                results.add(result);
            }
        });
        // Bounded at 100 idle rounds and stops as soon as anything arrives, so a task that never
        // answers fails the size check below instead of hanging the run.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            TestSupport.idle();
        }
        assertEquals(1, results.size());
        // The cast to T is erased, so a wrong result type surfaces as a ClassCastException at the
        // caller's assignment, not on this line.
        return (T) results.get(0);
    }

    /**
     * Takes the repository as an argument so the author-name test can run the same query on a
     * second repository built after the setting changes.
     */
    private ArrayList<DetailQuote> byCategory(StatusRepository r, String id, String suffix) {
        return run(cb -> r.queue.enqueue(new StatusesByCategory(r, id, suffix, cb)));
    }

    /**
     * Collects ids into a sorted set so the favourite checks compare contents whatever order the
     * task returns them in.
     */
    private TreeSet<Integer> favouriteIds() {
        TreeSet<Integer> ids = new TreeSet<>();
        for (DetailQuote q : this.<ArrayList<DetailQuote>>run(cb -> repo.queue.enqueue(new FavouriteStatuses(cb)))) {
            ids.add(q.id);
        }
        return ids;
    }

    @Test
    public void categoriesByTypeAndByIds() {
        // Category type "3" yields 7 categories in the sample.
        ArrayList<Category> love = run(cb -> repo.queue.enqueue(new CategoriesByType("3", cb)));
        assertEquals(7, love.size());
        // Both ids go in one comma-separated string; the loop accepts the two results in either
        // order.
        ArrayList<HeaderItem> found = run(cb -> repo.loadCategoriesByIds("1168,1140", cb));
        assertEquals(2, found.size());
        for (HeaderItem item : found) {
            assertEquals(item.id == 1140 ? "Albert Einstein Quotes" : "Attitude Status", item.name);
        }
    }

    @Test
    public void randomStatusAndRandomWithLimit() {
        ArrayList<DetailQuote> today = run(cb -> repo.loadRandomStatus(cb));
        assertEquals(1, today.size());
        assertTrue(SLIDER.contains(today.get(0).categoryId));
        // Written as "1".equals so that a null read flag counts as unread instead of throwing.
        assertFalse("1".equals(today.get(0).read));
        // A positive limit caps the result: asking for 3 returns exactly 3.
        assertEquals(3, this.<ArrayList<DetailQuote>>run(cb -> repo.queue.enqueue(new RandomStatusesLimit(3, cb))).size());
        // No limit: every short slider quote, read or not (20 in the sample).
        ArrayList<DetailQuote> all = run(cb -> repo.queue.enqueue(new RandomStatusesLimit(-1, cb)));
        assertEquals(20, all.size());
        for (DetailQuote quote : all) {
            assertTrue(SLIDER.contains(quote.categoryId));
        }
    }

    @Test
    public void byCategoryFollowsTheAuthorNameSetting() {
        String suffix = "<br /><br />- Albert Einstein";
        ArrayList<DetailQuote> withAuthor = byCategory(repo, "1140", suffix);
        assertEquals(3, withAuthor.size());
        // With key_show_authorname at its default, the suffix passed to the task is appended to
        // each description.
        assertTrue(withAuthor.get(0).description.endsWith(suffix));
        // Even with an empty suffix, some 1168 quotes carry an author line, so the setting governs
        // more than the suffix passed in.
        assertTrue(byCategory(repo, "1168", "").stream().anyMatch(q -> q.description.contains("<br /><br />- ")));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_show_authorname", false).commit();
        // A second repository, created only after the setting is off, runs the same two queries: 3
        // quotes from 1140 plus 5 from 1168 gives 8, and none may contain a <br />.
        StatusRepository bare = new StatusRepository(context);
        List<DetailQuote> quotes = new ArrayList<>(byCategory(bare, "1140", suffix));
        quotes.addAll(byCategory(bare, "1168", ""));
        assertEquals(8, quotes.size());
        for (DetailQuote quote : quotes) {
            assertFalse(quote.description, quote.description.contains("<br />"));
        }
    }

    @Test
    public void quotesThatFailToDecryptAreSkipped() {
        DecryptionConfig.useDecryption = true;
        try {
            // With decryption on, all three 1140 quotes fail to decrypt and are dropped, so the
            // callback gets an empty list rather than an error.
            assertTrue(byCategory(repo, "1140", "<br /><br />- Albert Einstein").isEmpty());
        } finally {
            // The flag is static, so it is reset in finally to keep a failed assertion from
            // leaving decryption on for later tests.
            DecryptionConfig.useDecryption = false;
        }
    }

    @Test
    public void favouritesAndFieldUpdate() {
        // Ids 1, 7, 13, 40, 70 and 101 are the favourites in the sample.
        assertEquals(new TreeSet<>(Arrays.asList(1, 7, 13, 40, 70, 101)), favouriteIds());
        // No callback here: the favouriteIds read that follows already sees both changes, with 13
        // removed and 2 added.
        repo.updateStatusField("13", "FAVOURITE", "0");
        repo.updateStatusField("2", "FAVOURITE", "1");
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 7, 40, 70, 101)), favouriteIds());
    }

    @Test
    public void insertAndDescriptionUpdate() {
        ArrayList<DetailQuote> quotes = new ArrayList<>(Arrays.asList(quote(500, 1198, "A new day."), quote(13, 1192, "Replaced.")));
        // The Long count is 2: id 500 is a new row and id 13 replaces an existing one.
        assertEquals(2L, (long) (Long) run(cb -> repo.queue.enqueue(new InsertStatuses(quotes, cb))));
        assertTrue(byCategory(repo, "1198", "").stream().anyMatch(q -> q.id == 500));
        // A replaced row loses its favourite flag.
        assertFalse(favouriteIds().contains(13));
        // New quotes without an id each get a row of their own.
        ArrayList<DetailQuote> fresh = new ArrayList<>(Arrays.asList(quote(0, 1198, "First new."), quote(0, 1198, "Second new.")));
        assertEquals(2L, (long) (Long) run(cb -> repo.queue.enqueue(new InsertStatuses(fresh, cb))));
        // Both "First new." and "Second new." end with " new.", so a count of 2 means neither id-0
        // insert overwrote the other.
        assertEquals(2, byCategory(repo, "1198", "").stream().filter(q -> q.description.endsWith(" new.")).count());

        // A null entry and an id with no row are both tolerated; only id 1 changes, so the count
        // is 1.
        ArrayList<DetailQuote> edits = new ArrayList<>(Arrays.asList(quote(1, 1168, "Edited."), null, quote(9999, 1168, "No such row.")));
        assertEquals(1L, (long) (Long) run(cb -> repo.queue.enqueue(new DescriptionUpdater(edits, cb))));
        assertTrue(byCategory(repo, "1168", "").stream().anyMatch(q -> q.id == 1 && q.description.equals("Edited.")));
    }

    @Test
    public void missingDatabaseReportsErrorResults() {
        // The file is deleted before the repository is built; each task still calls back once,
        // CategoriesByType with null and FavouriteStatuses with an empty list, so callers must
        // handle both shapes.
        context.deleteDatabase("wsq.db");
        StatusRepository none = new StatusRepository(context);
        assertNull(run(cb -> none.queue.enqueue(new CategoriesByType("1", cb))));
        assertTrue(this.<ArrayList<DetailQuote>>run(cb -> none.queue.enqueue(new FavouriteStatuses(cb))).isEmpty());
    }

    /**
     * Sets only id, category and text; every other DetailQuote field keeps its default.
     */
    private static DetailQuote quote(int id, int categoryId, String text) {
        DetailQuote quote = new DetailQuote();
        quote.id = id;
        quote.categoryId = categoryId;
        quote.description = text;
        return quote;
    }
}
