package com.midenia.choiassociatedpress.comment.model;

import com.midenia.choiassociatedpress.comment.bean.CommentBean;

/**
 * Pairs the comment being replied to with its list position.
 */
public class ReplyInfo {
    public CommentBean target;

    public int position;

    public ReplyInfo(CommentBean target, int position) {
        this.target = target;
        this.position = position;
    }
}
