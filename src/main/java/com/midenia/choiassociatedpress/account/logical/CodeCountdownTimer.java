package com.midenia.choiassociatedpress.account.logical;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * The captcha resend countdown of the register form. Before start() the remaining count is above
 * the length (not counting); start() posts a TickEvent with length, length - 1 ... 0, -1 on the
 * default EventBus, one interval apart; -1 ends it (resend allowed).
 */
public class CodeCountdownTimer {
    private final int seconds;
    private final long interval;
    private int remaining;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new TickEvent(remaining));
            if (remaining >= 0) {
                remaining--;
                handler.postDelayed(this, interval);
            }
        }
    };

    public CodeCountdownTimer(int seconds, long interval) {
        this.seconds = seconds;
        this.interval = interval;
        this.remaining = seconds + 1;
    }

    public int getRemaining() {
        return remaining;
    }

    public void start() {
        handler.removeCallbacks(tick);
        remaining = seconds;
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public static class TickEvent {
        private final int remaining;

        public TickEvent(int remaining) {
            this.remaining = remaining;
        }

        public int getRemaining() {
            return remaining;
        }
    }
}
