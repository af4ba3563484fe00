/*
 * Close icon of the share-app dialog: it dismisses dialogShareApp, adds to the AdsManager click
 * count and logs a CLOSE event. Unlike the no-thanks button, it stores no preference.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.MainActivity;

import app.media.AdsManager;
import app.media.AppUtils;

public final class ShareAppCloseListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public ShareAppCloseListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(mainActivity);
        mainActivity.dialogShareApp.dismiss();
        AdsManager.incrementClickCount();
        AppUtils.logAnalyticsEvent(mainActivity.analytics, mainActivity.screenName, "SHARE_APP_TAP", "CLOSE");
    }
}
