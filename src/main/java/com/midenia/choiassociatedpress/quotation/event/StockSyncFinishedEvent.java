/*
 * StockSyncUtil.insertStocks posts this with finished set to true; the no-argument form leaves it
 * false.
 */
package com.midenia.choiassociatedpress.quotation.event;

public class StockSyncFinishedEvent {
    public boolean finished;

    public StockSyncFinishedEvent() {
    }

    public StockSyncFinishedEvent(boolean finished) {
        this.finished = finished;
    }
}
