/*
 * A LinearLayoutManager whose smooth scroll to a position runs faster than the default. It stops
 * with the target item's start a set offset below the list start, whatever the snap preference.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class FastScrollManger extends LinearLayoutManager {
    private LinearSmoothScroller smoothScroller;
    private int scrollOffset;

    public FastScrollManger(Context context) {
        super(context);
        // One scroller is created here and reused; each smoothScrollToPosition call only sets a
        // new target on it.
        smoothScroller = new LinearSmoothScroller(context) {

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FastScrollManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The base value is milliseconds per pixel, so scaling it by 0.7 cuts each scroll
                // to 70 percent of its usual time.
                return super.calculateSpeedPerPixel(displayMetrics) * 0.7f;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The view's end and the snap preference are ignored, and the view's start lands
                // at the box start plus scrollOffset. For example, box start 0, view start 500 and
                // offset 90 give dt -410, which leaves the view at 90.
                return (boxStart - viewStart) + scrollOffset;
            }
        };
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public void setScrollOffset(int height){
        // The offset is 10 px less than the given height, so 100 gives 90. It is read at scroll
        // time, so it must be set before scrolling.
        scrollOffset = height - 10;
    }
}
