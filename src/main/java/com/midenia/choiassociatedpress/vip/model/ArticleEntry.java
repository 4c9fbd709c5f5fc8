/*
 * Holds one article as fastjson binds it, pairing public fields annotated with snake-case JSON
 * keys with JavaBeans accessors for most of them. Fields without an annotation (subtype, selected,
 * position) bind under their own names and keep their Java defaults unless the JSON carries those
 * exact names. The label list starts empty, so an entry whose JSON lacks a label key holds no tags
 * instead of null.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleEntry implements Serializable {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "type")
    public int type;
    /**
     * Has no getter of its own; it is set together with type through setTypeAndSubtype.
     */
    public int subtype;
    @JSONField(name = "type_name")
    public String typeName;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "reading_num")
    public int readingNum;
    /**
     * Neither unlock nor unlockNum has accessors, so code reaches them through the public fields.
     */
    @JSONField(name = "unlock")
    public int unlock;
    @JSONField(name = "unlock_num")
    public int unlockNum;
    /**
     * Defaults to false and, lacking an annotation, maps only to a JSON key literally named
     * selected.
     */
    public boolean selected = false;
    @JSONField(name = "label")
    public ArrayList<ArticleTag> label = new ArrayList<>();
    /**
     * ctime and sortScore are long, so values beyond the int range parse without overflow.
     */
    @JSONField(name = "ctime")
    public long ctime;
    @JSONField(name = "sort_score")
    public long sortScore;
    @JSONField(name = "is_read")
    public boolean isRead = false;
    @JSONField(name = "reply")
    public String reply;
    @JSONField(name = "stock_id")
    public String stockId;
    @JSONField(name = "first_day")
    public int firstDay;
    @JSONField(name = "show_time")
    public boolean showTime;
    @JSONField(name = "jump_url")
    public String jumpUrl;

    /**
     * Carries no annotation and starts at 0; getPosition and setPosition expose it under the bean
     * name position.
     */
    public int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Under JavaBeans naming, isRead and setRead describe a boolean property named read, while the
     * field itself is bound to the key is_read.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public int getFirstDay() {
        return firstDay;
    }

    public void setFirstDay(int firstDay) {
        this.firstDay = firstDay;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets both codes in one call; setType alone leaves subtype unchanged.
     */
    public void setTypeAndSubtype(int type, int subtype) {
        this.type = type;
        this.subtype = subtype;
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

    public int getReadingNum() {
        return readingNum;
    }

    public void setReadingNum(int readingNum) {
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
}
