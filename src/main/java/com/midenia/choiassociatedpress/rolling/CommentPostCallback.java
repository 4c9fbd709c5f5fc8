package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.model.Comment;

/**
 * A comment was posted: the dialog closes, the reply target's draft is dropped and the comments
 * reload.
 */
class CommentPostCallback extends ResultCallback2<Comment> {

    private final DetailActivity activity;

    CommentPostCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull Comment comment) {
        activity.replyTexts.remove(activity.selectedUserId);
        if (activity.commentDialog != null) {
            activity.commentDialog.dismiss();
            activity.commentDialog = null;
        }
        activity.loadComments("0");
    }
}
