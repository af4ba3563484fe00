/*
 * Opens the latest story from the main screen's today's-quote control: each tap gives normal
 * haptic feedback, calls MainActivity.openLatestStory, counts an ad click and logs a TODAYS_QUOTE
 * event.
 */
package app.listeners;

import android.view.View;

import app.media.AdsManager;
import app.media.AppUtils;
import com.galnonia.statusquotes.activities.MainActivity;

public final class TodaysQuoteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public TodaysQuoteClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateNormal(this.activity);
        this.activity.openLatestStory();
        AdsManager.incrementClickCount();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "CATEGORY_NAME", "TODAYS_QUOTE");
    }
}
