package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.consult.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the telegraph's comments: a refresh (loadMode "0") replaces the list, "1" appends.
 */
class CommentsCallback extends ListCallback<Comment> {

    private final DetailActivity activity;

    CommentsCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull ArrayList<Comment> comments) {
        List<Comment> items = activity.commentAdapter.getItems();
        if ("0".equals(activity.loadMode)) {
            items.clear();
        }
        items.addAll(comments);
        activity.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish() {
        activity.pullRefreshListView.onRefreshComplete();
    }
}
