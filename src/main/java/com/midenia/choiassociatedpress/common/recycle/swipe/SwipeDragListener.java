package com.midenia.choiassociatedpress.common.recycle.swipe;

/**
 * A listener of row drags that an adapter can hold; the swipe menus call none of its members.
 */
public interface SwipeDragListener {
}
