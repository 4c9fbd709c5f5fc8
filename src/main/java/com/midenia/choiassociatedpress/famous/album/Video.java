/*
 * One video entry bound from JSON by fastjson; its keys match the field names except coverURL,
 * which fills coverUrl.
 */
package com.midenia.choiassociatedpress.famous.album;

import com.alibaba.fastjson.annotation.JSONField;

public class Video {
    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "coverURL")
    public String coverUrl = "";
    @JSONField(name = "duration")
    public double duration;
    @JSONField(name = "description")
    public String description = "";
    /**
     * No initializer, so unlike title or ctime this stays null when the key is missing.
     */
    @JSONField(name = "aliVideoId")
    public String aliVideoId;
    @JSONField(name = "sortNum")
    public int sortNum;
    @JSONField(name = "ctime")
    public String ctime = "";
    @JSONField(name = "videoId")
    public int videoId;
    @JSONField(name = "watchedNum")
    public int watchedNum;
}
