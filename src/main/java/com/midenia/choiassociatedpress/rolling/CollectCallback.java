/*
 * Sets the collection flag to 1 on whichever screen built the callback and refreshes that screen's
 * icon. Each constructor fills only one of the two screen fields, and onSuccess picks the screen
 * by which one is non-null.
 */
package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;

/**
 * The telegraph was added to the user's collection: it is marked collected and the icon follows.
 */
class CollectCallback extends ResultCallback2<CreditsBean> {

    private DetailActivity detail;
    private ImportantInfoDetailActivity importantDetail;

    CollectCallback(DetailActivity detail) {
        this.detail = detail;
    }

    CollectCallback(ImportantInfoDetailActivity importantDetail) {
        this.importantDetail = importantDetail;
    }

    @Override
    public void onSuccess(@NonNull CreditsBean credits) {
        // When the callback is built with an ImportantInfoDetailActivity, detail stays null, so
        // the else branch updates that screen's article instead.
        if (detail != null) {
            detail.item.collection = 1;
            detail.updateCollectState();
        } else {
            importantDetail.article.collection = 1;
            importantDetail.updateFavoriteIcon();
        }
    }
}
