/*
 * A topic parsed by fastjson with its share link, share image and a nested list of Album entries;
 * with no initializers, every absent key leaves null or zero.
 */
package com.midenia.choiassociatedpress.famous.album;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Topic {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "headImg")
    public String headImg;
    @JSONField(name = "descr")
    public String descr;
    @JSONField(name = "status")
    public int status;
    @JSONField(name = "share_url")
    public String shareUrl;
    @JSONField(name = "share_img")
    public String shareImg;
    @JSONField(name = "albumList")
    public List<Album> albumList;
}
