package com.midenia.choiassociatedpress.rolling;

import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;

/**
 * The comment dialog closed without posting: the screen forgets it, so Back finishes the screen.
 */
class CommentDialogStateListener implements CommentDialogFragment.OnCommentSubmitListener {

    private final DetailActivity activity;

    CommentDialogStateListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentSubmitted(String content) {
        activity.commentDialog = null;
    }
}
