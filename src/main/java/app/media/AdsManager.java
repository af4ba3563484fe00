/*
 * Keeps static, process-wide ad state and drives three ad paths: full-screen interstitials, AdView
 * banners sized for the device, and image banners that open an app's store page, picked from a
 * JSON list. loadInterstitial stores a loaded ad in interstitialAd. finishWithAd shows it through
 * a delayed InterstitialRunnable once incrementClickCount has pushed clickCount past
 * clickThreshold. InterstitialCallback clears the field when the ad appears, so the next cycle
 * reloads. interstitialLoading blocks overlapping loads, and failedLoadCount turns the ad path off
 * after repeated failures; the banner methods report results through AdCallback.
 */
package app.media;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdsManager {
    /**
     * Ready-to-show interstitial, or null. It is set in onAdLoaded, and it is cleared on load
     * failure and by InterstitialCallback once the ad is on screen. finishWithAd treats null as
     * nothing to show and starts a new load instead.
     */
    public static InterstitialAd interstitialAd;
    public static boolean bannerEnabled;
    public static boolean interstitialEnabled;
    /**
     * True while an interstitial request is in flight. loadInterstitial returns early while it is
     * set, and both load callbacks clear it.
     */
    public static boolean interstitialLoading;
    public static boolean bannerLoaded;
    public static boolean exitAdLoaded;
    public static boolean adShown;
    public static int adRequestCount;
    /**
     * Counted actions since the last scheduled interstitial. incrementClickCount raises it, and
     * finishWithAd compares it with clickThreshold and resets it to 0 only on the path that
     * schedules an ad.
     */
    public static int clickCount;
    /**
     * Delay before InterstitialRunnable shows the ad. finishWithAd writes 250 into this field on a
     * back navigation, and the field keeps that value for later calls.
     */
    public static int interstitialDelayInMilSeconds = 2500;
    public static long nativeAdsPercentage;
    /**
     * finishWithAd compares with strictly greater, so with 12 an ad becomes eligible on the 13th
     * counted click.
     */
    public static long clickThreshold;
    public static String exitBannerInfo;
    public static String publisherName;
    public static String instaPage;
    /**
     * Objects here need both a "package" and a "bannerUrl" key. showLeaderboardBanner picks one at
     * random and shows nothing when that entry lacks either key.
     */
    public static JSONArray leaderboardBanners;
    public static int bannerWidthDp;
    public static AdView bannerView;
    /**
     * Interstitial load failures since the last success. onAdLoaded resets it to 0, and at 5 or
     * more finishWithAd skips ads entirely and starts no new load.
     */
    public static int failedLoadCount;

    static {
        // Defaults set at class load. Fields not set here keep Java defaults (false, 0, null), so
        // leaderboardBanners stays null and showLeaderboardBanner does nothing until it is
        // assigned.
        bannerEnabled = true;
        interstitialEnabled = true;
        clickThreshold = 12L;
        exitBannerInfo = "";
        publisherName = "Sample Studio";
        instaPage = "lifequotes.book";
        bannerWidthDp = 155;
    }

    /**
     * Load an interstitial ad.
     *
     * @param activity Activity context
     */
    public static void loadInterstitial(Activity activity) {
        try {
            if (!interstitialEnabled) {
                return;
            }
            // Only one request runs at a time. The flag is raised before InterstitialAd.load and
            // lowered by whichever callback fires, so repeated calls during a load are ignored.
            if (interstitialLoading) {
                return;
            }
            interstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            String adUnitId = activity.getResources().getString(R.string.interstitial_ad_id);
            InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load leaves no ad, so the next finishWithAd finds null and retries;
                    // the failure also adds to the streak that disables ads at 5.
                    interstitialAd = null;
                    interstitialLoading = false;
                    failedLoadCount++;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialLoading = false;
                    try {
                        // With InterstitialCallback installed, its onAdShowedFullScreenContent sets
                        // interstitialAd back to null.
                        interstitialAd.setFullScreenContentCallback(new InterstitialCallback());
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                    // A success ends the failure streak, which turns the ad path in finishWithAd
                    // back on.
                    failedLoadCount = 0;
                }
            });
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Load a banner ad.
     *
     * @param activity Activity context
     * @param callback Ad load result callback
     */
    public static void loadBanner(Activity activity, AdCallback callback) {
        // Returns without calling callback when banners are disabled or an exception is caught.
        // Otherwise callback, which must be non-null, receives each load result.
        try {
            if (!bannerEnabled) {
                return;
            }
            bannerView = new AdView(activity);
            bannerView.setAdUnitId(activity.getResources().getString(R.string.banner_ad_unit_id));
            bannerView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            bannerView.loadAd(new AdRequest.Builder().build());
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // bannerLoaded and exitAdLoaded always move together, and both reflect the
                    // latest load result of bannerView.
                    bannerLoaded = false;
                    exitAdLoaded = false;
                    callback.onResult(false);
                }

                @Override
                public void onAdLoaded() {
                    bannerLoaded = true;
                    exitAdLoaded = true;
                    callback.onResult(true);
                }
            });
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    /**
     * Attach a banner ad to a layout container.
     *
     * @param activity           Activity context
     * @param frameLayout        Container view
     * @param adView Banner ad view
     * @param callback           Ad load result callback
     */
    public static void attachBanner(Activity activity, FrameLayout frameLayout, AdView adView, AdCallback callback) {
        // callback is reached only after a load is started. The early returns below (banners
        // disabled, offline, null views, no usable size) and any caught exception leave the caller
        // with no result.
        try {
            if (!bannerEnabled) {
                return;
            }
            if (!AppUtils.isNetworkAvailable(activity)) {
                return;
            }
            if (adView == null
                    || frameLayout == null) {
                return;
            }
            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
            // Clearing the container first leaves this AdView as its only child. Adding a view
            // that already has another parent throws IllegalStateException, which the outer catch
            // logs.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display disp = activity.getWindowManager().getDefaultDisplay();
            disp.getMetrics(displayMetrics);
            // Physical screen size in inches: pixels divided by dots per inch on each axis, then
            // the diagonal by Pythagoras. Example: 1080 x 1920 px at 400 dpi gives 2.7 and 4.8
            // inches, a 5.5-inch diagonal below 7, so the adaptive branch runs. 1600 x 2560 at 300
            // dpi gives about 10 inches and a LARGE_BANNER.
            float hd = (float) displayMetrics.widthPixels / displayMetrics.xdpi;
            float vd = (float) displayMetrics.heightPixels / displayMetrics.ydpi;
            double s = Math.sqrt(Math.pow(vd, 2.0) + Math.pow(hd, 2.0));
            boolean hasTablet = s >= 7;
            if (hasTablet) {
                adSize = AdSize.LARGE_BANNER;
            } else {
                try {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    display.getMetrics(displaymetrics);
                    float density = displaymetrics.density;
                    // The width comes from the container, which reports 0 before layout, in which
                    // case the full screen width is used. Dividing by density converts to dp: 1080
                    // px at density 2.625 gives 411 dp for the adaptive size.
                    float adWidthPixels = frameLayout.getWidth();
                    if (adWidthPixels == 0) adWidthPixels = displaymetrics.widthPixels;

                    int adWidth = (int) (adWidthPixels / density);
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                } catch (Exception e) {
                    AppUtils.logException(e);
                    // A null size makes the code below return before loadAd, so no request is sent
                    // and callback is not called.
                    adSize = null;
                }
            }

            if (adSize != null) {
                adView.setAdSize(adSize);
            } else {
                return;
            }

            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                    frameLayout.setVisibility(View.VISIBLE);
                    callback.onResult(true);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    callback.onResult(false);
                }
            });
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    /**
     * Show a leaderboard banner ad view.
     *
     * @param activity Activity context
     */
    public static void showLeaderboardBanner(Activity activity, FrameLayout frameLayout, FirebaseAnalytics analytics) {
        try {
            if (leaderboardBanners == null || frameLayout == null) {
                return;
            }

            int length = leaderboardBanners.length();
            if (length <= 0) {
                return;
            }
            // nextInt(length) gives an index from 0 to length - 1, each entry equally likely.
            int rand = new Random().nextInt(length);
            JSONObject appObj = leaderboardBanners.getJSONObject(rand);
            if (appObj == null) {
                return;
            }
            if (!appObj.has("package")
                    || !appObj.has("bannerUrl")) {
                return;
            }
            if (!AppUtils.isActivityAlive(activity)) {
                return;
            }

            String url = appObj.getString("bannerUrl");
            String packageName = appObj.getString("package");
            String imageUrl = AppUtils.getSpacesUrl(url);

            // The label is the part after the last dot, so "com.example.quotes" gives "quotes"; a
            // name with no dot is used whole.
            String[] packageParts = packageName.split("\\.");
            final String packageLast = packageParts[packageParts.length - 1];

            final AppCompatImageView appImageView = new AppCompatImageView(activity, null);
            com.bumptech.glide.Glide.with(activity).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(appImageView);

            FrameLayout.LayoutParams lppv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Existing children are not removed, so each call adds another image view to the
            // container.
            frameLayout.addView(appImageView, lppv);
            frameLayout.setVisibility(View.VISIBLE);

            appImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateLight(activity);
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                    AppUtils.openAppStore(activity, packageName);
                    // The "TAP - " prefix tells taps apart from the impression event logged below
                    // with the bare label.
                    AppUtils.logAnalyticsEvent(analytics, "AdsManager", "LEADERBOARD_BANNER", "TAP - " + packageLast);
                }
            });
            AppUtils.logAnalyticsEvent(analytics, "AdsManager", "LEADERBOARD_BANNER", packageLast);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Finish an activity (with or without ad).
     *
     * @param activity Activity context
     */
    public static void finishWithAd(Activity activity, boolean isBack) {
        try {
            // Eligible only when interstitials are on and the counter is past the threshold, for
            // example clickCount 13 with clickThreshold 12. Each path that skips the ad finishes
            // the activity only when isBack is true.
            boolean status = interstitialEnabled && clickCount > clickThreshold;
            if (!status
                    || failedLoadCount >= 5) {
                if (isBack) {
                    activity.finish();
                }
                return;
            }
            if (status && !AppUtils.isNetworkAvailable(activity)) {
                if (isBack) {
                    activity.finish();
                }
                return;
            }
            // No ad is ready, so a load is started for a later call and the activity finishes
            // without an ad. clickCount is kept, so the next eligible call can show the ad once it
            // has loaded.
            if (interstitialAd == null) {
                loadInterstitial(activity);
                if (isBack) {
                    activity.finish();
                }
                return;
            }
            if (interstitialAd != null) {
                if (interstitialEnabled) {
                    // A back navigation shortens the wait to 250 ms. Other calls use the current
                    // field value, which may already be 250 from an earlier back call.
                    interstitialDelayInMilSeconds = isBack ? 250 : interstitialDelayInMilSeconds;
                    if (interstitialAd != null && activity != null) {
                        clickCount = 0;
                        // clickCount is reset first, so the next ad needs the threshold to be
                        // passed again. Handler() binds to the calling thread's Looper, and
                        // InterstitialRunnable checks the field again when it runs. The activity
                        // is not finished here, even when isBack is true.
                        new Handler().postDelayed(new InterstitialRunnable(activity), interstitialDelayInMilSeconds);
                    } else if (isBack) {
                        activity.finish();
                    }
                } else if (isBack) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Each call moves finishWithAd one step toward clickThreshold; nothing here bounds the
     * counter.
     */
    public static void incrementClickCount() {
        clickCount++;
    }
}
