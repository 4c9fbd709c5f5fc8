/*
 * Activity base, without a navbar, that calls onTimerTick repeatedly while it is resumed. onResume
 * creates a java.util.Timer and task, and each run posts a message with what set to 1 to handler,
 * which calls onTimerTick on the thread that created the activity. onPause cancels and clears
 * both. The first tick runs immediately, and later ticks follow every refreshInterval
 * milliseconds, which is 30000 unless setRefreshTime changes it.
 */
package com.midenia.choiassociatedpress.main.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseTimerNoNarActivity extends BaseActivity {

    private Timer timer;
    private TimerTask timerTask;

    // default interval
    private int refreshInterval = 30 * 1000;

    /**
     * Milliseconds; a timer that is already running keeps its old period until it is stopped and
     * started again.
     */
    public void setRefreshTime(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    /**
     * Nulling both lets startTimer rebuild them, since a cancelled Timer or TimerTask rejects any
     * new schedule.
     */
    protected void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    protected void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }

        if (timer != null && timerTask != null) {
            // The delay is 0, so each resume ticks once right away.
            timer.schedule(timerTask, 0, refreshInterval);
        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // 定义一个Handler，用于处理TimerTask发出的消息
            switch (msg.what) {
                case 1:
                    onTimerTick();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Timer触发的函数
     */
    protected abstract void onTimerTick();

}
