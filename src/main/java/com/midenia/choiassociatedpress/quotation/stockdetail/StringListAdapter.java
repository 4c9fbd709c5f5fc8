/*
 * Minimal RecyclerView adapter that shows one string per row in a single text view, reading the
 * caller's list by reference.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_test_list, null);
        return new StringViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((StringViewHolder) holder).titleView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list, so the owner must notify the adapter after changing it.
        return items.size();
    }

    private class StringViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public StringViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            // The view lookup happens once per holder, so binding only sets text on the stored
            // view.
            titleView = (TextView) itemView.findViewById(R.id.tv_item);
        }
    }
}
