/*
 * Holds one subscribed article as fastjson binds it, most strings defaulting to "" and label to an
 * empty list so an absent key yields an empty value rather than null. Getters and setters cover
 * the basic fields; label, selected, isTop, productId, unlockNum and unlockFlag are reached only
 * through the public fields.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscribedArticle implements Serializable {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "type_name")
    public String typeName = "";
    @JSONField(name = "title")
    public String title = "";
    /**
     * Tags use ArticleTag, the same type as ArticleEntry's label.
     */
    @JSONField(name = "label")
    public ArrayList<ArticleTag> label = new ArrayList<>();
    @JSONField(name = "brief")
    public String brief = "";
    @JSONField(name = "img")
    public String img = "";
    /**
     * readingNum and unlockNum are long here, while ArticleEntry holds the same keys as int.
     */
    @JSONField(name = "reading_num")
    public long readingNum;
    /**
     * With no annotation, fastjson binds it under the key selected; it starts false.
     */
    public boolean selected = false;
    @JSONField(name = "ctime")
    public long ctime;
    @JSONField(name = "sort_score")
    public long sortScore;
    @JSONField(name = "is_top")
    public int isTop;
    @JSONField(name = "product_id")
    public int productId;
    @JSONField(name = "unlock_num")
    public long unlockNum;
    /**
     * The JSON key unlock lands in a field named unlockFlag, so trace it by the key, not by the
     * name.
     */
    @JSONField(name = "unlock")
    public int unlockFlag;
    @JSONField(name = "reply")
    public String reply = "";
    @JSONField(name = "stock_id")
    public String stockId = "";
    @JSONField(name = "jump_url")
    public String jumpUrl = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getReadingNum() {
        return readingNum;
    }

    public void setReadingNum(long readingNum) {
        this.readingNum = readingNum;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getSortScore() {
        return sortScore;
    }

    public void setSortScore(long sortScore) {
        this.sortScore = sortScore;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
