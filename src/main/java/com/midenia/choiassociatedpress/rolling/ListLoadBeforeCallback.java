package com.midenia.choiassociatedpress.rolling;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.rolling.bean.TimeItemsBean;

/**
 * An older page of the important-info list: it is added below what the list shows.
 */
class ListLoadBeforeCallback extends DataCallback<TimeItemsBean> {

    private final ImportantInfoListActivity activity;

    ListLoadBeforeCallback(ImportantInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull TimeItemsBean data) {
        activity.adapter.addData(data.itemObjects);
    }

    @Override
    public void onFinish() {
        activity.refreshView.onRefreshComplete();
    }
}
