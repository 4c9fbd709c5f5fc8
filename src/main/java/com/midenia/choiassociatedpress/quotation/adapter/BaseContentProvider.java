/*
 * Holds the context, adapter, stock code and row list that concrete providers share. setItems
 * replaces the list's contents while keeping the same list object, so the reference returned by
 * getItems stays current, and addItems appends. By default isEnabled returns false, so no row is
 * pinned.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContentProvider<T> implements ItemsProvider<T> {
    protected Context context;
    @NonNull
    protected StockContentAdapter adapter;
    @NonNull
    protected String code = "";

    @NonNull
    protected List<T> items = new ArrayList<>();

    public BaseContentProvider(Context context, StockContentAdapter adapter, String code) {
        this.context = context;
        this.adapter = adapter;
        this.code = code;
    }

    @Override
    @NonNull
    public List<T> getItems() {
        return items;
    }

    @Override
    public void setItems(@NonNull List<T> items) {
        // Clearing and refilling in place, instead of assigning a new list, keeps every holder of
        // the getItems reference looking at current data.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void addItems(@NonNull List<T> items) {
        this.items.addAll(items);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

}
