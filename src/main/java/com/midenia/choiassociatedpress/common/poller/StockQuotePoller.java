/*
 * Polls an index snapshot for one id at a time: each cycle takes the id of the first listener in
 * the set's iteration order and calls QuotationApi.getIndexBasic with a fixed field list. The
 * snapshot is delivered to each listener whose current id equals the requested one. Adding a
 * listener starts the loop inside the weekday trading window, and removing the last listener stops
 * it. The next request is posted only from onFinish, and a generation number makes the callbacks
 * of a run that has since been restarted do nothing.
 */
package com.midenia.choiassociatedpress.common.poller;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

public class StockQuotePoller {

    /**
     * Default gap of 5000 ms between a finished response and the next request.
     */
    private static final long defaultInterval = 5 * 1000;
    private static final StockQuotePoller INSTANCE = new StockQuotePoller();
    private Handler handler = new Handler();
    private long intervalMs = defaultInterval;
    private HashSet<QuoteListener> listeners = new HashSet<>();
    private boolean running;
    private int generation;
    /**
     * Comma-separated field list passed with each request; reassigned on every start.
     */
    private String fields;

    private StockQuotePoller() {
    }

    public static StockQuotePoller getInstance() {
        return INSTANCE;
    }

    public void addListener(QuoteListener listener) {
        if (listener != null) {
            listeners.add(listener);
            startPolling();
        }
    }

    public void removeListener(QuoteListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopPolling();
        }
    }

    /**
     * Weekdays from 08:31 to 15:29 local time: 08:31 true, 15:29 true, 15:30 false.
     */
    private boolean isTradingTime() {
        boolean out;
        Calendar c = Calendar.getInstance();
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
            case Calendar.SUNDAY:
                out = false;
                break;
            default:
                int h = c.get(Calendar.HOUR_OF_DAY);
                int m = c.get(Calendar.MINUTE);
                if ((h > 8 && h < 15) || (h == 8 && m > 30) || (h == 15 && m < 30)) {
                    out = true;
                } else {
                    out = false;
                }
                break;
        }
        return out;
    }

    public void startPolling() {
        // The window only decides whether a start happens; a running loop is not stopped when it
        // closes.
        if (!running && listeners.size() > 0 && isTradingTime()) {
            running = true;
            generation++;
            fields = "name,last,diff,change,open,high,tr,low,amt,mc,preclose,status,num_up,num_down,num_flat";
            handler.post(pollTask);
        }
    }

    public void stopPolling() {
        if (running) {
            handler.removeCallbacks(pollTask);
            running = false;
        }
    }

    public void setInterval(int ms) {
        intervalMs = ms;
    }

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                String stockId = "";
                // With listeners for several ids, only the first in HashSet iteration order is
                // fetched, so the others wait until it is removed.
                Iterator<QuoteListener> it = listeners.iterator();
                if (it.hasNext()) {
                    stockId = it.next().getStockId();
                }
                // Only a null id defers the request; any other value, empty included, is sent as
                // is.
                if (stockId == null) {
                    handler.postDelayed(pollTask, intervalMs);
                    return;
                }
                final String tStockId = stockId;
                // Snapshot of the start count so onFinish can detect a stop and restart during the
                // request.
                final int tGeneration = generation;
                QuotationApi.getIndexBasic(fields, stockId, new ResultCallback2<StockSnapshot>() {
                    @Override
                    protected void onResult(BaseResult baseResult) {
                        super.onResult(baseResult);
                        baseResult.setChecked(true);
                    }

                    @Override
                    public void onSuccess(@NonNull StockSnapshot result) {
                        if (listeners.size() != 0) {
                            for (QuoteListener l : listeners) {
                                // All listeners sharing the requested id receive the same
                                // snapshot.
                                if (tStockId.equals(l.getStockId())) {
                                    l.onQuoteUpdate(result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Without this check a stale response would post a second pollTask next to
                        // the restarted loop's own.
                        if (tGeneration != generation) {
                            return;
                        }
                        if (listeners.size() > 0) {
                            handler.postDelayed(pollTask, intervalMs);
                        } else {
                            // Clearing running lets a later addListener start the loop again.
                            running = false;
                        }
                    }
                });
            }
        }
    };

    public interface QuoteListener {
        String getStockId();

        void onQuoteUpdate(StockSnapshot data);
    }
}
