// Stand-in for the Google Mobile Ads SDK: native ad options. Carries nothing, since the
// stand-in loads no ad; only the builder the app calls is provided.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder() {
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
