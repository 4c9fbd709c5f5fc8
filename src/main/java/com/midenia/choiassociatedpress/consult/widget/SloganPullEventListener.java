package com.midenia.choiassociatedpress.consult.widget;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;

/**
 * The slogan grid's pull listener: on the first pull after a reset, the pull label shows when the
 * list was last updated (as PullToRefreshSloganListView does for lists).
 */
class SloganPullEventListener implements PullToRefreshBase.OnPullEventListener<GridView> {

    private final PullToRefreshSloganGridView view;
    private boolean shouldUpdateLabel = true;

    SloganPullEventListener(PullToRefreshSloganGridView view) {
        this.view = view;
    }

    @Override
    public void onPullEvent(PullToRefreshBase<GridView> base, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
        if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
            if (shouldUpdateLabel) {
                view.getLoadingLayoutProxy().setPullLabel(LastUpdateHelper.getLastUpdateLabel(view.getContext()));
            }
            shouldUpdateLabel = false;
        } else if (state == PullToRefreshBase.State.RESET) {
            shouldUpdateLabel = true;
        }
    }
}
