/*
 * A Runnable that asks AdsManager to attach a banner to the articles screen's ad container. If
 * that attach reports failure and AdsManager.leaderboardBanners is non-null, it shows a
 * leaderboard banner in the same container instead.
 */
package app.listeners;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnonia.statusquotes.activities.ArticlesListActivity;

import app.media.AdCallback;
import app.media.AdsManager;
import app.media.AppUtils;

public final class ArticlesAdLoadTask implements Runnable {
    public final ArticlesListActivity articlesActivity;

    public ArticlesAdLoadTask(ArticlesListActivity activity) {
        this.articlesActivity = activity;
    }

    @Override
    public final void run() {
        AdsManager.attachBanner(articlesActivity.hostActivity, articlesActivity.adViewContainer, articlesActivity.adView, new AdCallback() {
            @Override

            public final void onResult(boolean success) {
                if (!success && AdsManager.leaderboardBanners != null) {
                    FrameLayout slot = articlesActivity.adViewContainer;
                    // A null container skips the fallback silently.
                    if (slot != null) {
                        try {
                            // This clears whatever the failed banner left in the slot, so the
                            // leaderboard is its only child.
                            slot.removeAllViews();
                            // The second LayoutParams argument is the height, so the slot gets
                            // WRAP_CONTENT width and bannerWidthDp as its height.
                            slot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AdsManager.bannerWidthDp));
                            AdsManager.showLeaderboardBanner(articlesActivity, slot, articlesActivity.analytics);
                        } catch (Exception e) {
                            AppUtils.logException(e);
                        }
                    }
                }
            }
        });
    }
}
