/*
 * Fragment base that calls onTimerTick at a fixed interval while the fragment is resumed. onResume
 * starts a java.util.Timer whose task posts a message with what set to 1 to handler, which then
 * calls onTimerTick. onPause calls lazyLoad, which cancels the timer and the task. The interval
 * comes from the "timeinterval" entry in the "launchPrefs" preferences, counted in seconds with a
 * default of 10, and is read once when the fragment is constructed.
 */
package com.midenia.choiassociatedpress.main.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.midenia.choiassociatedpress.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

import platform.util.SharedPrefs;

/**
 * 定时器父类
 */

public abstract class BaseTimerFragment extends BaseFragment {

    private Timer timer;
    private TimerTask timerTask;

    // default interval
    protected final int refreshInterval = new SharedPrefs(MyApplication.getApp(), "launchPrefs").getInt("timeinterval", 10);

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // lazyLoad here is the stop step: it cancels and clears the timer.
        lazyLoad();
    }

    /**
     * Clears both references so the next startTimer builds a new timer and task, since cancelled
     * ones cannot be scheduled again.
     */
    protected void lazyLoad() {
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
            // The interval is stored in seconds, so the default of 10 becomes 10000 ms, and the
            // first tick runs with no delay.
            timer.schedule(timerTask, 0, refreshInterval*1000);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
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
