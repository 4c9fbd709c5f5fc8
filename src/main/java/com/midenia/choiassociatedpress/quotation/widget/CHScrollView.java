/*
 * Horizontal scroller for rows that scroll together under an OptionalFragment. Touching one makes
 * it the fragment's hScrollView, and scroll changes from that view are handed to
 * fragment.syncScrollOthers. Whenever computeScroll runs, it also reports content width, its own
 * width and scroll offset to an optional ScrollListener.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.midenia.choiassociatedpress.quotation.OptionalFragment;

public class CHScrollView extends HorizontalScrollView {

    OptionalFragment fragment;
    private ScrollListener scrollListener;

    public CHScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Marks this view as the one being dragged before normal touch handling.
        if (fragment != null) {
            fragment.hScrollView = this;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the touched view drives syncing, and all other views take the plain path.
        if (fragment != null && fragment.hScrollView == this) {
            fragment.syncScrollOthers(l, t, oldl, oldt);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scrollListener != null) {
            // getChildAt(0) requires the scroller to hold a child whenever a listener is set.
            scrollListener.onScrolled(getChildAt(0).getMeasuredWidth(), getMeasuredWidth(), getScrollX());
        }
    }

    public void bindFragment(OptionalFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnScrolledListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface ScrollListener {
        void onScrolled(int childWidth, int width, int scrollX);
    }
}
