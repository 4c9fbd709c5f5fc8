/*
 * A free-column item filled by fastjson, with each annotation mapping a JSON key to a field. read
 * starts false and is set by VipFreeMessageHolder on tap. typeName and labels start empty, so a
 * missing key leaves them empty rather than null.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class VipFreeItem {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "img")
    public String image;
    @JSONField(name = "is_subscribe")
    public int subscribed;

    /**
     * Drives the text colours in VipFreeMessageHolder and is set to true when the row is tapped.
     */
    public boolean read = false;

    /**
     * 免费专栏的类型名称
     */
    @JSONField(name = "type_name")
    public String typeName = "";

    @JSONField(name = "label")
    public ArrayList<ArticleTag> labels = new ArrayList<>();
}
