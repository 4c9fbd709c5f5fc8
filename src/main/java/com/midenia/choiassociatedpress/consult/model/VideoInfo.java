/*
 * Holds one video's ids, text, cover, duration, view count, creation time and sort order. It has
 * the same keys and types as VideoAlbumDetail.AlbumVideoItem, and aliVideoId is the only String
 * without an empty default.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    @JSONField(name = "aliVideoId")
    public String aliVideoId;
    @JSONField(name = "videoId")
    public int videoId;
    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "description")
    public String description = "";
    @JSONField(name = "coverURL")
    public String coverURL = "";
    @JSONField(name = "duration")
    public double duration;
    @JSONField(name = "watchedNum")
    public int watchedNum;
    @JSONField(name = "ctime")
    public String ctime = "";
    @JSONField(name = "sortNum")
    public int sortNum;
}
