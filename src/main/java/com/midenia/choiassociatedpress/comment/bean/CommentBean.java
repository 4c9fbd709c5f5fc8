package com.midenia.choiassociatedpress.comment.bean;

public class CommentBean {
}
