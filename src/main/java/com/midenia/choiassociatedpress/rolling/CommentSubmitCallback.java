package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.model.Comment;

/**
 * A comment on an important info was posted: the dialog closes, and the draft is dropped.
 */
class CommentSubmitCallback extends ResultCallback2<Comment> {

    private final ImportantInfoDetailActivity activity;

    CommentSubmitCallback(ImportantInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull Comment comment) {
        activity.drafts.remove(activity.draftKey);
        if (activity.commentDialog != null) {
            activity.commentDialog.dismiss();
            activity.commentDialog = null;
        }
    }
}
