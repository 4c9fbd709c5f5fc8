/*
 * Groups two keyword lists from the user_keyword and hot_keyword keys, each starting empty so an
 * absent key leaves no null.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class KeywordGroup implements Serializable {

    @JSONField(name = "user_keyword")
    public ArrayList<Keyword> userKeyword = new ArrayList<>();
    @JSONField(name = "hot_keyword")
    public ArrayList<Keyword> hotKeyword = new ArrayList<>();
}
