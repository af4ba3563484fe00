/*
 * Click handler that closes the credit dialog on the quote image detail screen after a light
 * vibration, then records a CREDIT/CLOSE analytics event under that activity's screen name.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.statusquotes.activities.DetailQuoteImageActivity;

import app.media.AppUtils;

public final class CreditCloseListener implements View.OnClickListener {

    public final DetailQuoteImageActivity activity;
    public final Dialog dialog;

    public CreditCloseListener(DetailQuoteImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateLight(activity);
        dialog.dismiss();
        AppUtils.logAnalyticsEvent(activity.firebaseAnalytics, activity.screenName, "CREDIT", "CLOSE");
    }
}
