package com.midenia.choiassociatedpress.more.adapter;

public class SystemMessageAdapter {
}
