/*
 * Models an album home page response: fastjson fills a list of banners from banner_list and a list
 * of album summaries from album_list. Neither list has an initializer, so either stays null when
 * its key is absent. The nested types give most of their string fields an empty default instead.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class AlbumHome implements Serializable {

    @JSONField(name = "banner_list")
    public List<BannerItem> bannerLists;
    @JSONField(name = "album_list")
    public List<AlbumSummary> albumLists;

    /**
     * One banner entry; albumId and videoId are ints, so each reads 0 when its key is missing.
     */
    public static class BannerItem implements Serializable {
        @JSONField(name = "imgUrl")
        public String imgUrl = "";
        @JSONField(name = "descr")
        public String descr = "";
        @JSONField(name = "type")
        public String type = "";
        @JSONField(name = "albumId")
        public int albumId;
        @JSONField(name = "videoId")
        public int videoId;
        @JSONField(name = "adUrl")
        public String adUrl = "";
    }

    public static class AlbumSummary implements Serializable {
        /**
         * Starts at -1, so a missing key leaves -1 instead of Java's default 0; productId below
         * works the same way.
         */
        @JSONField(name = "id")
        public int id = -1;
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
        @JSONField(name = "isPurchase")
        public boolean isPurchase = false;
        @JSONField(name = "productId")
        public int productId = -1;
        @JSONField(name = "privilegeEndTime")
        public String privilegeEndTime = "";
        /**
         * Unlike BannerItem.videoId, this is a String, so the JSON value is kept as text.
         */
        @JSONField(name = "videoId")
        public String videoId = "";
        @JSONField(name = "videoTitle")
        public String videoTitle = "";
        @JSONField(name = "videoCtime")
        public String videoCtime = "";
        @JSONField(name = "expertHeadImg")
        public String expertHeadImg;
        @JSONField(name = "brief")
        public String brief;
        @JSONField(name = "sortNum")
        public int sortNum;
        @JSONField(name = "priceDesc")
        public String priceDesc;
    }

}
