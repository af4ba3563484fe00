package app.media;

import android.app.Activity;

public final class InterstitialRunnable implements Runnable {
    public final Activity activity;

    public InterstitialRunnable(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        // The field is checked again because onAdShowedFullScreenContent may have cleared it during
        // the delay.
        if (AdsManager.interstitialAd != null) {
            AdsManager.interstitialAd.show(this.activity);
        }
    }
}
