// Stand-in for the Google Mobile Ads SDK: MobileAds entry point. It starts no SDK and contacts no
// server; initialize reports completion at once with an empty status. Written from the app's
// calls only, so that the project's code builds and runs without the real library.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    private static final InitializationStatus EMPTY_STATUS = new InitializationStatus() { };

    private MobileAds() {
    }

    /** Calls the listener synchronously, on the calling thread, with an empty status. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(EMPTY_STATUS);
        }
    }
}
