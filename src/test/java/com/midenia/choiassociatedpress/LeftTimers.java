package com.midenia.choiassociatedpress;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test helper (a surefire run listener, not a test): the screens' java.util.Timers (tab red dots,
 * quote refreshes) outlive a test whose screen was never paused, and their ticks would send
 * requests whose answers reach a later test while Robolectric sets that test up. After each test
 * every Timer still running is cancelled, as the screen's onPause would have done.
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
