/*
 * A single roll-bar entry of id, title, timestamp and brief, embedded in HomePageBean and set on
 * ChannelBean.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RollBarBean implements Serializable {
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name ="ctime")
    public long ctime;

    @JSONField(name = "brief")
    public String brief;
}
