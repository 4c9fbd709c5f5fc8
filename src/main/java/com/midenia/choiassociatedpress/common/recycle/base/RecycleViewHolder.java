/*
 * A view holder whose bindData does nothing, so adapters fill rows through chained setText and
 * setOnClickListener calls on views looked up by id through getView.
 */
package com.midenia.choiassociatedpress.common.recycle.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

/**
 * A row of a BaseRecycleAdapter or SlideAdapterBuilder list: its views found once by id and kept
 * (BaseViewHolder.getView). Its adapter binds it, not bindData.
 */
public class RecycleViewHolder extends BaseViewHolder<Object> {

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }

    public static RecycleViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own layout params apply.
        return new RecycleViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void bindData(Object data, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
    }

    public View getItemView() {
        return itemView;
    }

    public RecycleViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public RecycleViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        // Returns this so calls chain, e.g. holder.setText(...).setOnClickListener(...).
        getView(id).setOnClickListener(listener);
        return this;
    }
}
