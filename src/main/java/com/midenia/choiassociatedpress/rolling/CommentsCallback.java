/*
 * Fills DetailActivity's comment adapter from a loaded page of comments, then ends the list's
 * pull-to-refresh in onFinish.
 */
package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.model.Comment;
import com.midenia.choiassociatedpress.consult.model.CommentListResult;

import java.util.List;

/**
 * A page of the telegraph's comments: a refresh (loadMode "0") replaces the list, "1" appends.
 */
class CommentsCallback extends ResultCallback2<CommentListResult> {

    private final DetailActivity activity;

    CommentsCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull CommentListResult result) {
        List<Comment> items = activity.commentAdapter.getItems();
        // The activity's loadMode is read when the response arrives, not when the request was
        // sent, so whatever value it holds at that moment decides whether this page clears the
        // list.
        if ("0".equals(activity.loadMode)) {
            items.clear();
        }
        // A page with no list still notifies the adapter, so a refresh that returns a null list
        // leaves the comment list empty.
        if (result.list != null) {
            items.addAll(result.list);
        }
        activity.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish() {
        activity.pullRefreshListView.onRefreshComplete();
    }
}
