package com.midenia.choiassociatedpress.common.recycle.base;

/**
 * One kind of row of a BaseRecycleAdapter: its layout, which items it shows and how it binds one.
 */
public interface ItemDelegate<T> {

    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convertItem(RecycleViewHolder holder, T item, int position);
}
