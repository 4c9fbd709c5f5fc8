/*
 * Models one row of an article list as fastjson binds it: top-level fields map to snake-case keys,
 * and each tag under label becomes an ArticleLabel. Unlike ArticleEntry it carries view_type and
 * has no unannotated fields, and label has no initial value. All fields except label have a getter
 * and setter pair.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ArticleListItem implements Serializable {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "view_type")
    public int viewType;
    @JSONField(name = "type")
    public int type;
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
     * ctime and sortScore are long, so large values parse without int overflow.
     */
    @JSONField(name = "ctime")
    public long ctime;
    @JSONField(name = "sort_score")
    public long sortScore;
    /**
     * isRead and setRead name a bean property read, whereas fastjson binds the field to the key
     * is_read.
     */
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
    @JSONField(name = "label")
    public List<ArticleLabel> label;

    /**
     * Declared as a non-static inner class, so every ArticleLabel instance holds a reference to an
     * enclosing ArticleListItem and must be created through one.
     */
    public class ArticleLabel implements Serializable {

        /**
         * Keys are capitalised (Name, ID), matching the key style of ArticleTag rather than the
         * snake-case keys of the outer class.
         */
        @JSONField(name = "Name")
        public String name;
        @JSONField(name = "ID")
        public int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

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

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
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
