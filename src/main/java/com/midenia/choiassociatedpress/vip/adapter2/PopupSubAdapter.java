/*
 * Shows each product's title as a single TextView row in a popup list.
 */
package com.midenia.choiassociatedpress.vip.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.vip.model.ProductItem;

import java.util.List;

public class PopupSubAdapter extends BaseAdapter {
    private List<ProductItem> items;
    private Context context;

    public PopupSubAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ProductItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData; getItem and
        // getView still need the list set.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same ID, 0.
        return 0L;
    }

    @Override
    public View getView(int position, View view, ViewGroup group) {
        TextView textView;
        if (view == null) {
            // The item layout's root is a TextView, which is cast and reused directly as the row.
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_popwindow_sub, group, false);
        } else {
            textView = (TextView) view;
        }
        textView.setText(items.get(position).getTitle());
        return textView;
    }
}
