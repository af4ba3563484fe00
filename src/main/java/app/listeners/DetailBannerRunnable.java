package app.listeners;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galnonia.statusquotes.activities.DetailActivity;

import app.media.AdCallback;
import app.media.AdsManager;
import app.media.AppUtils;

/**
 * Attaches the banner ad to the detail screen. On success, it reloads the banner into a
 * bottom-aligned container.
 */
public final class DetailBannerRunnable implements Runnable {
    public final DetailActivity activity;

    public DetailBannerRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AdsManager.attachBanner(activity, activity.adViewContainer, activity.adView, new AdCallback() {
            @Override
            public final void onResult(boolean success) {
                // The leaderboard fallback runs only when the banner failed to load and leaderboard
                // banners exist; otherwise the container is left untouched.
                if (!success && AdsManager.leaderboardBanners != null) {
                    FrameLayout layout = activity.adViewContainer;
                    if (layout != null) {
                        try {
                            layout.removeAllViews();
                            // RelativeLayout params are used, so adViewContainer's parent must be
                            // a RelativeLayout. Height is AdsManager.bannerWidthDp.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsManager.bannerWidthDp);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layout.setLayoutParams(params);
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
