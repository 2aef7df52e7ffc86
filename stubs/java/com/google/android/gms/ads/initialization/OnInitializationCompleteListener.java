// Stand-in for the Google Mobile Ads SDK: the callback MobileAds.initialize calls when it is done.
// Plain stand-in that lets the project's code run; no SDK is initialised.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
