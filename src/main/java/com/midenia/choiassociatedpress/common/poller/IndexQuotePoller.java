/*
 * Runs one shared poll loop that, while listeners are registered, collects their distinct
 * non-empty stock ids, fetches them in a single QuotationApi.getBatchBasic request and gives each
 * listener the quote stored under its own id. addListener tries to start the loop, which starts
 * only inside the weekday window tested by isTradingTime, and removing the last listener stops it.
 * The next request is scheduled only from onFinish, so requests never overlap. The generation
 * counter lets a restart ignore a response that was still in flight from the previous run.
 */
package com.midenia.choiassociatedpress.common.poller;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

public class IndexQuotePoller {

    /**
     * Default gap of 3000 ms between the end of one response and the next request; setInterval
     * replaces it for later schedules.
     */
    private static final long defaultInterval = 3 * 1000;
    private static final IndexQuotePoller INSTANCE = new IndexQuotePoller();
    private Handler handler = new Handler();
    private long intervalMs = defaultInterval;
    /**
     * A set, so a listener added twice is held once; updates reach listeners in the set's
     * unspecified iteration order.
     */
    private HashSet<IndexListener> listeners = new HashSet<>();
    private boolean running;
    /**
     * Incremented on each start; every request keeps the value it began under, and its onFinish
     * acts only if that value still matches.
     */
    private int generation;

    private IndexQuotePoller() {
    }

    public static IndexQuotePoller getInstance() {
        return INSTANCE;
    }

    public void addListener(IndexListener listener) {
        if (listener != null) {
            listeners.add(listener);
            startPolling();
        }
    }

    public void removeListener(IndexListener listener) {
        listeners.remove(listener);
        if (listeners.size() == 0) {
            stopPolling();
        }
    }

    /**
     * Weekdays only, in the default Calendar's local time: the three clauses cover 09:00–14:59,
     * 08:31–08:59 and 15:00–15:29, so 08:30 gives false, 08:31 true, 15:29 true and 15:30 false.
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
        // The time window only gates starting: once running, the loop keeps polling past 15:29
        // until stopped, and an add outside the window leaves the loop idle.
        if (!running && listeners.size() > 0 && isTradingTime()) {
            running = true;
            generation++;
            handler.post(pollTask);
        }
    }

    public void stopPolling() {
        if (running) {
            // Removes only a task still waiting in the queue; a request already sent still reaches
            // onFinish, which may post pollTask again, but run then sees running false and stops
            // there.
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
            final int gen = generation;
            if (running) {
                HashSet<String> ids = new HashSet<>();
                for (IndexListener l : listeners) {
                    if (!TextUtils.isEmpty(l.getStockId())) {
                        ids.add(l.getStockId());
                    }
                }
                // No listener has an id yet, so no request is sent and the task checks again after
                // the interval.
                if (ids.size() == 0) {
                    handler.postDelayed(pollTask, intervalMs);
                } else {
                    QuotationApi.getBatchBasic(new ArrayList<>(ids), new DataCallback<ShIndexResponse>() {
                        @Override
                        protected void onResult(BaseResult baseResult) {
                            super.onResult(baseResult);
                            baseResult.setChecked(true);
                        }

                        @Override
                        protected void onFailure(FailureResult failureResult) {
                            super.onFailure(failureResult);
                            failureResult.setChecked(true);
                        }

                        @Override
                        public void onSuccess(@NonNull ShIndexResponse result) {
                            if (listeners.size() != 0) {
                                for (IndexListener l : listeners) {
                                    ShIndexQuote data = result.data.get(l.getStockId());
                                    if (data != null) {
                                        l.onQuoteUpdate(data);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            // A response from before a stop and restart must not post pollTask
                            // again, or two loops would poll side by side.
                            if (gen != generation) {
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
        }
    };

    public interface IndexListener {
        String getStockId();

        void onQuoteUpdate(ShIndexQuote data);
    }
}
