/*
 * When run, asks AdsManager to attach the category screen's banner into its ad container, passing
 * an AdCallback that reports whether the attach succeeded. On failure the callback falls back to a
 * leaderboard banner: it empties the container, resizes it and hands it to
 * AdsManager.showLeaderboardBanner with the activity's analytics. Any exception in that fallback
 * is only logged, so the screen keeps working without an ad.
 */
package app.listeners;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnonia.statusquotes.activities.CategoryListActivity;

import app.media.AdCallback;
import app.media.AdsManager;
import app.media.AppUtils;

public final class CategoryBannerRunnable implements Runnable {

    public final CategoryListActivity activity;

    public CategoryBannerRunnable(CategoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AdsManager.attachBanner(activity, activity.adViewContainer, activity.adView, new AdCallback() {
            @Override
            public final void onResult(boolean success) {
                // The fallback needs both a failed result and a non-null
                // AdsManager.leaderboardBanners; a successful attach leaves the container
                // unchanged here.
                if (!success && AdsManager.leaderboardBanners != null) {
                    FrameLayout layout = activity.adViewContainer;
                    if (layout != null) {
                        try {
                            // The container is emptied before it is resized and given to the
                            // leaderboard.
                            layout.removeAllViews();
                            // LinearLayout params are used, so adViewContainer's parent must be a
                            // LinearLayout. Height is AdsManager.bannerWidthDp.
                            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AdsManager.bannerWidthDp));
                            AdsManager.showLeaderboardBanner(activity, layout, activity.analytics);
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                }
            }
        });
    }
}
