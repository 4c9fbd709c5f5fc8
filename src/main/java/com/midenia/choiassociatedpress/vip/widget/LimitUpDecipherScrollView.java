/*
 * A horizontal scroll view that takes part in the plate-wide scroll syncing run by
 * LimitUpDecipherDataListView. Touching it makes it the list's current scroll view, and only that
 * view forwards its scroll changes to syncScroll. Views moved by the sync take the normal path, so
 * syncing cannot feed back on itself. It can also report content width, view width and offset on
 * each scroll computation.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LimitUpDecipherScrollView extends HorizontalScrollView {
    LimitUpDecipherDataListView dataListView;
    private OnScrolledListener scrollListener;
    private int plateIndex;

    public LimitUpDecipherScrollView(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LimitUpDecipherScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitUpDecipherScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dataListView != null) {
            // Claimed on every touch event, not just ACTION_DOWN, so the view under the finger
            // stays the sync source.
            dataListView.currentScrollView = this;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Views scrolled by syncScroll arrive here as non-current and take the normal path, which
        // keeps them from starting a sync of their own.
        if (dataListView == null || dataListView.currentScrollView != this) {
            super.onScrollChanged(l, t, oldl, oldt);
        } else {
            dataListView.syncScroll(l, t, oldl, oldt, plateIndex);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollListener != null) {
            // getChildAt(0) assumes the single content child exists. With content 800 wide in a
            // view 300 wide, scrollX runs from 0 to 500.
            scrollListener.onScrolled(getChildAt(0).getMeasuredWidth(), getMeasuredWidth(), getScrollX());
        }
    }

    public void setPlateIndex(int plateIndex) {
        this.plateIndex = plateIndex;
    }

    public int getPlateIndex() {
        return plateIndex;
    }

    public void setDataListView(LimitUpDecipherDataListView dataListView) {
        this.dataListView = dataListView;
    }

    public void setOnScrolledListener(OnScrolledListener l) {
        scrollListener = l;
    }

    public interface OnScrolledListener {
        void onScrolled(int contentWidth, int viewWidth, int scrollX);
    }

}
