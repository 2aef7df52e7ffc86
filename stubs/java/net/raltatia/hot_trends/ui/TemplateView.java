// Stand-in for the Google native ad templates library: the view that lays out a native ad. It
// is a plain FrameLayout that shows nothing while no ad is set; given an ad it shows only the
// ad's headline as text. With the stand-in ads library no native ad is ever loaded, so in
// practice it stays empty.
package net.raltatia.hot_trends.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    private NativeTemplateStyle styles;
    private NativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    /** Shows the ad's headline, or nothing when the ad is null. */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        removeAllViews();
        if (nativeAd == null) {
            return;
        }
        TextView headline = new TextView(getContext());
        String text = nativeAd.getHeadline();
        headline.setText(text == null ? "" : text);
        addView(headline, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
