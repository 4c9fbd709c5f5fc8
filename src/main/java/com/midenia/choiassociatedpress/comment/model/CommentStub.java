/*
 * Declares an empty public class with no fields or methods.
 */
package com.midenia.choiassociatedpress.comment.model;

public class CommentStub {
}
