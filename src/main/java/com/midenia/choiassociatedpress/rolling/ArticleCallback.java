package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

/**
 * The telegraph loaded by id: it becomes the screen's item, its header is bound and its comments
 * are loaded.
 */
class ArticleCallback extends ResultCallback2<ConsultItem> {

    private final DetailActivity activity;

    ArticleCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull ConsultItem item) {
        activity.item = item;
        activity.tags = item.tags;
        activity.subTitles = item.subTitles;
        activity.initSubTitles();
        activity.initTags();
        activity.bindArticle();
        activity.loadComments("0");
    }
}
