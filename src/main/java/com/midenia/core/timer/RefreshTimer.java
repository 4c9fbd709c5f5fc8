package com.midenia.core.timer;

import platform.util.timer.TaskTimer;

/**
 * Makes a new instance of a task class on the main thread after a delay, then every period ms, and
 * runs it when it is a Runnable.
 */
public class RefreshTimer {

    private final TaskTimer timer;

    public RefreshTimer(final Class<?> taskClass, long delay, long period) {
        timer = new TaskTimer(new Runnable() {
            @Override
            public void run() {
                try {
                    Object task = taskClass.newInstance();
                    if (task instanceof Runnable) {
                        ((Runnable) task).run();
                    }
                } catch (InstantiationException e) {
                    throw new IllegalStateException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, delay, period);
    }

    public void start() {
        timer.start();
    }

    public void stop() {
        timer.cancel();
    }
}
