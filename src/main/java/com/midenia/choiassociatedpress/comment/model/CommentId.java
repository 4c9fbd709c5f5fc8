/*
 * Wraps a single integer comment id in a public mutable field.
 */
package com.midenia.choiassociatedpress.comment.model;

public class CommentId {
    public int commentId;

    public CommentId(int commentId) {
        this.commentId = commentId;
    }
}
