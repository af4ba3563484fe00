/*
 * Install button of the new-app dialog. It vibrates, opens the store page for the given link,
 * shows a thank-you toast and logs a NEW_APP_INSTALL event. The dialog is then dismissed half a
 * second later through a Handler.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;

import app.media.AppUtils;

public final class NewAppInstallClickListener implements View.OnClickListener {

    public final MainActivity activity;
    /**
     * The store link, passed unchanged to AppUtils.openAppStore.
     */
    public final String link;
    public final Dialog dialog;

    public NewAppInstallClickListener(MainActivity activity, String link, Dialog dialog) {
        this.activity = activity;
        this.link = link;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // vibrate
        AppUtils.vibrateNormal(activity);
        // open store page of new app
        AppUtils.openAppStore(activity, link);
        // thank-you toast
        AppUtils.showCustomToast(activity, activity.getString(R.string.thankyou_toast), Toast.LENGTH_LONG);
        // log install
        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "NEW_APP", "NEW_APP_INSTALL");
        // close the dialog
        new Handler().postDelayed(new Runnable() {
            // Runs 500 ms after the click on the looper of the thread that created the Handler, so
            // the dialog stays open until then.
            @Override
            public final void run() {
                dialog.dismiss();
            }
        }, 500L);
    }
}
