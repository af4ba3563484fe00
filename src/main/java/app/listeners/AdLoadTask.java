/*
 * A Runnable posted for one of two screens. run picks whichever activity was given and attaches
 * that screen's banner to its ad container through AdsManager.attachBanner. The AdCallback then
 * checks the result. On failure it clears the container, sets its height and shows a leaderboard
 * banner in it, logging any exception rather than letting it escape.
 */
package app.listeners;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnonia.statusquotes.activities.DetailQuoteImageActivity;
import com.galnonia.statusquotes.activities.NotificationListActivity;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.media.AdCallback;
import app.media.AdsManager;
import app.media.AppUtils;

/**
 * Attaches the banner of the picture-quote detail screen or the reminder list. If it fails to
 * load, a leaderboard banner is shown in the same container instead.
 */
public final class AdLoadTask implements Runnable {
    /**
     * Exactly one of these two fields is non-null, depending on which constructor was used; run
     * tests imageActivity first and otherwise uses notificationActivity.
     */
    public final DetailQuoteImageActivity imageActivity;
    public final NotificationListActivity notificationActivity;

    public AdLoadTask(DetailQuoteImageActivity activity) {
        this.imageActivity = activity;
        this.notificationActivity = null;
    }

    public AdLoadTask(NotificationListActivity activity) {
        this.imageActivity = null;
        this.notificationActivity = activity;
    }

    @Override
    public final void run() {
        // The fields are read here, after onCreate has set them all.
        if (imageActivity != null) {
            attach(imageActivity, imageActivity.adContainer, imageActivity.adView, imageActivity.firebaseAnalytics);
        } else {
            attach(notificationActivity, notificationActivity.adContainer, notificationActivity.adView, notificationActivity.analytics);
        }
    }

    /**
     * activity, slot and analytics are final because the anonymous callback captures them.
     */
    private static void attach(final Activity activity, final FrameLayout slot, AdView adView, final FirebaseAnalytics analytics) {
        AdsManager.attachBanner(activity, slot, adView, new AdCallback() {
            @Override
            public final void onResult(boolean success) {
                // The fallback runs only when the first load failed and leaderboard banners exist.
                if (!success && AdsManager.leaderboardBanners != null && slot != null) {
                    try {
                        // Cleared first so the failed banner's views are not left beside the
                        // fallback. The height comes from AdsManager.bannerWidthDp.
                        slot.removeAllViews();
                        ViewGroup.LayoutParams params = slot.getLayoutParams();
                        params.height = AdsManager.bannerWidthDp;
                        slot.setLayoutParams(params);
                        // The fallback gets the same analytics instance as the screen that asked
                        // for the banner.
                        AdsManager.showLeaderboardBanner(activity, slot, analytics);
                    } catch (Exception e) {
                        // Any failure of the fallback is only logged, and the screen carries on
                        // without a banner.
                        AppUtils.logException(e);
                    }
                }
            }
        });
    }
}
