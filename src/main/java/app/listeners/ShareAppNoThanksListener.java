/*
 * No-thanks button of the share-app dialog: it dismisses dialogShareApp, stores
 * KEY_SHARE_APP_WITH_FRIENDS as true, counts the click for AdsManager and logs NO_THANKS.
 */
package app.listeners;

import android.view.View;

import com.galnonia.statusquotes.activities.MainActivity;

import app.media.AdsManager;
import app.media.AppUtils;

public final class ShareAppNoThanksListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public ShareAppNoThanksListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.vibrateLight(mainActivity);
        mainActivity.dialogShareApp.dismiss();
        // When prefs is null, only the preference write is skipped; the dialog is still dismissed
        // and the event still logged.
        if (mainActivity.prefs != null) {
            mainActivity.prefs.putBoolean("KEY_SHARE_APP_WITH_FRIENDS", true);
        }
        AdsManager.incrementClickCount();
        AppUtils.logAnalyticsEvent(mainActivity.analytics, mainActivity.screenName, "SHARE_APP_TAP", "NO_THANKS");
    }
}
