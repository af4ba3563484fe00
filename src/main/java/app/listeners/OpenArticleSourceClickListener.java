/*
 * Handles a tap on the source row of the article credit dialog: gives light haptic feedback, opens
 * MainActivity.selectedArticle's source through AppUtils.openUrl, logs a CREDIT_ARTICLE OPEN_URL
 * event, and closes the dialog one second later.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import app.media.AppUtils;
import com.galnonia.statusquotes.activities.DetailArticleActivity;
import com.galnonia.statusquotes.activities.MainActivity;

public final class OpenArticleSourceClickListener implements View.OnClickListener {
    public final DetailArticleActivity activity;
    public final Dialog dialog;

    public OpenArticleSourceClickListener(DetailArticleActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(this.activity.instance);
        AppUtils.openUrl(this.activity.instance, MainActivity.selectedArticle.getSrc());
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                // Runs from a Handler on the calling thread's looper one second later, after
                // onClick has returned and the event below is logged.
                OpenArticleSourceClickListener.this.dialog.dismiss();
            }
        }, 1000L);
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "CREDIT_ARTICLE", "OPEN_URL");
    }
}
