/*
 * Singleton that sends a RequestInfo through HttpClient2 and delivers the outcome to a
 * DataCallback. Each dispatch wraps the request and callback in a ResponseCallback. That Handler
 * posts OkHttp results back to its own thread's looper before calling onResult. A failed request
 * reports an error and then re-dispatches itself every 3 seconds until it succeeds or reset raises
 * the generation.
 */
package com.welvarel.dev.net.http;

import android.os.Handler;
import android.os.Message;

import com.welvarel.dev.DataCallback;
import com.welvarel.dev.model.RequestInfo;
import com.welvarel.dev.net.RequestDispatcher.DispatchListener;
import com.midenia.choiassociatedpress.common.net.HttpClient2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public class RequestManager2 implements DispatchListener {

    public static final int NETWORK_ERROR_CODE = 141721;

    private static RequestManager2 instance;

    public static synchronized RequestManager2 getInstance() {
        if (instance == null) {
            instance = new RequestManager2();
        }
        return instance;
    }

    private RequestManager2() {
    }

    /**
     * Holds only the most recent dispatch's callback; earlier callbacks still deliver their own
     * results.
     */
    private ResponseCallback callback = null;
    // Raised by reset; a failed request sent before the last reset is not retried.
    private int generation;

    @Override
    public void onDispatch(RequestInfo requestInfo, DataCallback callback) {
        this.callback = new ResponseCallback(requestInfo, callback);
        // Sent with an empty header map; the Handler is created on the calling thread, which must
        // have a Looper.
        HttpClient2.getInstance().getAsync(requestInfo.url, requestInfo.params, new HashMap<String, String>(), this.callback);
    }

    public void reset() {
        generation++;
        this.callback = null;
    }

    private static class ResponseCallback extends Handler implements Callback {
        public static final int MSG_SUCCESS = 0;
        public static final int MSG_FAILURE = 1;
        public static final int MSG_RETRY = 2;

        RequestInfo request;
        DataCallback listener;
        /**
         * Copied from the manager when the callback is built, so it records the generation the
         * request was sent in.
         */
        final int generation = RequestManager2.getInstance().generation;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SUCCESS || msg.what == MSG_FAILURE) {
                ResultMessage rm = (ResultMessage) msg.obj;
                // Results are delivered even after reset; only retries check the generation.
                if (listener != null) {
                    listener.onResult(rm.request, rm.code, rm.message, rm.response);
                }
            } else if (msg.what == MSG_RETRY) {
                // Unless reset ran since the request was sent, re-dispatches the same request and
                // listener, which creates a new callback and replaces the manager's current one.
                RequestManager2 manager = RequestManager2.getInstance();
                if (manager.generation == generation) {
                    manager.onDispatch(request, listener);
                }
            }
        }

        public ResponseCallback(RequestInfo request, DataCallback listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // The failure is reported first and then a retry is queued; if that retry also fails
            // it queues another, so failures repeat every 3 seconds.
            obtainMessage(MSG_FAILURE, new ResultMessage(this.request, NETWORK_ERROR_CODE,
                    "Network Error, Pls try again.", null)).sendToTarget();
            // retry the same request after 3 seconds
            sendEmptyMessageDelayed(MSG_RETRY, 3000);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            HttpResponse2 res = new HttpResponse2();
            // Any HTTP status, including error statuses, takes this path with code 0, so the
            // caller must check statusCode.
            res.statusCode = response.code();
            res.body = response.body().bytes();

            Map<String, String> header = new HashMap<>();
            Headers headers = response.headers();
            Set<String> keys = headers.names();
            for (String key : keys) {
                // OkHttp's Headers.get returns the last value for a name, so a repeated header
                // keeps only that value.
                header.put(key, headers.get(key));
            }
            res.headers = header;

            obtainMessage(MSG_SUCCESS, new ResultMessage(request, 0, null, res)).sendToTarget();

        }
    }

    private static class ResultMessage {
        final RequestInfo request;
        final int code;
        final String message;
        final HttpResponse2 response;

        public ResultMessage(RequestInfo request, int code, String message,
                             HttpResponse2 response) {
            this.request = request;
            this.code = code;
            this.message = message;
            this.response = response;
        }

    }

}
