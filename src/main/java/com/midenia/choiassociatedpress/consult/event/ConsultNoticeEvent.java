package com.midenia.choiassociatedpress.consult.event;

/**
 * Posted when a content-tab poll finds new articles, so the content tab shows its badge.
 */
public class ConsultNoticeEvent {
}
