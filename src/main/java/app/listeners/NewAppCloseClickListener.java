/*
 * Close button of the new-app dialog: it vibrates, dismisses the dialog and logs a NEW_APP CLOSE
 * analytics event.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.statusquotes.activities.MainActivity;

import app.media.AppUtils;

public final class NewAppCloseClickListener implements View.OnClickListener {

    public final MainActivity activity;
    /**
     * The dialog this button closes; it is dismissed at once, unlike the delayed dismiss in the
     * install button.
     */
    public final Dialog dialog;

    public NewAppCloseClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // vibrate
        AppUtils.vibrateNormal(activity);
        // close
        dialog.dismiss();
        // log close
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "NEW_APP", "CLOSE");
    }
}
