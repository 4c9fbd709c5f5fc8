/*
 * Runs one shared poll loop that collects the distinct non-empty stock ids of all registered
 * listeners, fetches them together with QuotationApi.getHomepageOptional and passes each listener
 * the brief quote keyed by its own id. Adding a listener tries to start the loop, and removing the
 * last one stops it. Starting needs the weekday trading window unless forceRefresh was set first,
 * and the flag is consumed by that start. Each request schedules the next one only from onFinish,
 * and a generation number tagged on each request makes responses from a run that has since been
 * restarted do nothing.
 */
package com.midenia.choiassociatedpress.common.poller;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.BarDataResponse;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class StockBatchPoller {

    /**
     * Default gap of 3000 ms between a finished response and the next request; setInterval
     * overrides it.
     */
    private static final long defaultInterval = 3 * 1000;
    private static final StockBatchPoller INSTANCE = new StockBatchPoller();
    private Handler handler = new Handler();
    private long intervalMs = defaultInterval;
    private HashSet<BatchListener> listeners = new HashSet<>();
    private boolean running;
    /**
     * One-shot override of the trading-time check, cleared by the start it enables.
     */
    private boolean forceRefresh;
    private int generation;

    /**
     * Takes effect only at the next startPolling; setting it while the loop runs changes nothing
     * until a stop and a fresh start.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    private StockBatchPoller() {
    }

    public static StockBatchPoller getInstance() {
        return INSTANCE;
    }

    public void addListener(BatchListener listener) {
        if (listener != null) {
            listeners.add(listener);
            startPolling();
        }
    }

    public void removeListener(BatchListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopPolling();
        }
    }

    /**
     * Weekdays from 08:31 to 15:29 local time; for example Friday 15:29 gives true and Saturday
     * 10:00 gives false.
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
        if (!running && listeners.size() > 0 && (isTradingTime() || forceRefresh)) {
            // Cleared only when a start actually happens, so a flag set while no listener is
            // registered survives until one is added.
            forceRefresh = false;
            running = true;
            generation++;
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
                // Read before the request goes out so onFinish can tell whether a stop and restart
                // happened while it waited.
                final int gen = generation;
                HashSet<String> ids = new HashSet<>();
                for (BatchListener l : listeners) {
                    if (!TextUtils.isEmpty(l.getStockId())) {
                        ids.add(l.getStockId());
                    }
                }
                if (ids.size() == 0) {
                    handler.postDelayed(pollTask, intervalMs);
                } else {
                    QuotationApi.getHomepageOptional(new ArrayList<>(ids), new ResultCallback2<BarDataResponse>() {

                        @Override
                        public void onSuccess(@NonNull BarDataResponse result) {
                            if (listeners.size() != 0) {
                                for (BatchListener l : listeners) {
                                    // Each listener gets the entry under its own id in the
                                    // response's bar data map; listeners with no entry are
                                    // skipped.
                                    StockQuoteBrief data = result.bar.data.get(l.getStockId());
                                    if (data != null) {
                                        l.onQuoteUpdate(data);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // A stale response must not post pollTask, or the restarted loop and
                            // the old one would both keep polling.
                            if (gen != generation) {
                                return;
                            }
                            if (listeners.size() > 0) {
                                handler.postDelayed(pollTask, intervalMs);
                            } else {
                                // Leaving running false lets the next addListener start the loop
                                // again.
                                running = false;
                            }
                        }
                        @Override
                        protected void onResult(BaseResult baseResult) {
                            super.onResult(baseResult);
                            baseResult.setChecked(true);
                        }
                    });
                }
            }
        }
    };

    public interface BatchListener {
        String getStockId();

        void onQuoteUpdate(StockQuoteBrief data);
    }
}
