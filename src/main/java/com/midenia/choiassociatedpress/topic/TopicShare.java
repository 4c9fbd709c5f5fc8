/*
 * Holds a topic's share data as read by fastjson; the JSON img key fills imageUrl, and the other
 * keys match their field names.
 */
package com.midenia.choiassociatedpress.topic;

import com.alibaba.fastjson.annotation.JSONField;

public class TopicShare {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "img")
    public String imageUrl;
    @JSONField(name = "url")
    public String url;
}
