/*
 * Keeps one shared OkHttpClient behind a singleton that SignedHttp reaches through getInstance
 * after init. Each request method builds an HttpUrl from the base URL and query parameters and
 * lets updateProxy swap the client if the system proxy changed. It then builds the body, calls the
 * listener's onStart on the caller's thread and enqueues the call. ResponseCallback turns the
 * OkHttp outcome into a ResultState on OkHttp's worker thread and hands it to CallbackHandler,
 * which delivers onResult on the thread whose Looper was current when init ran.
 */
package com.midenia.choiassociatedpress.common.net;

import android.support.annotation.NonNull;
import android.util.Log;

import com.midenia.choiassociatedpress.common.net.callback.HttpListener;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.ResultState;
import com.midenia.choiassociatedpress.common.net.util.MimeTypes;
import com.midenia.choiassociatedpress.common.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient2 {

    private static final String TAG = "HttpClient";

    /**
     * Content type for the body of both postJson overloads.
     */
    public final static MediaType JSON_MEDIA_TYPE = MediaType
            .parse("application/json; charset=utf-8");

    /**
     * Stays null until init runs, and getInstance throws while it is null; each init call replaces
     * it.
     */
    private static HttpClient2 instance = null;
    /**
     * Static so that the constructor and every later rebuild of the client use the factory given
     * to init; null leaves OkHttp's default TLS setup.
     */
    private static SSLSocketFactory sslSocketFactory;

    /**
     * Not final, because updateProxy and setProxyEnabled replace it with a new client; a caller
     * that kept the result of getClient may hold an older one.
     */
    private OkHttpClient client;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread building the instance,
     * which is the thread running init. That is why init must run on the UI thread for onResult to
     * arrive there, and on a thread without a Looper the constructor throws.
     */
    private CallbackHandler callbackHandler = new CallbackHandler();

    /**
     * Starts with a direct connection; updateProxy switches to a proxy later, and only when
     * proxying is enabled.
     */
    private HttpClient2() {
        client = buildSslClient(Proxy.NO_PROXY, sslSocketFactory);
    }

    public static HttpClient2 getInstance() {
        if (instance == null) {
            throw new RuntimeException("HttpClient not initialized, it must be init on UI thread.");
        }
        return instance;
    }

    /**
     * The factory is stored first because the constructor reads it. A second call discards the old
     * instance together with its client and handler.
     */
    public static void init(SSLSocketFactory sslSocketFactory) {
        HttpClient2.sslSocketFactory = sslSocketFactory;
        instance = new HttpClient2();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Both branches set 10-second read and write timeouts and the given proxy, and the custom
     * factory is applied only when it is non-null.
     */
    private static OkHttpClient buildSslClient(@NonNull Proxy proxy, SSLSocketFactory sslSocketFactory) {
        if (sslSocketFactory == null) {
            return new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .proxy(proxy)
                    .build();
        } else {
            return new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .proxy(proxy)
                    .sslSocketFactory(sslSocketFactory)
                    .build();
        }
    }

    /**
     * The proxy the current client was built with, compared against the selector's choice so that
     * the client is not rebuilt on every request.
     */
    private Proxy currentProxy = Proxy.NO_PROXY;
    /**
     * False until setProxyEnabled(true), and while it is false updateProxy does nothing.
     */
    private boolean proxyEnabled;

    /**
     * This variant takes a raw OkHttp Callback. It calls no onStart, and the callback runs on
     * OkHttp's worker thread because CallbackHandler is bypassed. headers may be null, but params
     * may not, since buildUrl iterates it.
     */
    public void getAsync(String url, Map<String, String> headers, Map<String, String> params, final Callback callback) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Request request = builder.url(httpUrl).get().build();
        client.newCall(request).enqueue(callback);
    }


    /**
     * Same request as the raw-callback variant, but onStart runs on the caller's thread before
     * enqueueing, and the result is posted through ResponseCallback.
     */
    public void getAsync(String url, Map<String, String> headers, Map<String, String> params, final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Request request = builder.url(httpUrl).get().build();
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    /**
     * Same as the header variant with no extra headers.
     */
    public void getAsync(String url, Map<String, String> params, final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);
        Request request = new Request.Builder().url(httpUrl).get().build();
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    /**
     * Query parameters go into the URL and form fields into a url-encoded FormBody sent with POST.
     */
    public void postForm(String url, Map<String, String> params, Map<String, String> formFields,
                         final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);
        FormBody formBody = buildFormBody(formFields);
        Request request = new Request.Builder().url(httpUrl).post(formBody).build();
        // With debugLog on, logs one warning per form field showing both the encoded and raw name
        // and value; an empty form logs nothing.
        if (formBody != null && HttpConfig.debugLog) {
            for (int i = 0; i < formBody.size(); i++) {
                Log.w(TAG, "==>url  " + request.url() + " \n" + request.toString() +
                        " \n" + "encodedName=" + formBody.encodedName(i) + " encodedValue=" + formBody.encodedValue(i)
                        + "\n" + "name=" + formBody.name(i) + " value=" + formBody.value(i) + " ");
            }
        }
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    public void postJson(String url, Map<String, String> params, String json, final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder().url(httpUrl).post(requestBody).build();
        // Passes the JSON to Logger2.logError on every call, independent of HttpConfig.debugLog.
        Logger2.logError("json=" + json);
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    /**
     * Takes no query parameters. HttpUrl.parse returns null for a malformed URL, and newBuilder
     * then throws a NullPointerException.
     */
    public void postJson(String url, String json, final HttpListener httpListener) {
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder().build();
        updateProxy(httpUrl);

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder().url(httpUrl).post(requestBody).build();
        Logger2.logError("json=" + json);
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    /**
     * Sends form fields and files as one multipart/form-data POST; buildMultipartBody sets the
     * part order.
     */
    public void postMultipart(String url, Map<String, String> params, Map<String, String> formFields,
                              Map<String, File> fileMap, final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);
        MultipartBody body = buildMultipartBody(formFields, fileMap);
        Request request = new Request.Builder().url(httpUrl).post(body).build();
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    /**
     * Logs the full URL at info level on every call, then sends a DELETE without a body.
     */
    public void delete(String url, Map<String, String> params, final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        Log.i("delete", "delete: " + httpUrl);
        updateProxy(httpUrl);
        Request request = new Request.Builder().url(httpUrl).delete().build();
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    /**
     * Same form encoding as postForm but sent with PUT, and without the per-field debug logging.
     */
    public void put(String url, Map<String, String> params, Map<String, String> formFields,
                    final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);
        FormBody formBody = buildFormBody(formFields);
        Request request = new Request.Builder().url(httpUrl).put(formBody).build();
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    /**
     * Multipart counterpart of put, built the same way as postMultipart.
     */
    public void putMultipart(String url, Map<String, String> params, Map<String, String> formFields,
                             Map<String, File> fileMap, final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);
        MultipartBody body = buildMultipartBody(formFields, fileMap);
        Request request = new Request.Builder().url(httpUrl).put(body).build();
        httpListener.onStart();
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }

    /**
     * Bridges OkHttp's Callback to HttpListener. Both methods run on OkHttp's worker thread, and
     * only the final onResult is moved to the handler's thread.
     */
    private class ResponseCallback implements Callback {
        final HttpListener listener;

        public ResponseCallback(HttpListener httpListener) {
            listener = httpListener;
        }

        @Override
        public void onFailure(final Call call, final IOException e) {
            // The failure carries the request URL as its message and the IOException as its error,
            // for example a read that exceeds the 10-second timeout.
            FailureResult failureResult = new FailureResult();
            failureResult.message = call.request().url().toString();
            failureResult.error = e;
            callbackHandler.dispatch(listener, failureResult);
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            // Parsing happens here on the worker thread, so parseResponse must not touch views;
            // only the resulting state is posted.
            ResultState result = listener.parseResponse(call, response);
            callbackHandler.dispatch(listener, result);
        }
    }

    /**
     * 是否启用代理
     */
    public void setProxyEnabled(boolean enabled) {
        // Enabling takes effect at the next request through updateProxy. Disabling rebuilds a
        // direct client at once, but only when the current client uses a non-direct proxy, so
        // repeated calls do no extra work.
        proxyEnabled = enabled;
        if (!enabled && client.proxy().type() != Proxy.Type.DIRECT) {
            client = buildSslClient(Proxy.NO_PROXY, sslSocketFactory);
            currentProxy = Proxy.NO_PROXY;
        }
    }

    /**
     * Asks the default ProxySelector about the URL and takes its first entry, or a direct
     * connection when the list is empty. The client is rebuilt only when that proxy differs from
     * currentProxy, so two requests to one host through the same proxy share a client. Calls
     * already enqueued stay on the client that created them.
     */
    private void updateProxy(HttpUrl url) {
        if (proxyEnabled) {
            Proxy proxy = Proxy.NO_PROXY;
            List<Proxy> proxies = ProxySelector.getDefault().select(url.uri());
            if (proxies.size() != 0) {
                proxy = proxies.get(0);
            }
            if (!currentProxy.equals(proxy)) {
                currentProxy = proxy;
                client = buildSslClient(proxy, sslSocketFactory);
            }
        }
    }

    static HttpUrl buildUrl(@NonNull String url, @NonNull Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    /**
     * An empty map gives an empty form body; fields appear in the map's iteration order.
     */
    static FormBody buildFormBody(@NonNull Map<String, String> formFields) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> field : formFields.entrySet()) {
            formBuilder.add(field.getKey(), field.getValue());
        }
        return formBuilder.build();
    }

    /**
     * Text fields are added before files. Each file becomes a part named by its map key, with the
     * file's own name as filename and a media type from MimeTypes. With both maps empty, build
     * throws IllegalStateException, because a multipart body needs at least one part.
     */
    static MultipartBody buildMultipartBody(@NonNull Map<String, String> formFields, @NonNull Map<String, File> fileMap) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : formFields.entrySet()) {
            builder.addFormDataPart(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, File> field : fileMap.entrySet()) {
            String key = field.getKey();
            File file = field.getValue();
            // The file's bytes are read when OkHttp writes the request body, not here.
            RequestBody imageBody = RequestBody.create(MimeTypes.getMediaType(file), file);
            builder.addFormDataPart(key, file.getName(), imageBody);
        }
        return builder.build();
    }


    // Same as getAsync with headers, but without notifying the listener before the request starts
    public void getAsyncQuiet(String url, Map<String, String> headers, Map<String, String> params, final HttpListener httpListener) {
        HttpUrl httpUrl = buildUrl(url, params);
        updateProxy(httpUrl);
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Request request = builder.url(httpUrl).get().build();
        // Only onStart is skipped; onResult still arrives on the handler's thread through
        // ResponseCallback.
        client.newCall(request).enqueue(new ResponseCallback(httpListener));
    }
}
