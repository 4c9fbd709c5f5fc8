/*
 * Lays out a list of fixed header views, then the rows of another adapter, then fixed footer
 * views, in one RecyclerView list. Positions are split into these three runs. Each header or
 * footer gets its own view type, so onCreateViewHolder can find its view again from the type
 * alone. Inner rows keep the inner adapter's types, holders and binding.
 */
package com.midenia.choiassociatedpress.common.recycle.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header views above its rows and footer views below them.
 */
public class HeaderFooterRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets type 100000 + i, and footer j gets type 200000 + j.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderFooterRecycleAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFooterView(View view) {
        footers.add(view);
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public int getFootersCount() {
        return footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with two headers, three inner rows and one footer: positions 0 and 1 give 100000
        // and 100001, positions 2 to 4 give the inner types of rows 0 to 2, and position 5 gives
        // 200000 + 3 - 3 = 200000.
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int innerPosition = position - headers.size();
        if (innerPosition < inner.getItemCount()) {
            return inner.getItemViewType(innerPosition);
        }
        return TYPE_FOOTER + innerPosition - inner.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type counts as a footer or header only when its offset indexes an added view; any
        // other type goes to the inner adapter.
        if (viewType >= TYPE_FOOTER && viewType - TYPE_FOOTER < footers.size()) {
            // The holder wraps the added view itself, so nothing is inflated.
            return new FixedHolder(footers.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER && viewType - TYPE_HEADER < headers.size()) {
            return new FixedHolder(headers.get(viewType - TYPE_HEADER));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are left unbound, and inner rows get their position shifted
        // back by the header count.
        int innerPosition = position - headers.size();
        if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
            inner.onBindViewHolder(holder, innerPosition);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
