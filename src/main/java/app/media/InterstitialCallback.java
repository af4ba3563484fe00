/*
 * Installed on each loaded interstitial. Clearing AdsManager.interstitialAd as soon as the ad is
 * shown makes the next finishWithAd call load a fresh one.
 */
package app.media;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialCallback extends FullScreenContentCallback {
    @Override
    public void onAdShowedFullScreenContent() {
        AdsManager.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {
    }
}
