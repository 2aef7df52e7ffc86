/*
 * Image button styled with imageButtonStyle that returns false from requestRectangleOnScreen, so
 * it does not pass requests to show its own area up to its parents, and such requests do not
 * scroll an enclosing scroll view.
 */
package net.raltatia.hot_trends.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import net.raltatia.hot_trends.R;

import androidx.appcompat.widget.AppCompatImageButton;

public final class NonScrollImageButton
        extends AppCompatImageButton {
    public NonScrollImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.imageButtonStyle);
    }

    @Override
    public final boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        return false;
    }
}
