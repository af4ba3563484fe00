/*
 * Runnable that asks AdsManager to attach the regular banner into the article detail screen's ad
 * container. If the callback reports failure and leaderboard banners are available, it clears the
 * container, pins it to the bottom of its parent and shows a leaderboard banner there instead.
 */
package app.listeners;

import android.widget.RelativeLayout;

import com.galnonia.statusquotes.activities.DetailArticleActivity;

import app.media.AdCallback;
import app.media.AdsManager;
import app.media.AppUtils;

public final class ArticleAdLoader implements Runnable {

    public final DetailArticleActivity activity;

    public ArticleAdLoader(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AdsManager.attachBanner(this.activity.instance, this.activity.adContainer, this.activity.adView, new AdCallback() {
            @Override
            public final void onResult(boolean success) {
                // Fall back to the leaderboard banner when the regular banner could not be shown
                if (!success && AdsManager.leaderboardBanners != null) {
                    if (activity.adContainer != null) {
                        try {
                            // Clearing first leaves the leaderboard as the container's only child.
                            activity.adContainer.removeAllViews();
                            // The second argument is the height, taken from
                            // AdsManager.bannerWidthDp; RelativeLayout params expect the
                            // container's parent to be a RelativeLayout.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AdsManager.bannerWidthDp);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            activity.adContainer.setLayoutParams(params);
                            AdsManager.showLeaderboardBanner(activity, activity.adContainer, activity.analytics);
                        } catch (Exception e) {
                            // An exception here is logged and swallowed, so the container may be
                            // left empty.
                            AppUtils.logException(e);
                        }
                    }
                }
            }
        });
    }
}
