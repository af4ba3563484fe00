package com.galnonia.statusquotes.activities;

import app.media.AdsManager;
import app.media.AppUtils;

/**
 * Runs the StoreAppsLoader only when no banner has loaded, no ad was shown, and the more-apps alert is
 * enabled. The dialog is dismissed in every case.
 */
public final class MainActivityDelayedTask implements Runnable {
    public final MainActivity mainActivity;

    public MainActivityDelayedTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        if (!AdsManager.bannerLoaded && !AdsManager.adShown) {
            if (mainActivity.moreAppsAlertEnabled) {
                mainActivity.new StoreAppsLoader().execute(new String[0]);
            }
        }
        AppUtils.dismissSafely(mainActivity.progressDialog);
    }
}
