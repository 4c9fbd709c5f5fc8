/*
 * Backs the important-info ListView with a list the caller passes in, which the adapter then
 * changes in place. setData clears and refills that list through addData, addData appends to it,
 * and so every change ends in a single notify. Each row shows the item's creation time as
 * month-day hour:minute, followed by its content.
 */
package com.midenia.choiassociatedpress.rolling.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.rolling.bean.TimeItemsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the important-info list: the time (ctime, in seconds) and the text of each item.
 */
public class ImportantInfoAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's own list, not a copy, and getData hands the same object back, so edits
     * made through it change the rows without any notify.
     */
    private final ArrayList<TimeItemsBean.ArticleItem> data;

    public ImportantInfoAdapter(Context context, ArrayList<TimeItemsBean.ArticleItem> data) {
        this.context = context;
        this.data = data;
    }

    public ArrayList<TimeItemsBean.ArticleItem> getData() {
        return data;
    }

    public void setData(List<TimeItemsBean.ArticleItem> items) {
        data.clear();
        addData(items);
    }

    /**
     * All changes pass through here, so notifyDataSetChanged runs exactly once per setData or
     * addData call.
     */
    public void addData(List<TimeItemsBean.ArticleItem> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TimeItemsBean.ArticleItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item's id is used as the row id.
        return data.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused without checking its layout; this holds because the adapter
        // only ever inflates item_important_info.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_important_info, parent, false);
        // ctime is in seconds and DateFormat.format expects milliseconds, so ctime 60 becomes
        // 60000 ms; multiplying by 1000L keeps the product in long arithmetic.
        TimeItemsBean.ArticleItem item = data.get(position);
        ((TextView) view.findViewById(R.id.tv_time)).setText(DateFormat.format("MM-dd HH:mm", item.ctime * 1000L));
        ((TextView) view.findViewById(R.id.tv_content)).setText(item.content);
        return view;
    }
}
