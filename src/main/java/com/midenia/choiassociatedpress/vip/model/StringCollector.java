/*
 * Holds a list of strings that starts empty; addItem appends, keeping insertion order and
 * duplicates.
 */
package com.midenia.choiassociatedpress.vip.model;

import java.util.ArrayList;

/**
 * 字符串集合
 */
public class StringCollector {
    public ArrayList<String> items = new ArrayList<>();

    public void addItem(String key){
        items.add(key);
    }
}
