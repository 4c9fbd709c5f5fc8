/*
 * Wraps an ItemBinder's view as itemView; the adapters cast itemView back to the binder when
 * binding.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.adapter;

import android.support.v7.widget.RecyclerView;

import com.midenia.choiassociatedpress.photo.platform.photo.widget.ItemBinder;

class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    ItemViewHolder(ItemBinder<T> itemView) {
        super(itemView.getView());
    }
}
