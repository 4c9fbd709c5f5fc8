package com.midenia.choiassociatedpress.more;

public class TabFragmentCallback {
}
