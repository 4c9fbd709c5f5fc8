package com.midenia.choiassociatedpress;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test helper (a surefire run listener): after each test, cancels the java.util.Timers its screens
 * left running, as their onPause would; their ticks' answers would reach a later test's setup.
 */
public class LeftTimers extends RunListener {

    @Override
    public void testFinished(Description description) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!"java.util.TimerThread".equals(thread.getClass().getName())) {
                continue;
            }
            Field queueField = thread.getClass().getDeclaredField("queue");
            Field scheduling = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
            queueField.setAccessible(true);
            scheduling.setAccessible(true);
            Object queue = queueField.get(thread);
            Method clear = queue.getClass().getDeclaredMethod("clear");
            clear.setAccessible(true);
            synchronized (queue) {
                scheduling.setBoolean(thread, false);
                clear.invoke(queue);
                queue.notify();
            }
        }
    }
}
