// Stand-in for the Google Mobile Ads SDK: a banner size in dp. The stand-in's AdView uses it only
// to size a grey placeholder. Plain stand-in that lets the project's code run; it loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /** Returned when no size could be worked out. Its height is 0, so no placeholder shows. */
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;
    private boolean adaptive;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An inline adaptive banner: the given width, and a height of at most maxHeight (50 here). */
    public static AdSize getInlineAdaptiveBannerAdSize(int width, int maxHeight) {
        return new AdSize(width, Math.min(maxHeight, 50));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
