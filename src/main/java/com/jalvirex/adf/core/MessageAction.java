package com.jalvirex.adf.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Handed to a scheduled task: the task reports its outcome through transferAction, which posts
 * the event id and data to the main thread, where the given callback handles them.
 */
public class MessageAction {

    private final Handler handler;

    public MessageAction(Handler handler) {
        this.handler = handler;
    }

    public void transferAction(int eventId, Bundle data, CallBack.MessageCallBack callback) {
        Message msg = handler.obtainMessage(eventId, callback);
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }
}
