/*
 * Holds the share details of one article, bound by fastjson to camel-case keys such as articleID
 * and shareURL. The getters and setters come before the field declarations but read and write
 * those same public fields, and toString prints every field on one line.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

public class FeaturedShareObject {

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    /**
     * JavaBeans naming makes isCollected and setCollected the property collected, matching the
     * field's JSON key.
     */
    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    /**
     * The annotation pins the exact key articleID, whose casing differs from the Java name
     * articleId.
     */
    @JSONField(name = "articleID")
    public int articleId;
    @JSONField(name = "collected")
    public boolean collected;
    @JSONField(name = "commentNum")
    public int commentNum;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "shareURL")
    public String shareUrl;
    @JSONField(name = "shareImg")
    public String shareImg;

    /**
     * Builds the summary in field order, quoting the strings; with articleId 5, collected false,
     * commentNum 2 and title "A" it begins FeaturedShareObject{articleID=5, collected=false,
     * commentNum=2, title='A', and a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "FeaturedShareObject{" + "articleID=" + articleId + ", collected=" + collected + ", commentNum="
                + commentNum + ", title='" + title + '\'' + ", brief='" + brief + '\'' + ", shareURL='"
                + shareUrl + '\'' + ", shareImg='" + shareImg + '\'' + '}';
    }
}
