package com.midenia.choiassociatedpress.monitor;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import java.util.ArrayList;

/**
 * Hands a page of the monitor's dynamic list to its fragment and ends the pull state.
 */
class DynamicLoadCallback extends ListCallback<ConsultItem> {

    private final MonitorDynamicFragment fragment;
    private final String dateline;

    DynamicLoadCallback(MonitorDynamicFragment fragment, String dateline) {
        this.fragment = fragment;
        this.dateline = dateline;
    }

    @Override
    public void onSuccess(@NonNull ArrayList<ConsultItem> items) {
        fragment.onPageLoaded(dateline, items);
    }

    @Override
    public void onFinish() {
        fragment.onLoadFinished();
    }
}
