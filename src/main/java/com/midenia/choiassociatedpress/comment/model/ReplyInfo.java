/*
 * Pairs a CommentDetailBean target with an int position; the constructor stores both unchecked, so
 * target can be null.
 */
package com.midenia.choiassociatedpress.comment.model;

import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;

public class ReplyInfo {
    public CommentDetailBean target;

    public int position;

    public ReplyInfo(CommentDetailBean target, int position) {
        this.target = target;
        this.position = position;
    }
}
