package com.midenia.choiassociatedpress.talk.model;

/**
 * The row that ends the followed-subjects list and leads to the subjects to follow.
 */
public class NoMoreItem {
}
