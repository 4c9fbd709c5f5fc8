package com.midenia.choiassociatedpress.common.recycle.swipe;

/**
 * A listener of swipe-menu changes that an adapter can hold; the swipe menus call none of its
 * members.
 */
public interface SwipeMenuListener {
}
