/*
 * Empty class with no state; its instances carry only their type.
 */
package com.midenia.choiassociatedpress.main.holder;

/**
 * 占位类
 */
public class Placeholder {

    public Placeholder(){
    }
}
