// Stand-in for the Google native ad templates library: the style handed to TemplateView. The
// app only passes a default style, so this carries no settings. Plain stand-in that lets the
// project's code run; it shows no ad.
package net.raltatia.hot_trends.ui;

public final class NativeTemplateStyle {

    public NativeTemplateStyle() {
    }
}
