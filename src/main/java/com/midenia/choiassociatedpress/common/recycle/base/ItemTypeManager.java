/*
 * Holds one ItemDelegate per view type in a sparse array. The adapter asks getItemViewType which
 * type an item gets, getDelegate for that type's layout, and bindItem to fill a holder. Delegates
 * are tried in ascending view-type order, and the first whose isForViewType accepts the item wins.
 */
package com.midenia.choiassociatedpress.common.recycle.base;

import android.support.v4.util.SparseArrayCompat;

/**
 * The row kinds of an adapter by view type: finds the delegate that takes an item and binds it.
 */
public class ItemTypeManager<T> {

    private final SparseArrayCompat<ItemDelegate<T>> delegates = new SparseArrayCompat<>();

    public ItemTypeManager<T> addDelegate(ItemDelegate<T> delegate) {
        // The next type is the current count, so delegates added this way get 0, 1, 2 and so on;
        // after an explicit type 1, this call also picks 1 and throws.
        return addDelegate(delegates.size(), delegate);
    }

    public ItemTypeManager<T> addDelegate(int viewType, ItemDelegate<T> delegate) {
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("view type " + viewType + " has a delegate already");
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public int delegateCount() {
        return delegates.size();
    }

    /** The view type of the first delegate that takes the item. */
    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("no delegate for the item at " + position);
    }

    public ItemDelegate<T> getDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void bindItem(RecycleViewHolder holder, T item, int position, long itemId) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convertItem(holder, item, position);
                // When no delegate matches, the holder is left unbound with no error, unlike
                // getItemViewType.
                return;
            }
        }
    }
}
