package com.midenia.choiassociatedpress.rolling;

import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;

/**
 * The telegraph was removed from the user's collection: it is marked uncollected and the icon
 * follows.
 */
class CancelCollectCallback extends ActionCallback {

    private final DetailActivity detail;

    CancelCollectCallback(DetailActivity detail) {
        this.detail = detail;
    }

    @Override
    public void onSuccess() {
        detail.item.collection = 0;
        detail.updateCollectState();
    }
}
