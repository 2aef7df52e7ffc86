// Stand-in for the Google Mobile Ads SDK: an ad request. It carries nothing, because the
// stand-in loads no ad; only the builder the app calls is provided.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
