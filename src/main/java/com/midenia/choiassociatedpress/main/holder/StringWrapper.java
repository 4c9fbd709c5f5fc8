/*
 * Mutable box for a String, which may also hold null.
 */
package com.midenia.choiassociatedpress.main.holder;

/**
 * 封装String 类型
 */

public class StringWrapper {
    public String value;
    public StringWrapper(String s){
        value = s;
    }
}
