package com.midenia.choiassociatedpress.more.bean;

/**
 * Empty class that holds no data and defines no behaviour.
 */
public class PlainBean {
}
