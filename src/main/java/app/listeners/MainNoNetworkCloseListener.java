/*
 * Close button of the no-network dialog: it gives a light vibration, dismisses
 * MainActivity.dialogExit and logs a NO_NETWORK CLOSE event. Unlike the try-again button, it
 * starts no reload.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.MainActivity;

import app.media.AppUtils;

public final class MainNoNetworkCloseListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainNoNetworkCloseListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(mainActivity);
        mainActivity.dialogExit.dismiss();
        AppUtils.logAnalyticsEvent(mainActivity.analytics, mainActivity.screenName, "NO_NETWORK", "CLOSE");
    }
}
