package com.midenia.choiassociatedpress.rolling;

import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;

/**
 * The telegraph was removed from the user's collection: it is marked uncollected and the icon
 * follows.
 */
class UncollectCallback extends ActionCallback {

    private final ImportantInfoDetailActivity detail;

    UncollectCallback(ImportantInfoDetailActivity detail) {
        this.detail = detail;
    }

    @Override
    public void onSuccess() {
        detail.article.collection = 0;
        detail.updateFavoriteIcon();
    }
}
