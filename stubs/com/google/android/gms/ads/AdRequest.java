// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads) AdRequest: the ad service is not
// reachable here, so a request carries nothing; the stand-in ad views answer it at once with blank content.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
