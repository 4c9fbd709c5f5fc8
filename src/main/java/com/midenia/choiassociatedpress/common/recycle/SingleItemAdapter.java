/*
 * An adapter for lists with one layout: the constructor registers a single delegate that accepts
 * every item, uses the given layout id, and forwards binding to the abstract convertItem that
 * subclasses implement.
 */
package com.midenia.choiassociatedpress.common.recycle;

import android.content.Context;
import android.view.LayoutInflater;

import com.midenia.choiassociatedpress.common.recycle.base.ItemDelegate;
import com.midenia.choiassociatedpress.common.recycle.base.RecycleViewHolder;

import java.util.List;

/**
 * 功能描述：只有一个数据类型的adapter
 */
public abstract class SingleItemAdapter<T> extends BaseRecycleAdapter<T> {


    /**
     * items2 and context4 refer to the same list and context held by the base class.
     */
    protected List<T> items2;
    protected LayoutInflater inflater;
    protected int layoutId;
    protected Context context4;

    public SingleItemAdapter(Context context, final int layoutId, List<T> items) {
        super(context, items);
        this.context4 = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items2 = items;
        addDelegate(new ItemDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item means all positions share this delegate's view type.
                return true;
            }

            @Override
            public void convertItem(RecycleViewHolder holder, T item, int position) {
                SingleItemAdapter.this.convertItem(holder, item, position);
            }
        });
    }

    protected abstract void convertItem(RecycleViewHolder holder, T item, int position);
}
