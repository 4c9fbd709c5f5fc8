/*
 * Gathers everything returned for playing one video into a single flat object: a playAuth string,
 * album fields, the video's own fields, purchase state, collection and like state, and expert and
 * sharing details. Unlike the nested types elsewhere, album and video values sit side by side,
 * told apart by album and video prefixes on their names.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VideoPlayDetail implements Serializable {

    @JSONField(name = "playAuth")
    public String playAuth = "";
    @JSONField(name = "expertName")
    public String expertName = "";
    @JSONField(name = "albumcover")
    public String albumcover = "";
    @JSONField(name = "albumDescr")
    public String albumDescr = "";
    @JSONField(name = "albumTitle")
    public String albumTitle = "";
    @JSONField(name = "albumTags")
    public String albumTags = "";
    @JSONField(name = "isLogin")
    public boolean isLogin;
    @JSONField(name = "experienceNum")
    public int experienceNum;
    /**
     * Starts at -1, so a missing albumProductId key leaves -1 rather than 0.
     */
    @JSONField(name = "albumProductId")
    public int albumProductId = -1;
    @JSONField(name = "albumStatus")
    public String albumStatus;
    @JSONField(name = "albumID")
    public int albumID;

    /**
     * A long here, while VideoInfo and AlbumVideoItem hold videoId as an int.
     */
    @JSONField(name = "videoId")
    public long videoId;
    @JSONField(name = "aliVideoId")
    public String aliVideoId = "";
    @JSONField(name = "videoTitle")
    public String videoTitle = "";
    @JSONField(name = "videoDesc")
    public String videoDesc = "";
    @JSONField(name = "videoCover")
    public String videoCover = "";
    @JSONField(name = "videoCtime")
    public String videoCtime = "";
    @JSONField(name = "videoDuration")
    public double videoDuration;
    @JSONField(name = "watchedNum")
    public int watchedNum;
    @JSONField(name = "videoSortNum")
    public int videoSortNum;

    @JSONField(name = "isPurchase")
    public boolean isPurchase;
    /**
     * No initializer, so this is null when absent, unlike AlbumInfo.privilegeEndTime, which starts
     * empty.
     */
    @JSONField(name = "privilegeEndTime")
    public String privilegeEndTime;

    @JSONField(name = "isCollection")
    public boolean isCollection = false;
    @JSONField(name = "isFavoured")
    public boolean isFavoured = false;
    @JSONField(name = "favouredNum")
    public int favouredNum = 0;
    /**
     * Starts at -1 rather than 0, so a response without creditsNum leaves -1.
     */
    @JSONField(name = "creditsNum")
    public int creditsNum = -1;

    @JSONField(name = "expertId")
    public int expertId;
    @JSONField(name = "expertHeadImg")
    public String expertHeadImg;
    @JSONField(name = "shareurl")
    public String shareurl;
    @JSONField(name = "share_img")
    public String share_img;
}
