package com.midenia.choiassociatedpress.mavinverify.event;

public class VerifySuccessEvent {
}
