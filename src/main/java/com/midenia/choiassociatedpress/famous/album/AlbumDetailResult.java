/*
 * An album detail response parsed by fastjson: album data sits in the nested albumInfo object
 * beside top-level share link and image strings, and both classes are Serializable for Java
 * serialization.
 */
package com.midenia.choiassociatedpress.famous.album;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AlbumDetailResult implements Serializable {
    
    @JSONField(name = "album_info")
    public AlbumInfo albumInfo;
    @JSONField(name = "shareurl")
    public String shareUrl;
    @JSONField(name = "share_img")
    public String shareImg;
    
    /**
     * Needed because serializing the outer object writes this field, which would otherwise throw
     * NotSerializableException.
     */
    public static class AlbumInfo implements Serializable {
        /**
         * Key spelled expertID, and held as a String, unlike the int expertId in Album.
         */
        @JSONField(name = "expertID")
        public String expertId = "";
        @JSONField(name = "isPurchase")
        public boolean purchased;
        @JSONField(name = "priceDesc")
        public String priceDesc;
        @JSONField(name = "expertName")
        public String expertName = "";
        @JSONField(name = "expertImg")
        public String expertImg = "";
        @JSONField(name = "cover")
        public String cover = "";
        @JSONField(name = "descr")
        public String descr = "";
        @JSONField(name = "isComplete")
        public boolean complete;
        @JSONField(name = "albumID")
        public int albumId;
        @JSONField(name = "albumTitle")
        public String albumTitle = "";
        @JSONField(name = "tags")
        public String tags = "";
        @JSONField(name = "brief")
        public String brief;
        /**
         * An int here, while Album.price is a double.
         */
        @JSONField(name = "price")
        public int price;
        @JSONField(name = "expire")
        public int expire;
        @JSONField(name = "privilegeEndTime")
        public String privilegeEndTime = "";
        /**
         * Stays -1 when the response omits productId; albumProductId below works the same way.
         */
        @JSONField(name = "productId")
        public int productId = -1;
        @JSONField(name = "albumProductId")
        public int albumProductId = -1;
        @JSONField(name = "status")
        public String status;
        @JSONField(name = "purchasedNum")
        public int purchasedNum = 0;
    }
}
