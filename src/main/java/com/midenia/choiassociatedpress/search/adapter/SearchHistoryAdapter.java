/*
 * Shows saved search terms as a list of SearchHistoryItemView rows and lets each row delete its
 * own term. The list set through setHistory is used directly, so a delete removes the term from
 * that shared list and from SearchHistoryStore, refreshes the rows, then tells the optional
 * OnDeleteListener.
 */
package com.midenia.choiassociatedpress.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midenia.choiassociatedpress.search.util.SearchHistoryStore;
import com.midenia.choiassociatedpress.search.widget.SearchHistoryItemView;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
    private ArrayList<String> history;
    protected final Context context;

    public SearchHistoryAdapter(final Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list without copying it, so deletes change that list too; it must be set
     * before the adapter is attached, because getCount reads it.
     */
    @SuppressWarnings("unchecked")
    public void setHistory(final ArrayList str) {
        this.history = str;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(final int i) {
        return history.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        // A recycled view is reused only when it is already a history row; anything else is
        // replaced.
        if (view == null || !(view instanceof SearchHistoryItemView)) {
            view = new SearchHistoryItemView(this.context);
        }

        final SearchHistoryItemView itemView = (SearchHistoryItemView) view;
        itemView.setItemName((String) this.getItem(i));
        // A new listener is set on every bind, so a recycled row deletes the name it shows now;
        // remove drops only the first entry equal to that name.
        itemView.setItemDeteleClick(new SearchHistoryItemView.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(String name) {
                history.remove(name);
                SearchHistoryStore.removeHistory(name);
                SearchHistoryAdapter.this.notifyDataSetChanged();
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });

        return view;
    }

    private OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
