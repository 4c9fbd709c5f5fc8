/*
 * StockSyncUtil.queryLocalStockEntities posts this from a worker thread, pairing the caller's
 * callback with the stored stocks so a subscriber can pass them to onResult.
 */
package com.midenia.choiassociatedpress.quotation.event;

import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil.StockEntitiesCallback;

import java.util.List;

public class StockEntitiesEvent {
    public StockEntitiesCallback callback;
    public List<NameInfoEntity> stocks;

    public StockEntitiesEvent(StockEntitiesCallback callback, List<NameInfoEntity> stocks) {
        this.callback = callback;
        this.stocks = stocks;
    }
}
