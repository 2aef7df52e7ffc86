// Stand-in for the Google Mobile Ads SDK: a loaded native ad. The stand-in never creates one
// (its AdLoader delivers nothing); the type exists so the project's code compiles and runs.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    /** The ad's headline text, or null. */
    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
