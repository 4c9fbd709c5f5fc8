/*
 * StockSyncUtil.queryLocalStockIds posts this from a worker thread, carrying the caller's callback
 * and the stored stock codes for a subscriber to deliver.
 */
package com.midenia.choiassociatedpress.quotation.event;

import com.midenia.choiassociatedpress.quotation.StockSyncUtil.StockIdsCallback;

import java.util.List;

public class StockIdsEvent {
    public StockIdsCallback callback;
    public List<String> stockIds;

    public StockIdsEvent(StockIdsCallback callback, List<String> stockIds) {
        this.callback = callback;
        this.stockIds = stockIds;
    }
}
