// Stand-in for the Google Mobile Ads SDK: a banner view. It loads no ad and shows no ad; it is a
// plain FrameLayout that paints a grey placeholder as tall as its AdSize, so the ad place stays
// visible, and reports every load to its AdListener as failed. Plain stand-in that lets the
// project's code run.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private static final int PLACEHOLDER_COLOR = 0xFFDDDDDD;
    private static final int ERROR_CODE_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingResult;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** Sets the size of the placeholder; a null size or INVALID gives a zero-height view. */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads nothing. After the call returns, the listener set at that moment (if any) gets
     * onAdFailedToLoad on the main thread. Does nothing after destroy().
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        cancelPending();
        pendingResult = new Runnable() {
            @Override
            public void run() {
                pendingResult = null;
                AdListener listener = adListener;
                if (!destroyed && listener != null) {
                    listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad: stand-in ads library"));
                }
            }
        };
        mainHandler.post(pendingResult);
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Drops any pending load result; later loadAd calls do nothing. */
    public void destroy() {
        destroyed = true;
        cancelPending();
    }

    private void cancelPending() {
        if (pendingResult != null) {
            mainHandler.removeCallbacks(pendingResult);
            pendingResult = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightPx = adSize == null ? 0 : adSize.getHeightInPixels(getContext());
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
    }
}
