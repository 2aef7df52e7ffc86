// Stand-in for the Google Mobile Ads SDK: the error passed to AdListener.onAdFailedToLoad. The
// stand-in's AdView reports every load as failed with "no fill"; no ad is ever loaded.
package com.google.android.gms.ads;

public final class LoadAdError {

    public LoadAdError(int code, String message) {
    }
}
