/*
 * Mutable box for a boolean that callees or inner classes can change.
 */
package com.midenia.choiassociatedpress.main.holder;

/**
 * 封装boolean类型
 */

public class BooleanWrapper {
    public boolean value;
    public BooleanWrapper(boolean b){
        value = b;
    }
}
