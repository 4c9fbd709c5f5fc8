package com.midenia.choiassociatedpress.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.event.UserSelectedEvent;
import com.midenia.choiassociatedpress.consult.model.Comment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The comments under an article: author, text and time. Tapping a comment posts a CommentEvent,
 * on which the screen opens the reply dialog for its author.
 */
public class CommentAdapter extends BaseAdapter {

    /** A comment was tapped to be replied to. */
    public static class CommentEvent extends UserSelectedEvent {
        public CommentEvent(Comment comment) {
            super(comment);
        }
    }

    private final LayoutInflater inflater;
    private final List<Comment> items = new ArrayList<>();

    public CommentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** The adapter's own list: callers add to it, then call notifyDataSetChanged. */
    public List<Comment> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Comment getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_consult_comment, parent, false);
        }
        final Comment comment = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.getName());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(comment.content);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(comment.time);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CommentEvent(comment));
            }
        });
        return convertView;
    }
}
