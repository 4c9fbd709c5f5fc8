/*
 * Holds one free top item parsed by fastjson; typeName and title default to "", while img stays
 * null when absent and isSubscribe is a plain int.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class FreeTopItem implements Serializable {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "type_name")
    public String typeName = "";
    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "is_subscribe")
    public int isSubscribe;
}
