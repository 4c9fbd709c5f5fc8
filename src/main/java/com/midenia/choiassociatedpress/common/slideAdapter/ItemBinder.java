package com.midenia.choiassociatedpress.common.slideAdapter;

/**
 * Fills one row of a SlideAdapterBuilder list.
 */
public interface ItemBinder<T> {
    void onBind(SlideViewHolder holder, T item, int position);
}
