// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads) AdView: a banner view. The ad service is
// not reachable here, so loadAd succeeds at once with blank content: a plain child view of the ad size, and
// onAdLoaded posted on the main looper (so a listener set right after loadAd hears it, as with the real SDK).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Setting the size twice is allowed here; the SDK's AdView throws IllegalStateException.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                removeAllViews();
                View blank = new View(getContext());
                // A missing size falls back to BANNER here, where the SDK's loadAd throws instead.
                AdSize size = adSize != null ? adSize : AdSize.BANNER;
                addView(blank, new LayoutParams(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext())));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
