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
        AdsManager.attachBanner(activity, activity.adViewContainer, activity.adManager, new AdCallback() {
            @Override
            public final void onComplete(boolean error) {
                // Skipped on error or when no leaderboard banners exist; the container is then
                // left untouched.
                if (!error && AdsManager.leaderboardBanners != null) {
                    FrameLayout layout = activity.adViewContainer;
                    if (layout != null) {
                        try {
                            layout.removeAllViews();
                            // RelativeLayout params are used, so adViewContainer's parent must be
                            // a RelativeLayout. Height is AdsManager.bannerHeight.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsManager.bannerHeight);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layout.setLayoutParams(params);
                            AdsManager.loadBanner(activity, layout, activity.fallbackAd);
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                }
            }
        });
    }
}
