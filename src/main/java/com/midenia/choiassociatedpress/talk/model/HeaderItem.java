package com.midenia.choiassociatedpress.talk.model;

/**
 * The fixed entry row at the top of the theme list; it carries no data.
 */
public class HeaderItem {
}
