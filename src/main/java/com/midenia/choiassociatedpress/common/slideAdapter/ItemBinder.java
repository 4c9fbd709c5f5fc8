package com.midenia.choiassociatedpress.common.slideAdapter;

import com.midenia.choiassociatedpress.common.recycle.base.RecycleViewHolder;

/**
 * Fills one row of a SlideAdapterBuilder list.
 */
public interface ItemBinder<T> {
    void onBind(RecycleViewHolder holder, T item, int position);
}
