/*
 * Forwards each dispatch to the listener given at construction, such as RequestManager2; the
 * listener must be non-null because it is called directly.
 */
package com.welvarel.dev.net;

import com.welvarel.dev.DataCallback;
import com.welvarel.dev.model.RequestInfo;

public class RequestDispatcher {

    private DispatchListener listener;

    public RequestDispatcher(DispatchListener listener) {
        this.listener = listener;
    }

    public void onDispatch(RequestInfo info, DataCallback callback) {
        listener.onDispatch(info, callback);
    }

    public interface DispatchListener {
        void onDispatch(RequestInfo info, DataCallback callback);
    }
}
