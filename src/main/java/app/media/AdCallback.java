/*
 * One-method listener for the outcome of a banner load.
 */
package app.media;

/**
 * Result of a banner load started by AdsManager.loadBanner or attachBanner: true when the ad
 * loaded, false when it failed.
 */
public interface AdCallback {
    void onResult(boolean success);
}
