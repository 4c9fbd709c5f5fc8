/*
 * Pairs a count with a parent CommentReplyBean; the constructor stores both public fields
 * unchecked.
 */
package com.midenia.choiassociatedpress.comment.model;

import com.midenia.choiassociatedpress.comment.bean.CommentReplyBean;

public class ReplyTarget {
    public int count;
    public CommentReplyBean parent;

    public ReplyTarget(int count, CommentReplyBean parent) {
        this.count = count;
        this.parent = parent;
    }
}
