/*
 * OkHttp interceptor that reports the download progress of responses whose url has a registered
 * listener. addListener and removeListener maintain a static map keyed by the exact url string.
 * intercept wraps a matching response body in ProgressBody, which counts bytes as the consumer
 * reads them. It reports whole percents to the listener on the reading thread.
 */
package com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor of Glide's image requests: reports the download progress of each url that
 * has a listener.
 */
public class GlideProgressManager implements Interceptor {

    /**
     * Concurrent because listeners are added and removed on other threads than the ones reading
     * bodies. There is one listener per url; a second add for the same url replaces the first.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        if (url != null && listener != null) {
            LISTENERS.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        ResponseBody body = response.body();
        // Only a url with a listener when its response arrives gets wrapped; a listener added
        // later gets no reports for that download.
        if (body == null || !LISTENERS.containsKey(url)) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(url, body)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Wrapped once and cached, so repeated source() calls share one byte count.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source source) {
            return new ForwardingSource(source) {
                long read;
                int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // An unknown length (-1) or a length of 0 fails the check below, so no
                    // progress is reported for it.
                    long total = contentLength();
                    // The -1 returned at end of stream adds nothing to the count.
                    read += n == -1 ? 0 : n;
                    // Looked up on every read, so removeListener stops reports even in the middle
                    // of a download.
                    ProgressListener listener = LISTENERS.get(url);
                    if (listener != null && total > 0) {
                        // For example, 5,000 of 20,000 bytes read gives 25.
                        int progress = (int) (read * 100 / total);
                        // Reports only when the percent changes, so a listener hears each value at
                        // most once per body.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress);
                        }
                    }
                    return n;
                }
            };
        }
    }
}
