package com.midenia.choiassociatedpress.rolling.adapter;

import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

import java.util.List;

/**
 * The multi-type list adapter of the talk column and free-talk lists (their holders cast it to
 * MultiTypeAdapter), with the click listener set under the name those screens use.
 */
public class RollingAdapter extends MultiTypeAdapter {

    public RollingAdapter(List<ViewTypeResolver> items) {
        super(items);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }
}
