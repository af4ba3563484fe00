/*
 * Robolectric tests of AdsManager's static ad state as seen through real screens: a banner in the
 * quotes list, an interstitial shown once back presses pass a threshold, native ad rows mixed into
 * the quote list, and the exit dialog carrying a preloaded banner. Every test installs the sample
 * database and resets AdsManager's static fields first, because those fields outlive each test's
 * activity.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.TestSupport;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.TextQuotesListActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dialogs.ExitDialogFragment;

/** The app's banner, interstitial, native and exit ads, served blank by the Mobile Ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Before
    public void setUp() throws Exception {
        // WorkManager must be ready before any activity starts; the helper also clears an instance
        // left from an earlier test.
        TestSupport.setupWorkManager();
        TestSupport.installDatabase(RuntimeEnvironment.getApplication());
        // AppUtils.getSpacesUrl reads this property, so image URLs built by the screens in these
        // tests point to a local port.
        System.setProperty("statusquotes.spaces.url", "http://127.0.0.1:9/");
        // Restores a known start: both ad kinds on, no interstitial loaded or loading, counters at
        // zero, no native ads, no exit banner.
        AdsManager.bannerEnabled = true;
        AdsManager.interstitialEnabled = true;
        AdsManager.interstitialAd = null;
        AdsManager.interstitialLoading = false;
        AdsManager.failedLoadCount = 0;
        AdsManager.clickCount = 0;
        AdsManager.nativeAdsPercentage = 0;
        AdsManager.exitAdLoaded = false;
        AdsManager.bannerView = null;
    }

    @After
    public void tearDown() {
        // Tests may set the data folder or the image host; clearing both leaves the next test on
        // the defaults.
        System.clearProperty("firebase.data.dir");
        System.clearProperty("statusquotes.spaces.url");
    }

    /**
     * Opens the text quotes screen with the category extras it reads, then idles so its database
     * work and layout finish before any assertion.
     */
    private static TextQuotesListActivity openQuotes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextQuotesListActivity.class)
                .putExtra("MAIN_CATEGORY_NAME", "Attitude Status").putExtra("MAIN_CATEGORY_ID", "1168");
        TextQuotesListActivity activity = Robolectric.buildActivity(TextQuotesListActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void bannerAttachedOnlyWhenEnabled() {
        TextQuotesListActivity shown = openQuotes();
        FrameLayout container = shown.findViewById(R.id.adView_show_detail_list);
        // The container holds exactly one AdView, and that AdView holds one child, the loaded
        // banner.
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());

        // The flag is read when a screen is built, so a second screen opened after turning it off
        // gets an empty container.
        AdsManager.bannerEnabled = false;
        FrameLayout none = openQuotes().findViewById(R.id.adView_show_detail_list);
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void interstitialShownAfterMoreThanThresholdClicks() {
        TextQuotesListActivity activity = openQuotes();
        // Loads an interstitial explicitly so the test holds a reference to compare against after
        // the presses.
        AdsManager.loadInterstitial(activity);
        TestSupport.idle();
        InterstitialAd ad = AdsManager.interstitialAd;
        assertNotNull(ad);
        // With threshold 2, two back presses only count (2 does not exceed 2); the third exceeds
        // it and shows the ad.
        AdsManager.clickThreshold = 2;

        activity.onBackPressed();
        activity.onBackPressed();
        TestSupport.idle();
        // After two presses the same ad is still held and the count stands at 2.
        assertSame(ad, AdsManager.interstitialAd);
        assertEquals(2, AdsManager.clickCount);

        activity.onBackPressed();
        TestSupport.idle();
        // the app's InterstitialCallback drops the ad once it is shown, and the count restarts
        assertNull(AdsManager.interstitialAd);
        assertEquals(0, AdsManager.clickCount);
    }

    @Test
    public void nativeAdRowInQuoteListWhenPercentageSet() {
        AdsManager.nativeAdsPercentage = 20;
        TextQuotesListActivity activity = openQuotes();
        // the list is built again; its ads arrive after it is shown, and it is told of the ad row
        activity.populateList();
        List<Integer> inserted = new ArrayList<>();
        // Registered after populateList but before idling, so it records only the insert made when
        // the ad arrives, not the list's own rebuild.
        activity.quoteAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        TestSupport.idle();
        // 20 % of the 5 quotes: one ad, placed at row 4
        assertEquals(6, activity.quoteAdapter.getItemCount());
        assertEquals(Arrays.asList(4), inserted);
        // Measures and lays out the list at 480 by 8000 pixels so all six rows get views and
        // position 4 can be found.
        int exactly = View.MeasureSpec.EXACTLY;
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(8000, exactly));
        activity.recyclerView.layout(0, 0, 480, 8000);
        // The ad row at position 4 is drawn with a NativeAdView, not a quote row.
        assertTrue(activity.recyclerView.getLayoutManager().findViewByPosition(4) instanceof NativeAdView);
    }

    @Test
    public void exitDialogOnBackWhenExitAdLoaded() throws Exception {
        // Copies the remote config into a temporary folder with the exit banner flag set to false,
        // then points firebase.data.dir at it so MainActivity reads the edited copy.
        Path dir = Files.createTempDirectory("rc");
        String config = new String(Files.readAllBytes(Paths.get("stubs/firebase-data/remoteconfig.json")), StandardCharsets.UTF_8);
        Files.write(dir.resolve("remoteconfig.json"), config.replace("\"IS_SHOW_EXIT_BANNER\": true", "\"IS_SHOW_EXIT_BANNER\": false").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.data.dir", dir.toString());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        // MainActivity has preloaded the exit ad during its startup.
        assertTrue(AdsManager.exitAdLoaded);

        // With the exit ad loaded, back opens the exit dialog instead of finishing, and the dialog
        // shows the same banner view that AdsManager holds.
        activity.onBackPressed();
        TestSupport.idle();
        ExitDialogFragment dialog = (ExitDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_exit_dialog_fragment");
        assertNotNull(dialog);
        assertSame(AdsManager.bannerView, dialog.adContainer.getChildAt(0));
        assertFalse(activity.isFinishing());
        // Only the dialog's exit button finishes the activity.
        dialog.getView().findViewById(R.id.exit_ad_button_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
