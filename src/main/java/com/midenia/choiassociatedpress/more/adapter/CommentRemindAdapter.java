/*
 * Renders a list of comment replies by reusing the row it is offered, or inflating the layout
 * given to the constructor, and filling that row's text views from the item at each position.
 */
package com.midenia.choiassociatedpress.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.more.bean.CommentResponse.CommentItem;

import java.util.List;

import platform.util.DateFormatter;

/**
 * One reply to the user's comments a row: who replied, the reply, the comment replied to, the time.
 */
public class CommentRemindAdapter extends CompatArrayAdapter<CommentItem> {

    public CommentRemindAdapter(Context context, int resource, List<CommentItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view, and its views are
            // looked up again on every bind.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // All four texts are set on each bind, so a reused row keeps nothing from the item it
        // showed before.
        CommentItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.uname);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.tv_replay_comment)).setText(item.oriComment);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(DateFormatter.formatTime(item.timestamp));
        return convertView;
    }
}
