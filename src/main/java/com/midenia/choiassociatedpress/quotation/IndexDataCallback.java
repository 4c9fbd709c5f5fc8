package com.midenia.choiassociatedpress.quotation;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.quotation.bean.ChartData;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;

/**
 * Today's minute line and events of the full-screen change monitor: kept by the screen and drawn
 * whole.
 */
public class IndexDataCallback extends JsonResponseCallback<ChartData> {

    private final FullTransactionActivity activity;

    public IndexDataCallback(FullTransactionActivity activity) {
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
