package com.midenia.choiassociatedpress.consult.fragment;

import com.midenia.choiassociatedpress.main.base.BasePullToRefreshListviewFragment;

/**
 * A pull-down shows the newest contend items, so the contend tab's "new" badge is cleared.
 */
class ContendRefreshCallback implements BasePullToRefreshListviewFragment.RefreshCallback {

    private final ConsultContendFragment fragment;

    ContendRefreshCallback(ConsultContendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.prefs.putBoolean("key_consult_notice_contend_time", false);
    }
}
