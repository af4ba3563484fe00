/*
 * Shares the current article's source link: after normal haptic feedback and a waiting toast, it
 * sends MainActivity.selectedArticle's source as plain text through an ACTION_SEND chooser and
 * logs a SHARE_CONTENT event. Any failure, such as a null selectedArticle or no matching activity,
 * shows an error toast and is logged; the ad click count rises on every tap.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.media.AdsManager;
import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.DetailArticleActivity;
import com.galnonia.statusquotes.activities.MainActivity;

public final class ShareArticleClickListener implements View.OnClickListener {
    public final DetailArticleActivity activity;

    public ShareArticleClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateNormal(this.activity.instance);
        try {
            AppUtils.showCustomToast(activity, activity.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            String shareUrl = MainActivity.selectedArticle.getSrc();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            // createChooser shows the app picker on each share instead of going straight to a
            // remembered default.
            activity.startActivity(Intent.createChooser(shareIntent, activity.getResources()
                    .getString(R.string.share_via)));
            AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "DETAIL_ARTICLE", "SHARE_CONTENT");
        } catch (Exception e) {
            AppUtils.showCustomToast(activity, activity.getResources()
                    .getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logException(e);
        }

        AdsManager.incrementClickCount();
    }
}
