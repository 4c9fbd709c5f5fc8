package com.midenia.choiassociatedpress.comment.widget;

public class OnClickListener {
}
