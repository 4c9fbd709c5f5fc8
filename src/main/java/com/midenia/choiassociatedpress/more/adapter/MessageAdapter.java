/*
 * Backs the message centre's list with a list of notice items that it owns. Callers change entries
 * through getData() and then call notifyDataSetChanged, and each row is redrawn from the item's
 * name, description and red-dot value.
 */
package com.midenia.choiassociatedpress.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.more.bean.NoticeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the message centre: name, description and a red dot while something is unread.
 */
public class MessageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty and is never replaced, so the list that getData returns stays the live backing
     * store.
     */
    private final List<NoticeResponse.NoticeItem> data = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the backing list itself, not a copy: changes made to it show on the next
     * notifyDataSetChanged.
     */
    public List<NoticeResponse.NoticeItem> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NoticeResponse.NoticeItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since entries carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_center, parent, false);
        }
        NoticeResponse.NoticeItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.desc);
        // Any non-zero red dot shows the dot, whatever its value; zero hides it, which is what
        // tapping an entry in the message centre sets.
        convertView.findViewById(R.id.iv_red_dot).setVisibility(item.redDot != 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
