/*
 * Contract for one pluggable list section. A provider owns its item list, builds the row views and
 * reports their view types, says which pull gestures are allowed, and loads data through refresh
 * and loadMore, usually telling the owning adapter when the data changes.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public interface ItemsProvider<T> {

    @NonNull
    List<T> getItems();

    void setItems(@NonNull List<T> items);

    /**
     * View-type ids that getItemViewType may return. The providers shown use 0, 1, 4 and 8.
     */
    int VIEW_TYPE_0 = 0;
    int VIEW_TYPE_1 = 1;
    int VIEW_TYPE_2 = 2;
    int VIEW_TYPE_3 = 3;
    int VIEW_TYPE_4 = 4;
    int VIEW_TYPE_5 = 5;
    int VIEW_TYPE_6 = 6;
    int VIEW_TYPE_7 = 7;
    int VIEW_TYPE_8 = 8;
    int VIEW_TYPE_9 = 9;


    View getView(int position, View convertView, ViewGroup parent);

    int getItemViewType(int position);

    boolean isEnabled(int position);

    PullToRefreshBase.Mode getPullMode();

    void addItems(@NonNull List<T> items);

    void refresh();

    void loadMore();

}
