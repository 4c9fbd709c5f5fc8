package com.midenia.choiassociatedpress.account.common;

/**
 * Event posted by a personal-info editor after a saved change: key is the bundle key the editor
 * was opened with, value the new value.
 */
public class KeyValue {
    public String key;
    public Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
