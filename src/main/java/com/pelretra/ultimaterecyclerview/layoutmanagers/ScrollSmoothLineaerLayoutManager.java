/*
 * Replaces the speed of smoothScrollToPosition so that time grows linearly with distance, at
 * duration milliseconds per full width or height. For example, duration 500 on a list 1000 px tall
 * makes a 250 px scroll take 125 ms.
 */
package com.pelretra.ultimaterecyclerview.layoutmanagers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smooth scrolls take duration milliseconds for each screen length
 * they travel.
 */
public class ScrollSmoothLineaerLayoutManager extends LinearLayoutManager {

    private final int duration;

    public ScrollSmoothLineaerLayoutManager(Context context, int orientation, boolean reverseLayout, int duration) {
        super(context, orientation, reverseLayout);
        this.duration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                int screen = getOrientation() == VERTICAL ? getHeight() : getWidth();
                // The divisor is kept at 1 or more for a list not yet laid out, and the time is
                // rounded up.
                return (int) Math.ceil(Math.abs(dx) * (float) duration / Math.max(1, screen));
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
