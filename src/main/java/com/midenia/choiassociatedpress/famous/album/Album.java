/*
 * One album list entry, filled by fastjson from the JSON keys named in each annotation; string
 * fields with an empty-string initializer keep it when their key is absent, while sortScore and
 * expertHeadImg stay null.
 */
package com.midenia.choiassociatedpress.famous.album;

import com.alibaba.fastjson.annotation.JSONField;

public class Album {
    @JSONField(name = "id")
    public int albumId;
    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "cover")
    public String cover = "";
    @JSONField(name = "descr")
    public String descr = "";
    @JSONField(name = "expertId")
    public int expertId;
    @JSONField(name = "expertName")
    public String expertName = "";
    @JSONField(name = "price")
    public double price;
    @JSONField(name = "sortScore")
    public String sortScore;
    /**
     * The JSON key isPurchase maps onto purchased.
     */
    @JSONField(name = "isPurchase")
    public boolean purchased;
    @JSONField(name = "expire")
    public int expire;
    @JSONField(name = "expireDate")
    public String expireDate = "";
    @JSONField(name = "expertHeadImg")
    public String expertHeadImg;
}
