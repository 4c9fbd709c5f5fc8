/*
 * An event pairing an int code with a String message; both fields are public.
 */
package com.midenia.choiassociatedpress.vip.event;

public class VipPairEvent {

    public int code;
    public String message;

    public VipPairEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
