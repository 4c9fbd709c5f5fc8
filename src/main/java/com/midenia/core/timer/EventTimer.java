package com.midenia.core.timer;

/**
 * The name one screen uses for {@link RefreshTimer}.
 */
public class EventTimer extends RefreshTimer {

    public EventTimer(Class<?> taskClass, long delay, long period) {
        super(taskClass, delay, period);
    }
}
