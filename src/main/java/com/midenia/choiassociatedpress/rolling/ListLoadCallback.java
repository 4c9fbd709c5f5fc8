/*
 * Replaces ImportantInfoListActivity's rows with the newest page, then ends the pull-to-refresh;
 * ListLoadBeforeCallback is the appending counterpart.
 */
package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.rolling.bean.TimeItemsBean;

/**
 * The newest page of the important-info list: it replaces what the list showed.
 */
class ListLoadCallback extends DataCallback<TimeItemsBean> {

    private final ImportantInfoListActivity activity;

    ListLoadCallback(ImportantInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull TimeItemsBean data) {
        // setData clears the adapter's list before adding, so the rows already shown disappear
        // even when the page is empty; a null itemObjects throws in addAll.
        activity.adapter.setData(data.itemObjects);
    }

    @Override
    public void onFinish() {
        activity.refreshView.onRefreshComplete();
    }
}
