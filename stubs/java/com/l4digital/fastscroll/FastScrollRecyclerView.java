// Stand-in for the FastScroll library's FastScrollRecyclerView: a plain RecyclerView that can be
// inflated from a layout. It draws no fast-scroll thumb or bubble (scroll bars are whatever the
// layout asks of the platform). Plain stand-in that lets the project's code run without the real
// library.
package com.l4digital.fastscroll;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FastScrollRecyclerView extends RecyclerView {

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
