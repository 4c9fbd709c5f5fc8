/*
 * Clears ImportantInfoDetailActivity's commentDialog reference when the dialog reports back,
 * ignoring the content.
 */
package com.midenia.choiassociatedpress.rolling;

import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;

/**
 * The comment dialog closed without posting: the screen forgets it.
 */
class DismissListener implements CommentDialogFragment.OnCommentSubmitListener {

    private final ImportantInfoDetailActivity activity;

    DismissListener(ImportantInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentSubmitted(String content) {
        // CommentSubmitCallback checks this field for null, so once it is cleared a later post
        // does not dismiss the dialog.
        activity.commentDialog = null;
    }
}
