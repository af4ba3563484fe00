package app.media;

public final class InterstitialCallback extends a8.a_2 {
    /**
     * With the field null, finishWithAd loads a new ad on its next call.
     */
    public void Q() {
        AdsManager.interstitialAd = null;
    }

    public void O() {
    }

    public void M() {
    }
}
