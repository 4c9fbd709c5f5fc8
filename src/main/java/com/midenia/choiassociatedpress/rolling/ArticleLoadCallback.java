package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

/**
 * The important info loaded by id becomes the screen's article and is shown in the list header.
 */
class ArticleLoadCallback extends ResultCallback2<ArticleDetail> {

    private final ImportantInfoDetailActivity activity;

    ArticleLoadCallback(ImportantInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull ArticleDetail article) {
        activity.article = article;
        // The header views come with the comment list's attach (getHeaderView); a post on the list
        // runs once it is attached, so an early answer waits for them.
        activity.commentList.post(new Runnable() {
            @Override
            public void run() {
                activity.bindArticle();
            }
        });
    }
}
