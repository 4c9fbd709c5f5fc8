package com.midenia.choiassociatedpress.common.recycle.swipe;

/**
 * Fills the left and right swipe menus of one row.
 */
public interface OnSwipeMenuCreateListener {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType, int position);
}
