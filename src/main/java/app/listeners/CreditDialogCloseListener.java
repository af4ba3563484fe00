/*
 * Closes the article credit dialog that ArticleCreditClickListener builds: each tap on its close
 * button gives light haptic feedback, dismisses the dialog it was given, and logs a CREDIT_ARTICLE
 * close event against the host screen's analytics.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.media.AppUtils;
import com.galnonia.statusquotes.activities.DetailArticleActivity;

public final class CreditDialogCloseListener implements View.OnClickListener {
    public final DetailArticleActivity activity;
    public final Dialog dialog;

    public CreditDialogCloseListener(DetailArticleActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(this.activity.instance);
        this.dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "CREDIT_ARTICLE", "CLOSE");
    }
}
