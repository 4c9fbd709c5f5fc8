/*
 * Sends one POST request whose parameters go in the URL query string and keeps the outcome in
 * public fields. The constructor normalizes the URL; doPost optionally encodes the parameters
 * through requestUrlParamsEncoding, appends them to the URL, sends the request with an empty body
 * and reads the response through getEntityFromConnection. Callers read resultokflg and resultbody
 * after doPost returns, as HttpAsyncTask does.
 */
package com.melrelix.net;

import android.content.Context;

import com.melrelix.encrypt.PlatformCommonCrypt;
import com.melrelix.utils.HBECLog;
import com.melrelix.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.BasicHttpEntity;

/**
 * 原生握手协议
 * 1.对请求参数字符串用sha1签名算法进行加密 得到签名 sign。
 * 2.把请求参数字符串进行3des加密 得到的字符串的url编码 crypt。
 * 3.拼接为 _t_=' + appid + '&_appSign_=' + sign + '&_appCrypt_=' + crypt 发送到服务器。
 */
public class HttpUtils {

    public static final String TAG  = "HttpUtils";
    private    String         httpurl = "";
    private    Context        context = null;
    /**
     * Set to true only when a response stream was read and the status was 2xx; this flag, not
     * doPost's return value, is the success signal.
     */
    public     boolean        resultokflg = false;
    public     String         resultbody  = "";
    private    String         req_params  = null;
    private    boolean        param_isencrypt = true;
    private    HttpURLConnection  httpsurlconn  = null;

    /**
     * Static and public, so assigning it changes the _t_ value of every later encoded request in
     * the process.
     */
    public static String _T_ = "YOUR_APP_ID";

    public HttpUtils(Context ctx, String url, String params, boolean isencrypt) {
    	HBECLog.d(TAG,"HttpUtils");
    	context = ctx;
        if (url.indexOf("http://") == -1 && url.indexOf("https://") == -1) {
            httpurl = "http://" + url;
        }
        else {
            httpurl = url;
        }
        req_params = params;
        param_isencrypt = isencrypt;
    }

    public static String requestUrlParamsEncoding(String params) {
        // A null parameter string encodes to "" rather than to a signed query.
        if (params == null) {
            return "";
        }

        String sign = PlatformCommonCrypt.sha1(params);


        String crypt = "";
        try {
            // URL encoding escapes reserved characters in the cipher output so they survive inside
            // the query string; if encoding fails, crypt stays "".
            crypt = URLEncoder.encode(PlatformCommonCrypt.encryptThreeDESECB(params), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String encoding = new StringBuilder()
                .append("_t_=")
                .append(_T_)
                .append("&")
                .append("_appSign_=")
                .append(sign)
                .append("&")
                .append("_appCrypt_=")
                .append(crypt)
                .toString();
        
        HBECLog.d(TAG, "requestUrlParamsEncode encoding result:" + encoding);
        
        return encoding;
    }

    public boolean doPost() {
    	HBECLog.d(TAG, "doPost");
        // Both early exits return false before any network work; every later path returns true,
        // including caught failures.
        if (context == null) {
            return false;
        }
        
        if (StringUtils.isEmpty(httpurl)) {
            return false;
        }

        // Runs outside the try block, so req_params must be non-null here.
        HBECLog.d(TAG, "httpurl:"+httpurl +" params:"+ req_params.toString());

        try {

            {
                String newparam = "";
                if (param_isencrypt) {
                	newparam = requestUrlParamsEncoding(req_params);
                }
                else {
                	newparam = req_params;
                }

                URL httpsurl = new URL(httpurl + newparam);

                httpsurlconn = (HttpURLConnection)httpsurl.openConnection();
                httpsurlconn.setRequestMethod("POST");
                httpsurlconn.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
                httpsurlconn.setRequestProperty("CUSTOM_HEADER", "examplecorp");
                httpsurlconn.setRequestProperty("ANOTHER_CUSTOM_HEADER", "examplegroup");
                httpsurlconn.setDoOutput(true);
                httpsurlconn.setDoInput(true);
                HBECLog.d(TAG, "httpsurlconn getRequestProperties:" + httpsurlconn.getRequestProperties().toString());

                httpsurlconn.connect();

                // The stream is closed without any write, so the POST body is empty.
                OutputStream wos = httpsurlconn.getOutputStream();
                wos.flush();
                wos.close();

                // getResponseCode also makes the request complete before the body is read.
                HBECLog.d(TAG, "getResponseCode:" + httpsurlconn.getResponseCode());
                HBECLog.d(TAG, "getResponseMessage:" + httpsurlconn.getResponseMessage());

                // On error statuses this supplies the error body, so resultbody can hold server
                // error text while resultokflg is false.
                HttpEntity entity = getEntityFromConnection(httpsurlconn);
                InputStream is = entity.getContent();
                StringBuilder sb = new StringBuilder();
                if (is != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = null;
                    // readLine drops line terminators, so a multi-line body is joined into one
                    // line.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    int code = httpsurlconn.getResponseCode();
                    resultokflg = code >= 200 && code < 300;
                    resultbody = sb.toString();
                }
                HBECLog.d(TAG, "httpsurlconn entiry tostr:" + sb.toString());
                httpsurlconn.disconnect();
            }
        } catch (Exception e) {
            // Any network or reading failure lands here, leaving the result fields as last set.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Wraps the connection's response stream with its length, encoding and content type in a
     * BasicHttpEntity; doPost uses only the content. getErrorStream can return null when there is
     * no error body, which doPost checks before reading.
     */
    private static HttpEntity getEntityFromConnection(HttpURLConnection connection){
        HttpEntity entity = new BasicHttpEntity();
        InputStream is = null;
        try {
            is = connection.getInputStream();
        } catch (IOException e) {
            // fall back to the error body on non-2xx responses
            e.printStackTrace();
            is = connection.getErrorStream();
        }
        ((BasicHttpEntity)entity).setContent(is);
        ((BasicHttpEntity)entity).setContentLength(connection.getContentLength());
        ((BasicHttpEntity)entity).setContentEncoding(connection.getContentEncoding());
        ((BasicHttpEntity)entity).setContentType(connection.getContentType());
        return entity;
    }

}
