/*
 * One keyword entry, bound by fastjson from the capitalised keys Id and Keyword.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Keyword implements java.io.Serializable {
    @JSONField(name = "Id")
    public int id;
    @JSONField(name = "Keyword")
    public String keyword;
}
