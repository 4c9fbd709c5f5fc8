/*
 * MultiTypeAdapter that returns the one holder class it was given for every data row, so all items
 * share one view type; in load-more mode the footer row still uses the footer class.
 */
package com.midenia.choiassociatedpress.common.adapter;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Base Single Type Adapter.
 */
public class SingleTypeAdapter<T> extends MultiTypeAdapter<T> {

    /**
     * Typed to the adapter's T, which lets BaseViewHolder use the typed click-listener cast for
     * this adapter.
     */
    private Class<? extends BaseViewHolder<T>> viewClass;

    public SingleTypeAdapter(Class<? extends BaseViewHolder<T>> viewClass, List<T> items) {
        super(items);
        this.viewClass = viewClass;
    }

    public SingleTypeAdapter(Class<? extends BaseViewHolder<T>> viewClass) {
        this(viewClass, null);
    }

    @NonNull
    @Override
    public Class<? extends BaseViewHolder> getViewHolderClass(T item, int position) {
        return viewClass;
    }
}
