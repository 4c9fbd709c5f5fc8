package com.midenia.choiassociatedpress.talk.event;

/**
 * Asks the talk lists to scroll back to the top and refresh.
 */
public class TalkRefreshEvent {
}
