package com.midenia.choiassociatedpress.rolling;

import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;

/**
 * The comment dialog of an important info: publishing posts the comment, closing keeps the text
 * as the reply target's draft.
 */
class DialogCallback implements CommentDialogFragment.CommentActionListener {

    private final ImportantInfoDetailActivity activity;

    DialogCallback(ImportantInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommentPublish(String content, CommentDialogFragment dialog) {
        activity.submitComment(content, dialog);
    }

    @Override
    public void onCommentDraftSaved(String content) {
        activity.drafts.put(activity.draftKey, content);
    }

    @Override
    public void onCommentViewReady() {
        activity.commentDialog.delayShowKeyboard();
    }
}
