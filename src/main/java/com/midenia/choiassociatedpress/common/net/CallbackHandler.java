/*
 * Moves HTTP results onto the thread that owns this handler's Looper. dispatch wraps a listener
 * and its ResultState in one message, and handleMessage unwraps it and calls onResult on that
 * thread. HttpClient2 calls dispatch from OkHttp's worker threads.
 */
package com.midenia.choiassociatedpress.common.net;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.HttpListener;
import com.midenia.choiassociatedpress.common.error.ResultState;

/**
 * @ClassName: CallbackHandler
 * @Description: 回调handler
 */
public class CallbackHandler extends Handler {

    public static final int WHAT_CALLBACK = 1;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WHAT_CALLBACK) {
            final CallbackPayload obj = (CallbackPayload) msg.obj;
            if (obj == null) {
                // A WHAT_CALLBACK message that carries no payload ends here, and the exception is
                // thrown on the handler's thread.
                throw new RuntimeException("CallbackObject must not be null");
            }
            obj.listener.onResult(obj.result);
        }
    }

    public void dispatch(@NonNull HttpListener listener, @NonNull ResultState result) {
        Message msg = obtainMessage(WHAT_CALLBACK, new CallbackPayload(listener, result));
        msg.sendToTarget();
    }

    /**
     * A Message carries only one obj, so the listener and its result travel together in this pair.
     */
    private static class CallbackPayload {
        @NonNull
        public final HttpListener listener;
        @NonNull
        public final ResultState result;

        public CallbackPayload(@NonNull HttpListener listener, @NonNull ResultState result) {
            this.listener = listener;
            this.result = result;
        }
    }
}
