/*
 * Mutable box for an int that callees or inner classes can change.
 */
package com.midenia.choiassociatedpress.main.holder;

/**
 * 封装int 类型
 */

public class IntWrapper {
    public int value;
    public IntWrapper(int v){
        value = v;
    }
}
