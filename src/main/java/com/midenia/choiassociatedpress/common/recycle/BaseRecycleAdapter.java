/*
 * A RecyclerView adapter that hands view-type choice, layout and binding for each item to
 * delegates registered in an ItemTypeManager. RecyclerView asks getItemViewType, then
 * onCreateViewHolder inflates the chosen delegate's layout into a RecycleViewHolder, and
 * onBindViewHolder binds the item through the manager and attaches click and long-click callbacks
 * that forward to an optional ItemEventListener. The item list passed in is held by reference and
 * changed in place by add, addAll and clear.
 */
package com.midenia.choiassociatedpress.common.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.common.recycle.base.ItemDelegate;
import com.midenia.choiassociatedpress.common.recycle.base.ItemTypeManager;
import com.midenia.choiassociatedpress.common.recycle.base.RecycleViewHolder;

import java.util.List;

/**
 * 功能描述：recycler view 多类型工具
 */
public class BaseRecycleAdapter<T> extends RecyclerView.Adapter {

    protected ItemEventListener listener;//item 事件
    protected ItemTypeManager itemTypes;//type 管理
    protected List<T> items;
    protected Context context;
    private String tag;

    /**
     * recycler 重写的接口
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns a RecycleViewHolder.
        bindViewHolder((RecycleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseRecycleAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        itemTypes = new ItemTypeManager<>();
    }

    public void addAll(List<T> data) {
        // No notify call is made here or in add and clear, so callers must refresh the
        // RecyclerView themselves.
        items.addAll(data);
    }

    public void add(T data) {
        items.add(data);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getItemViewType(int position) {
        if (!hasDelegates()) {
            // With no delegates this falls back to the default view type from
            // RecyclerView.Adapter.
            return super.getItemViewType(position);
        }
        return itemTypes.getItemViewType(items.get(position), position);
    }

    public RecycleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutId = itemTypes.getDelegate(viewType).getLayoutId();
        RecycleViewHolder viewHolder = RecycleViewHolder.create(context, parent, layoutId);
        // Hook for subclasses to set up a new holder, called once per created holder before it is
        // bound.
        onViewHolderCreated(viewHolder, viewHolder.getItemView());
        return viewHolder;
    }

    public void onViewHolderCreated(RecycleViewHolder holder, View itemView) {
    }

    public void bindItem(RecycleViewHolder holder, T item, List<T> items, long itemId) {
        // The position passed on is read from the holder, not taken from the bind call.
        itemTypes.bindItem(holder, item, holder.getAdapterPosition(),itemId);
    }

    /**
     * bindClickListeners passes the view type here; returning false leaves that type without click
     * handlers.
     */
    protected boolean isClickEnabled(int position) {
        return true;
    }

    protected void bindClickListeners(final RecycleViewHolder holder, int viewType, final long itemId) {
        if (isClickEnabled(viewType)) {
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Position is read at click time so it follows moves since binding, while
                        // itemId is the value captured at bind time.
                        int position = holder.getAdapterPosition();
                        listener.onItemClick(v, holder, position,itemId);
                    }
                }
            });

            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        int position = holder.getAdapterPosition();
                        return listener.onItemLongClick(v, holder, position,itemId);
                    }
                    // Without a listener the long click is not consumed.
                    return false;
                }
            });
        }
    }

    public void bindViewHolder(RecycleViewHolder holder, int position) {
        // Items are bound before listeners are attached; both run on every bind, replacing earlier
        // listeners.
        bindItem(holder, items.get(position), items,getItemId(position));
        int viewType = holder.getItemViewType();
        bindClickListeners(holder, viewType,getItemId(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public BaseRecycleAdapter addDelegate(ItemDelegate<T> itemDelegate) {
        itemTypes.addDelegate(itemDelegate);
        return this;
    }

    public BaseRecycleAdapter addDelegate(int type, ItemDelegate<T> itemDelegate) {
        itemTypes.addDelegate(type, itemDelegate);
        return this;
    }

    protected boolean hasDelegates() {
        return itemTypes.delegateCount() > 0;
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the item bound at position 3 reports itemId 3.
        return position;
    }


    /**
     * item 事件
     */
    public interface ItemEventListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position,long itemId);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position,long itemId);
    }
}
