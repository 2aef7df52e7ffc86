// Stand-in for the Google Mobile Ads SDK: banner load callbacks. Every method does nothing by
// default; callers override the ones they need. With the stand-in only onAdFailedToLoad is
// ever called, since no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Never called by the stand-in: it loads no ad. */
    public void onAdLoaded() {
    }

    /** Called once, on the main thread, after each AdView.loadAd. */
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
