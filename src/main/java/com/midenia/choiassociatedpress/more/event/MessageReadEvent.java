package com.midenia.choiassociatedpress.more.event;

/**
 * The user has read his messages: the older More page hides its message red dot.
 */
public class MessageReadEvent {
}
