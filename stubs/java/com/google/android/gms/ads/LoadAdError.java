// Stand-in for the Google Mobile Ads SDK: the error passed to AdListener.onAdFailedToLoad. The
// stand-in's AdView reports every load as failed with "no fill"; no ad is ever loaded.
package com.google.android.gms.ads;

public final class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
