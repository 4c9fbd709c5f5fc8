/*
 * A HorizontalScrollView that forwards each scroll position change to one optional listener after
 * the default handling has run.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHScrollView extends HorizontalScrollView {

    public ObservableHScrollView(Context context) {
        super(context);
    }

    public ObservableHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives the new and previous scroll offsets in the same order as View.onScrollChanged.
     */
    public interface ScrollViewListener {
        void onScrollChanged2(int left, int top, int oldLeft, int oldTop);
    }

    private ScrollViewListener scrollViewListener = null;

    /**
     * Only one listener is held; a new call replaces the old one, and null stops forwarding.
     */
    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged2(left, top, oldLeft, oldTop);
        }
    }
}
