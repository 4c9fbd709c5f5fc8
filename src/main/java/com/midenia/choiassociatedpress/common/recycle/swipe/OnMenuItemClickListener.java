package com.midenia.choiassociatedpress.common.recycle.swipe;

/**
 * Told of a tap on an item of a row's swipe menu; the helper says which row, menu and item.
 */
public interface OnMenuItemClickListener {
    void onItemClick(SwipeAdapterHelper helper);
}
