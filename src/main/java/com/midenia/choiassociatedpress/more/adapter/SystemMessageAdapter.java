/*
 * Fills each system-message row, recycled or freshly inflated from the layout passed to the
 * constructor, with the item's message text and its timestamp as formatted by DateFormatter.
 */
package com.midenia.choiassociatedpress.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.more.bean.PushResponse.PushItem;

import java.util.List;

import platform.util.DateFormatter;

/**
 * One system message a row: its text and its time.
 */
public class SystemMessageAdapter extends CompatArrayAdapter<PushItem> {

    public SystemMessageAdapter(Context context, int resource, List<PushItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is given, and both texts are rewritten
            // on every bind, so a reused row shows only the current item.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        PushItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.message);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateFormatter.formatTime(item.timestamp));
        return convertView;
    }
}
