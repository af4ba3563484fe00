/*
 * Callback for the main screen's banner attempt. On failure, and only if exit banner info is
 * present, it flags the ad as shown and has MainActivity load its banner image instead.
 */
package app.listeners;

import app.media.AdCallback;
import app.media.AdsManager;
import com.galnonia.statusquotes.activities.MainActivity;

/**
 * Handles an ad check result. It acts only when the banner failed and exit banner info is set.
 */
public final class ExitBannerLoadCallback implements AdCallback {
    public final MainActivity activity;

    public ExitBannerLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean success) {
        if (!success) {
            if (!AdsManager.exitBannerInfo.isEmpty()) {
                // The ad is marked as shown before the activity is notified.
                AdsManager.adShown = true;
                // loadBannerImage is static and takes the activity, so this callback only needs to
                // keep a reference to it.
                MainActivity.loadBannerImage(this.activity);
            }
        }

    }
}
