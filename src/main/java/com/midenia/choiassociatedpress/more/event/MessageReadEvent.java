package com.midenia.choiassociatedpress.more.event;

public class MessageReadEvent {
}
