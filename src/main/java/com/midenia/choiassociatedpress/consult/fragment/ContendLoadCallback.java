package com.midenia.choiassociatedpress.consult.fragment;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.model.ColumnFeed;

/**
 * Hands a page of the contend list to its fragment and ends the pull state.
 */
class ContendLoadCallback extends ResultCallback2<ColumnFeed> {

    private final ConsultContendFragment fragment;

    ContendLoadCallback(ConsultContendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ColumnFeed feed) {
        fragment.onPageLoaded(feed);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        fragment.onLoadFinished();
    }
}
