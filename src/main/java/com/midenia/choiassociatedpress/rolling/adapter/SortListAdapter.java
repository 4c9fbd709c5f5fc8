package com.midenia.choiassociatedpress.rolling.adapter;

import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

import java.util.List;

/**
 * The multi-type list adapter of the talk topic-sort list.
 */
public class SortListAdapter extends RollingAdapter {

    public SortListAdapter(List<ViewTypeResolver> items) {
        super(items);
    }
}
