/*
 * Polls a snapshot for a single stock: each cycle takes the id of the first listener in the set's
 * iteration order and requests a fixed field list for it through QuotationApi.getStockBasic. The
 * result goes to every listener whose id equals the requested one, so listeners watching other ids
 * get nothing while that one is polled. Adding a listener starts the loop inside the weekday
 * trading window, and removing the last one stops it. Requests chain through onFinish, and a
 * generation number makes the callbacks of a run that has since been restarted do nothing.
 */
package com.midenia.choiassociatedpress.common.poller;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;

public class StockInfoPoller {

    /**
     * Default gap of 5000 ms between a finished response and the next request.
     */
    private static final long defaultInterval = 5 * 1000;
    private static final StockInfoPoller INSTANCE = new StockInfoPoller();
    /**
     * Tag for the log line written before each request.
     */
    private String logTag = "StockInfoHandler";
    private Handler handler = new Handler();
    private long intervalMs = defaultInterval;
    private HashSet<InfoListener> listeners = new HashSet<>();
    private boolean running;
    private int generation;
    /**
     * Comma-separated list of fields sent with every request; set on each start.
     */
    private String fields;

    private StockInfoPoller() {
    }

    public static StockInfoPoller getInstance() {
        return INSTANCE;
    }

    public void addListener(InfoListener listener) {
        if (listener != null) {
            listeners.add(listener);
            startPolling();
        }
    }

    public void removeListener(InfoListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopPolling();
        }
    }

    /**
     * Weekdays from 08:31 to 15:29 local time, for example Monday 09:15 true and Monday 16:00
     * false.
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
        // Only the start is gated by trading time; once running, the loop continues until stopped.
        if (!running && listeners.size() > 0 && isTradingTime()) {
            running = true;
            generation++;
            fields = "name,last,diff,change,open,high,tr,low,vol,amt,cmc,status,preclose,pe_rate";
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
                // HashSet order is unspecified, so when listeners hold different ids, which one is
                // polled does not follow the order they were added.
                Iterator<InfoListener> it = listeners.iterator();
                if (it.hasNext()) {
                    stockId = it.next().getStockId();
                }
                // When StringUtils2.isBlank rejects the id, no request goes out and the task tries
                // again after the interval.
                if (StringUtils2.isBlank(stockId)) {
                    handler.postDelayed(pollTask, intervalMs);
                    return;
                }
                Log.i(logTag, "run: stockId = " + stockId);
                // Copies fixed at send time: a listener whose id changes before the response
                // arrives does not receive it.
                final String tStockId = stockId;
                final int tGeneration = generation;
                QuotationApi.getStockBasic(fields, stockId, new ResultCallback2<StockSnapshot>() {
                    @Override
                    protected void onResult(BaseResult baseResult) {
                        super.onResult(baseResult);
                        baseResult.setChecked(true);
                    }

                    @Override
                    public void onSuccess(@NonNull StockSnapshot result) {
                        if (listeners.size() != 0) {
                            for (InfoListener l : listeners) {
                                // Every listener currently reporting the requested id receives the
                                // same snapshot.
                                if (tStockId.equals(l.getStockId())) {
                                    l.onQuoteUpdate(result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Polling resumes only after the response arrives. With no listeners left,
                        // running is cleared so addListener can start it again. A response from an
                        // earlier run, before a stop and restart, does nothing.
                        if (tGeneration != generation) {
                            return;
                        }
                        if (listeners.size() > 0) {
                            handler.postDelayed(pollTask, intervalMs);
                        } else {
                            running = false;
                        }
                    }
                });
            }

        }
    };

    public interface InfoListener {
        String getStockId();

        void onQuoteUpdate(StockSnapshot data);
    }
}
