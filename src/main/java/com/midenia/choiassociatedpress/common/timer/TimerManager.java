package com.midenia.choiassociatedpress.common.timer;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * One app-wide repeating timer on the main thread: while started, it posts a TickEvent on the
 * EventBus once per interval.
 */
public class TimerManager {

    /** Posted once per interval while the timer runs. */
    public static class TickEvent {
    }

    private static TimerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new TickEvent());
            handler.postDelayed(this, interval);
        }
    };

    public static synchronized TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    /** Starts the timer, or restarts it with the new interval. */
    public void start(long intervalMillis) {
        handler.removeCallbacks(tick);
        interval = intervalMillis;
        handler.postDelayed(tick, interval);
    }
}
