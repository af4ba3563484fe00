/*
 * Closes the share-app dialog, starts the share and records KEY_SHARE_APP_WITH_FRIENDS. It counts
 * the tap towards AdsManager's click count, then logs the SHARE event.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.MainActivity;

import app.media.AdsManager;
import app.media.AppUtils;

/**
 * Share button of the share-app dialog: sends the app's store link and, like "No thanks", stores
 * that the user was asked so the share option is not offered again.
 */
public final class ShareAppListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public ShareAppListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(mainActivity);
        mainActivity.dialogShareApp.dismiss();
        AppUtils.shareApp(mainActivity);
        // When prefs is null nothing is stored, but the share, the click count and the logging
        // still run.
        if (mainActivity.prefs != null) {
            mainActivity.prefs.putBoolean("KEY_SHARE_APP_WITH_FRIENDS", true);
        }
        AdsManager.incrementClickCount();
        AppUtils.logAnalyticsEvent(mainActivity.analytics, mainActivity.screenName, "SHARE_APP_TAP", "SHARE");
    }
}
