package com.midenia.choiassociatedpress.main;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.monitor.bean.NoticeObject;

import java.util.HashMap;

/**
 * The red-dot poll (MainApi.getRedDot) for screens that only need its notices: how many came and,
 * per notice type, the topics they name.
 */
public final class NoticeRequest {

    public interface NoticeCallback {
        /** cache: notice type to its topics, comma-joined when a type comes more than once. */
        void solveResponse(int records, HashMap<String, String> cache);
    }

    private NoticeRequest() {
    }

    /** lastTime in seconds: notices newer than it. */
    public static void fetch(long lastTime, final NoticeCallback callback) {
        MainApi.getRedDot(lastTime, new DataCallback<NoticeObject>() {
            @Override
            protected void onSuccess(@NonNull NoticeObject data) {
                HashMap<String, String> cache = new HashMap<String, String>();
                for (NoticeObject.Notice notice : data.getData()) {
                    String topic = notice.getTopic() == null ? "" : notice.getTopic();
                    String old = cache.get(notice.getType());
                    cache.put(notice.getType(), old == null ? topic : old + "," + topic);
                }
                callback.solveResponse(data.getData().size(), cache);
            }
        });
    }
}
