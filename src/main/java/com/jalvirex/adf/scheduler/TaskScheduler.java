package com.jalvirex.adf.scheduler;

import android.os.Handler;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the framework's tasks on a thread pool; each task reports back to the main thread through
 * its MessageAction. The mode (configuration "threadpool" / "MODE_TACTICS") picks the pool:
 * "SINGLE" runs tasks one after another, "FIXED" on up to four threads, anything else as needed.
 */
public class TaskScheduler {

    private final ExecutorService pool;
    private final Handler handler;

    public TaskScheduler(String mode, Handler handler) {
        this.handler = handler;
        if ("SINGLE".equalsIgnoreCase(mode)) {
            pool = Executors.newSingleThreadExecutor();
        } else if ("FIXED".equalsIgnoreCase(mode)) {
            pool = Executors.newFixedThreadPool(4);
        } else {
            pool = Executors.newCachedThreadPool();
        }
    }

    public void start(final CallBack.SchedulerCallBack callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                callback.handler(new MessageAction(handler));
            }
        });
    }

    public void shutdownPool() {
        pool.shutdown();
    }
}
