package com.jalvirex.mobile.video.requests;

import com.jalvirex.adf.core.Parameter;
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
 * Posts a request's parameters as a form to the video witness server and gives back the answer's
 * bytes, or null when the server can't be reached or answers with an error status.
 */
public class HttpRequest {

    public byte[] post(String url, Parameter params) {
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
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(ConfigStore.getIntConfigValue("http", "CONNECTION_TIMEOUT"));
            connection.setReadTimeout(ConfigStore.getIntConfigValue("http", "REQUEST_TIMEOUT"));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(charset));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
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
