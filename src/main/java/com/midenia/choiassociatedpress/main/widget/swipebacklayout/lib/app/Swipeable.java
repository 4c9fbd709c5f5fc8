/*
 * Contract the swipe-back activities implement: expose the layout, toggle the gesture, and scroll
 * away to finish.
 */
package com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.app;

import com.midenia.choiassociatedpress.main.widget.swipebacklayout.lib.SwipeBackLayout;

public interface  Swipeable {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
