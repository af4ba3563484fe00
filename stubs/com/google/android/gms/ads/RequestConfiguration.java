// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads) RequestConfiguration: global request
// settings (test device ids), which the stand-in's blank ads don't use.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
