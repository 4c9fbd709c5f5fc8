package com.jalvirex.mobile.video.requests;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.ResponseCallBack;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.utils.ConfigStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Posts a request's parameters as a form (or sends them in the query string of a GET) to the
 * video witness server and gives back the answer's bytes, or null when the server can't be
 * reached or answers with an error status. Also the HTTP request of the framework's
 * DefaultHttpInvoke, which adds the forms answering a callback.
 */
public class HttpRequest {

    public byte[] post(String url, Parameter params) {
        return send("POST", url, params, null);
    }

    /** The parameters go into the query string. */
    public byte[] get(String url, Parameter params) {
        return send("GET", url, params, null);
    }

    /**
     * On a thread of its own: the callback's handler gets the answer's bytes when the server
     * answers 200, its exception the status (-1 when unreachable) and the bytes otherwise.
     */
    public void post(String url, Parameter params, ResponseCallBack callback) {
        sendLater("POST", url, params, callback);
    }

    public void get(String url, Parameter params, ResponseCallBack callback) {
        sendLater("GET", url, params, callback);
    }

    private void sendLater(final String method, final String url, final Parameter params, final ResponseCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] status = {-1};
                byte[] answer = send(method, url, params, status);
                if (status[0] == HttpURLConnection.HTTP_OK) {
                    callback.handler(new Object[]{answer});
                } else {
                    callback.exception(status[0], new Object[]{answer});
                }
            }
        }).start();
    }

    /** The answer's bytes, or null on an error status (kept in status[0] when given). */
    private byte[] send(String method, String url, Parameter params, int[] status) {
        HttpURLConnection connection = null;
        try {
            String charset = ConfigStore.getConfigValue("system", "CHARSET");
            if (charset.length() == 0) {
                charset = "UTF-8";
            }
            StringBuilder body = new StringBuilder();
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String name = keys.next();
                String value = params.getString(name);
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(name, charset)).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, charset));
            }
            boolean post = "POST".equals(method);
            String target = post || body.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + body;
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(ConfigStore.getIntConfigValue("http", "CONNECTION_TIMEOUT"));
            connection.setReadTimeout(ConfigStore.getIntConfigValue("http", "REQUEST_TIMEOUT"));
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(charset));
                out.close();
            }
            int code = connection.getResponseCode();
            if (status != null) {
                status[0] = code;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toByteArray();
        } catch (Exception e) {
            Logger.info(HttpRequest.class, "请求失败", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
