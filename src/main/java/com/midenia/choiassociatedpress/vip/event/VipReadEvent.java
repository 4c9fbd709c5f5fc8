/*
 * Marks an article by id; the one-argument constructor leaves read false, as both message holders
 * use.
 */
package com.midenia.choiassociatedpress.vip.event;

/**
 * 已读文章
 */
public class VipReadEvent {
    public int articleId;
    public boolean read;
    public VipReadEvent(int articleId) {
        this.articleId = articleId;
    }
    public VipReadEvent(int articleId, boolean read) {
        this.articleId = articleId;
        this.read = read;
    }
}
