package com.jalvirex.adf.listeners;

import android.content.Context;
import android.view.View;

import com.jalvirex.adf.scheduler.TaskScheduler;

/**
 * Handles the events of the views a screen registers with it (BasicActivity.registerListener).
 */
public interface ListenerController {

    void setTaskScheduler(TaskScheduler scheduler);

    void register(int id, View view);

    void setContext(Context context);
}
