package com.midenia.choiassociatedpress.more.adapter.widget;

public class CloseClickListener {
}
