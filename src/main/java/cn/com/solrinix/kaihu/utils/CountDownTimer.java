/*
 * Counts down a fixed length of time, calling onTick at a fixed interval with the time left and
 * onFinish once the time runs out. start fixes the end time on the elapsed-realtime clock and
 * posts the first message; each message then schedules the next. cancel sets a flag and removes
 * pending messages. All three paths take the timer's monitor, so a cancel cannot interleave with a
 * tick.
 */
package cn.com.solrinix.kaihu.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countdownInterval;
    private long stopTimeInFuture;
    private static final int MSG_TICK = 1;

    private boolean cancelled = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        countdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    public final synchronized CountDownTimer start() {
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
        return this;
    }


    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();


    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the timer; onTick and onFinish run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (!cancelled) {
                    //获取剩余的毫秒时间
                    final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countdownInterval) {
                        //剩余时间少于一个间隔，直接加个延迟再做最后一次回调
                        sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                    } else {
                        // The start time is read before onTick, so the callback's own running time
                        // is subtracted from the next delay. If onTick overruns, whole intervals
                        // are added: with a 1000 ms interval and a 2300 ms callback, the delay
                        // goes -1300, -300, then 700, skipping the missed ticks.
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        //计算下次回调的延迟时间
                        long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                        while (delay < 0) delay += countdownInterval;

                        sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                    }
                }
            }
        }
    };


}
