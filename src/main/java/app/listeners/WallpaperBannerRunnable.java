package app.listeners;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galnonia.statusquotes.activities.WallpaperActivity;

import app.media.AdCallback;
import app.media.AdsManager;
import app.media.AppUtils;

/**
 * Attaches the banner ad to the wallpaper screen. Once that succeeds, it reloads the banner into a
 * bottom-aligned container.
 */
public final class WallpaperBannerRunnable implements Runnable {
    public final WallpaperActivity activity;

    public WallpaperBannerRunnable(WallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AdsManager.attachBanner(activity, activity.adContainer, activity.adView, new AdCallback() {
            @Override
            public final void onComplete(boolean error) {
                // Skipped on error or when no leaderboard banners exist; the container is then
                // left untouched.
                if (!error && AdsManager.leaderboardBanners != null) {
                    FrameLayout layout = activity.adContainer;
                    if (layout != null) {
                        try {
                            layout.removeAllViews();
                            // RelativeLayout params are used, so adContainer's parent must be a
                            // RelativeLayout. Width wraps content and height is
                            // AdsManager.bannerHeight.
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
