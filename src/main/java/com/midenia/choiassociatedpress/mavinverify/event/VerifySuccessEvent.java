package com.midenia.choiassociatedpress.mavinverify.event;

/**
 * Event: a verification form has been sent; the verification screens close.
 */
public class VerifySuccessEvent {
}
