/*
 * Multi-type adapter that can redraw every row from a given index to the end of the list.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;

import java.util.List;

public abstract class PartialRefreshAdapter<T> extends MultiTypeAdapter<T> {

    public PartialRefreshAdapter(List<T> items) {
        super(items);
    }

    /**
     * For example, with 10 items and start 3, rows 3 to 9 (seven rows) are rebound; start equal to
     * the count notifies zero rows.
     */
    public void refreshRange(int start) {
        notifyItemRangeChanged(start,getItemCount() - start);
    }

}
