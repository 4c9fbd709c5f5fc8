package com.midenia.choiassociatedpress.common.recycle.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A row of a BaseRecycleAdapter: its views found once by id and kept.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }

    public static RecycleViewHolder create(Context context, ViewGroup parent, int layoutId) {
        return new RecycleViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public RecycleViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}
