/*
 * Holds the task scheduler and context that setTaskScheduler and setContext hand a listener
 * controller, so subclasses can read them back through the getters.
 */
package com.jalvirex.adf.listeners;

import android.content.Context;

import com.jalvirex.adf.scheduler.TaskScheduler;

/**
 * Keeps the screen and the task scheduler a controller was registered with.
 */
public abstract class ListenerControllerAdapter implements ListenerController {

    /**
     * Null until setTaskScheduler is called; the getters do no check.
     */
    private TaskScheduler taskScheduler;
    private Context context;

    @Override
    public void setTaskScheduler(TaskScheduler scheduler) {
        this.taskScheduler = scheduler;
    }

    public TaskScheduler getTaskScheduler() {
        return taskScheduler;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
