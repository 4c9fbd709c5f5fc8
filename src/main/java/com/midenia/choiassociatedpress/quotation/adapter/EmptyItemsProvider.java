/*
 * Stands in for a list section that has no content: it reports an empty item list, builds no
 * views, turns pulling off and ignores every attempt to set, add, refresh or load items, so any
 * caller can treat it like a real provider.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Collections;
import java.util.List;

public class EmptyItemsProvider implements ItemsProvider<Object> {

    @NonNull
    @Override
    public List<Object> getItems() {
        return Collections.emptyList();
    }

    @Override
    public void setItems(@NonNull List<Object> items) {

    }

    @Override
    public void addItems(@NonNull List<Object> items) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view is built; a caller that sizes the list from getItems gets zero rows and has no
        // position to ask for.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadMore() {

    }
}
