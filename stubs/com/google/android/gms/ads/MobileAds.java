// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads) MobileAds: the global request
// configuration has nothing to configure in the stand-in's blank ads.
package com.google.android.gms.ads;

public class MobileAds {

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
