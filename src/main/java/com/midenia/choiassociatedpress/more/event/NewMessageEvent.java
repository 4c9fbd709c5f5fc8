package com.midenia.choiassociatedpress.more.event;

/**
 * A new unread message: the older More page shows its message red dot.
 */
public class NewMessageEvent {
}
