/*
 * Polls block data for every stock id reported by the registered listeners, fetching the distinct
 * non-empty ids in one QuotationApi.getBlocksInfo call every five seconds by default. Each
 * listener gets the PlateChange stored under its own id. Adding a listener tries to start the loop
 * and removing the last one stops it. Starting needs the weekday trading window or a prior
 * setForceRefresh(true). Requests are chained through onFinish, so only one is in flight, and a
 * generation number discards the follow-up of a response that belongs to an earlier run.
 */
package com.midenia.choiassociatedpress.common.poller;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.PlateChange;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.PlateResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class StockDetailPoller {

    /**
     * Default gap of 5000 ms between a finished response and the next request.
     */
    private static final long defaultInterval = 5 * 1000;
    private static final StockDetailPoller INSTANCE = new StockDetailPoller();
    private Handler handler = new Handler();
    private long intervalMs = defaultInterval;
    private HashSet<DetailListener> listeners = new HashSet<>();
    private boolean running;
    /**
     * Consumed by the start it permits, so each set allows one start outside trading time.
     */
    private boolean forceRefresh;
    private int generation;

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    private StockDetailPoller() {
    }

    public static StockDetailPoller getInstance() {
        return INSTANCE;
    }

    public void addListener(DetailListener listener) {
        if (listener != null) {
            listeners.add(listener);
            startPolling();
        }
    }

    public void removeListener(DetailListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopPolling();
        }
    }

    /**
     * Weekdays from 08:31 to 15:29 local time: 08:30 gives false, 14:00 true and 15:30 false.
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

    /*
        forceRefresh：在非交易时间时，默认不调用查询，强制刷新在非交易时间也刷新
     */
    public void startPolling() {
        if (!running && listeners.size() > 0 && (isTradingTime() || forceRefresh)) {
            // Reset here so a later stop and restart outside trading time needs the flag set
            // again.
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
                HashSet<String> ids = new HashSet<>();
                for (DetailListener l : listeners) {
                    if (!TextUtils.isEmpty(l.getStockId())) {
                        ids.add(l.getStockId());
                    }
                }
                // With no usable id the task reposts itself and sends nothing, so a listener whose
                // id appears later is picked up on the next pass.
                if (ids.size() == 0) {
                    handler.postDelayed(pollTask, intervalMs);
                } else {
                    // Captured only when a request is sent, since only onFinish needs it to detect
                    // a restart during the request.
                    final int gen = generation;
                    QuotationApi.getBlocksInfo(new ArrayList<>(ids), new DataCallback<PlateResponse>() {
                        @Override
                        protected void onResult(BaseResult baseResult) {
                            super.onResult(baseResult);
                            baseResult.setChecked(true);
                        }

                        @Override
                        public void onSuccess(@NonNull PlateResponse result) {
                            if (listeners.size() != 0) {
                                for (DetailListener l : listeners) {
                                    // Results are looked up by each listener's current id in the
                                    // plates map; missing entries deliver nothing.
                                    PlateChange data = result.plates.get(l.getStockId());
                                    if (data != null) {
                                        l.onQuoteUpdate(data);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Ignores a response from before a stop and restart, so two chains of
                            // pollTask never run at once.
                            if (gen != generation) {
                                return;
                            }
                            if (listeners.size() > 0) {
                                handler.postDelayed(pollTask, intervalMs);
                            } else {
                                // Clearing running lets addListener restart the loop later.
                                running = false;
                            }
                        }
                    });
                }
            }
        }
    };

    public interface DetailListener {
        String getStockId();

        void onQuoteUpdate(PlateChange data);
    }
}
