/*
 * Holds one tag as fastjson binds it from the capitalised keys ID, Name, Color and Visible;
 * visible is an int, not a boolean.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ArticleTag {
    @JSONField(name = "ID")
    public int id;
    @JSONField(name = "Name")
    public String name;
    @JSONField(name = "Color")
    public String color;
    @JSONField(name = "Visible")
    public int visible;
}
