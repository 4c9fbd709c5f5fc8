package com.midenia.choiassociatedpress.account.logical;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down on the main thread: onTick(count), onTick(count - 1) ... onTick(1) one interval
 * apart, then onFinish one interval later. stop() pauses, start() goes on from where it stopped,
 * reset() stops and rewinds to count.
 */
public abstract class TickCounter {
    private final long interval;
    private final int count;
    private int remaining;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (remaining <= 0) {
                running = false;
                onFinish();
                return;
            }
            onTick(remaining);
            remaining--;
            handler.postDelayed(this, interval);
        }
    };

    public TickCounter(long interval, int count) {
        this.interval = interval;
        this.count = count;
        this.remaining = count;
    }

    public abstract void onTick(int remaining);

    public abstract void onFinish();

    /** Ticks now, unless it is already running. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void begin() {
        start();
    }

    /** Ticks first after one interval, unless it is already running. */
    public void startDelayed() {
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void reset() {
        stop();
        remaining = count;
    }
}
