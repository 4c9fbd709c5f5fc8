package com.midenia.choiassociatedpress.common.slideAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.common.recycle.base.RecycleViewHolder;

import java.util.List;

/**
 * A one-layout list adapter set up in a chain: create(items).itemLayout(...).binder(...)
 * .attachTo(recyclerView). The items stay the caller's list. Side menu layouts of 0 mean none.
 */
public class SlideAdapterBuilder<T> extends RecyclerView.Adapter<RecycleViewHolder> {

    private final List<T> items;
    private int layoutRes;
    private ItemBinder<T> binder;

    private SlideAdapterBuilder(List<T> items) {
        this.items = items;
    }

    public static <T> SlideAdapterBuilder<T> create(List<T> items) {
        return new SlideAdapterBuilder<>(items);
    }

    /** The row layout, and the left and right menu layouts with their width ratios. */
    public SlideAdapterBuilder<T> itemLayout(int layoutRes, int leftMenuRes, float leftMenuRatio,
                                             int rightMenuRes, float rightMenuRatio) {
        this.layoutRes = layoutRes;
        return this;
    }

    public SlideAdapterBuilder<T> binder(ItemBinder<T> binder) {
        this.binder = binder;
        return this;
    }

    public SlideAdapterBuilder<T> attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleViewHolder.create(parent.getContext(), parent, layoutRes);
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, int position) {
        if (binder != null) {
            binder.onBind(holder, items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
