/*
 * Models an album detail response: fastjson fills album_info into an AlbumInfo and video_list into
 * AlbumVideoItem entries, plus a share link and image. None of the four top-level fields has an
 * initializer, so each stays null when its key is missing.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class VideoAlbumDetail implements Serializable {

    @JSONField(name = "album_info")
    public AlbumInfo albuninfos;
    @JSONField(name = "video_list")
    public List<AlbumVideoItem> videoLists;
    @JSONField(name = "shareurl")
    public String shareurl;
    @JSONField(name = "share_img")
    public String share_img;

    public static class AlbumInfo implements Serializable{
        @JSONField(name = "albumID")
        public int albumID;
        @JSONField(name = "expertName")
        public String expertName = "";
        @JSONField(name = "cover")
        public String cover = "";
        @JSONField(name = "descr")
        public String descr = "";
        @JSONField(name = "albumTitle")
        public String albumTitle = "";
        @JSONField(name = "tags")
        public String tags = "";
        /**
         * productId and albumProductId both start at -1, so a missing key leaves -1 rather than 0.
         */
        @JSONField(name = "productId")
        public int productId = -1;
        @JSONField(name = "isPurchase")
        public boolean isPurchase = false;
        @JSONField(name = "privilegeEndTime")
        public String privilegeEndTime = "";

        /**
         * brief and priceDesc have no initializer and stay null when absent, unlike the
         * empty-string defaults above.
         */
        @JSONField(name = "brief")
        public String brief;
        @JSONField(name = "isComplete")
        public boolean isComplete;
        @JSONField(name = "purchasedNum")
        public int purchasedNum = 0;
        @JSONField(name = "priceDesc")
        public String priceDesc;
        @JSONField(name = "albumProductId")
        public int albumProductId = -1;
    }

    /**
     * One video in the album; its keys and types match VideoInfo field for field.
     */
    public static class AlbumVideoItem implements Serializable{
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
        /**
         * A double, so fractional values from the JSON are kept.
         */
        @JSONField(name = "duration")
        public double duration;
        @JSONField(name = "watchedNum")
        public int watchedNum;
        @JSONField(name = "ctime")
        public String ctime = "";
        @JSONField(name = "sortNum")
        public int sortNum;
    }
}
