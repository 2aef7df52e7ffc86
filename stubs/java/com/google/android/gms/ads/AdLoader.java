// Stand-in for the Google Mobile Ads SDK: the native ad loader. It never delivers a native ad:
// loadAd does nothing and isLoading is always false. Plain stand-in that lets the project's
// code run; it loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {

    private AdLoader() {
    }

    /** Loads nothing; no listener is ever called. */
    public void loadAd(AdRequest request) {
    }

    /** Always false: the stand-in never has a load in progress. */
    public boolean isLoading() {
        return false;
    }

    public static final class Builder {

        public Builder(Context context, String adUnitId) {
        }

        /** The listener is accepted and never called. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
