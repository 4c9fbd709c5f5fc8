/*
 * RecyclerView holder base that MultiTypeAdapter builds reflectively through its (View)
 * constructor. The adapter sets adapter and context after construction and sets position and data
 * just before each bind call. Subclasses look up child views through a per-holder id cache and
 * report clicks, which are routed to the adapter's item click listener.
 */
package com.midenia.choiassociatedpress.common.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Base Holder.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Package-private so MultiTypeAdapter can fill these in; adapter is null until createHolder
     * assigns it.
     */
    Context context;
    MultiTypeAdapter<?> adapter;

    int position;

    T data;

    /**
     * Id-to-view cache filled lazily by findView.
     */
    private SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        views = new SparseArray<>();
    }

    public Context getContext() {
        return context;
    }

    protected void dispatchClick(int id) {
        // Uses the data and position written by the latest bindViewHolder, so it reflects the row
        // currently bound.
        dispatchItemEvent(this, data, position, id);
    }

    @SuppressWarnings("unchecked")
    protected void dispatchItemEvent(BaseViewHolder holder, T data, int position, int id) {
        // Without a listener the click is dropped; adapter must already be set by createHolder.
        if (adapter.itemClickListener != null) {
            // A SingleTypeAdapter's listener is cast with this holder's T; other adapters use the
            // raw listener type.
            if (adapter instanceof SingleTypeAdapter) {
                ((MultiTypeAdapter.OnItemClickListener<T>) adapter.itemClickListener).onItemClick(holder, data, position, id);
            } else {
                ((MultiTypeAdapter.OnItemClickListener) adapter.itemClickListener).onItemClick(holder, data, position, id);
            }
        }
    }

    public abstract void bind(T data, int position);

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int id) {
        // A null result is stored too, but SparseArray.get also returns null then, so a missing id
        // is looked up again on each call.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.append(id, view);
        }
        // Unchecked cast to the caller's type; a mismatch surfaces as ClassCastException at the
        // call site.
        return (V) view;
    }

    public T getData() {
        return data;
    }

    public MultiTypeAdapter<?> getAdapter() {
        return adapter;
    }
}
