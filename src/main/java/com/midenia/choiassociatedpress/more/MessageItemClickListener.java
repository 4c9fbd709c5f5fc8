package com.midenia.choiassociatedpress.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the entry tapped in the message centre (after the list's headers: the pull header and the line): system messages,
 * then comment reminders; the entry's red dot is cleared.
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
    private final MessageActivity activity;

    MessageItemClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= activity.adapter.getCount()) {
            return;
        }
        activity.adapter.getItem(index).redDot = 0;
        activity.adapter.notifyDataSetChanged();
        Class<?> target = index == 0 ? SystemMessageActivity.class : CommentRemindActivity.class;
        activity.startActivity(new Intent(activity, target));
    }
}
