package com.midenia.choiassociatedpress.rolling;

import android.content.Context;

import com.midenia.choiassociatedpress.consult.model.ConsultItem;

/**
 * A stock name in the text of a telegraph opened as a ConsultItem.
 */
class StockSpan extends StockLinkSpan {

    StockSpan(Context context, String stockId, ConsultItem item) {
        super(context, stockId);
    }
}
