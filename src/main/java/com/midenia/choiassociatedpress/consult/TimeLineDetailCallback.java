/*
 * Receives the parsed article for the time-axis detail screen and passes it to that screen's
 * showDetail.
 */
package com.midenia.choiassociatedpress.consult;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;

/**
 * Shows the time-axis event that the server answers on the detail screen.
 */
class TimeLineDetailCallback extends ResultCallback2<ArticleDetail> {

    private final ConsultTimeLineDetailActitivy activity;

    TimeLineDetailCallback(ConsultTimeLineDetailActitivy activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArticleDetail data) {
        // The answer may arrive after the screen has started closing, so nothing is shown then.
        if (!activity.isFinishing()) {
            activity.showDetail(data);
        }
    }
}
