package com.midenia.choiassociatedpress.more;

import android.view.View;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.more.bean.CommentResponse;

/**
 * A page of comment reminders: a fresh load ("0") replaces the rows, a later page appends; an
 * empty list shows the no-data text, a failure with nothing listed the retry view.
 */
class CommentRemindCallback extends DataCallback<CommentResponse> {
    private final CommentRemindActivity activity;

    CommentRemindCallback(CommentRemindActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(CommentResponse data) {
        if (activity.isFreshLoad()) {
            activity.items.clear();
        }
        if (data != null && data.data != null) {
            activity.items.addAll(data.data);
        }
        activity.errorNetView.setVisibility(View.GONE);
        activity.noDataTextView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure() {
        if (activity.items.isEmpty()) {
            activity.errorNetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete() {
        activity.refreshDone();
    }
}
