package com.midenia.choiassociatedpress.quotation;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.quotation.bean.ChartData;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;

/**
 * The minute line and events of the chosen day on the full-screen change monitor: kept by the
 * screen and drawn whole.
 */
public class EventsCallback extends JsonResponseCallback<ChartData> {

    private final FullTransactionActivity activity;

    public EventsCallback(FullTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(@NonNull ChartData data) {
        if (activity.isFinishing()) {
            return;
        }
        activity.data = data;
        activity.renderChart("", -1);
    }
}
