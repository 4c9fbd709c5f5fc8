package com.midenia.choiassociatedpress.more.b;

/**
 * 占位
 */

public class EmptyHolder {
}
