// Stand-in for the Google Mobile Ads SDK: the status handed to OnInitializationCompleteListener.
// The stand-in always hands over an empty status; the app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
