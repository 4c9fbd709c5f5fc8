package com.midenia.choiassociatedpress.rolling;

import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import platform.social.ShareCallback;

/**
 * A telegraph of the older telegraph list was shared: on success (code 0) its share count goes up
 * and its row is redrawn.
 */
class ShareResultCallback implements ShareCallback {

    private final RollingMainFragment fragment;
    private final ConsultItem item;

    ShareResultCallback(RollingMainFragment fragment, ConsultItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onResult(int code, String platform) {
        if (code == 0) {
            item.shareNum++;
            fragment.onItemChanged(item);
        }
    }
}
