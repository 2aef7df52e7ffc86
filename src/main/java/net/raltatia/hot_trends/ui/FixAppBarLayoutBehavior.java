/*
 * Extends the app bar's coordinator behavior so that a fling stops feeding nested scroll once the
 * bar is fully expanded or fully collapsed. Each nested-scroll callback lets the base class move
 * the bar first and then checks the edge.
 */
package net.raltatia.hot_trends.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.ViewCompat;

public final class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    // Stops a non-touch (fling) nested scroll once the app bar has reached its top or bottom edge.
    public final void stopNestedScrollAtEdge(int dyConsumed, AppBarLayout child, View target, int type) {
        if(type == ViewCompat.TYPE_NON_TOUCH) {
            int top = this.getTopAndBottomOffset();
            // An offset of 0 means fully expanded and minus the total scroll range means fully
            // collapsed. With a range of 200, an offset of -200 and a delta of 15, the fling is
            // stopped.
            if(dyConsumed < 0 && top == 0 || dyConsumed > 0 && top == -child.getTotalScrollRange()) {
                // Targets that do not implement NestedScrollingChild2 are left scrolling.
                if(target instanceof NestedScrollingChild2) {
                    ((NestedScrollingChild2)target).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                }
            }
        }

    }

    /**
     * A coordinator inflates a behavior named in a layout attribute through this two-argument
     * constructor.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Passes the requested dy, checked after the base class has pre-scrolled the bar.
        this.stopNestedScrollAtEdge(dy, child, target, type);
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // Passes only the part of the scroll the target could not consume.
        this.stopNestedScrollAtEdge(dyUnconsumed, child, target, type);
    }
}
