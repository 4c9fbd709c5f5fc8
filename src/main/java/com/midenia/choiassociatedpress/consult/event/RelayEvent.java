/*
 * Carries an article's id and its new relay count, so that whoever receives the event can update
 * that article.
 */
package com.midenia.choiassociatedpress.consult.event;

/**
 * An article's relay (share) count changed.
 */
public class RelayEvent {

    private final int articleId;
    public final int relayNum;

    public RelayEvent(int articleId, int relayNum) {
        this.articleId = articleId;
        this.relayNum = relayNum;
    }

    public int getArticleId() {
        return articleId;
    }
}
