/*
 * Sends push-subscription changes through ApiRequest and reads back the user's topics. Each bind
 * or unbind method builds its JSON body with one of three private builders, which return null on
 * JSONException. A null body means no request is sent and the method returns normally, so callers
 * see no error. Device and topic-list binds use put, single-topic binds use post, and unbinds use
 * delete, each on its own path. PushHelper calls bindDevice and bindTopics from AsyncTask
 * background work.
 */
package com.midenia.choiassociatedpress.common.push;

import android.util.Log;

import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push
 *
 */

public class PushRepository {

    private static final String TAG = "PushRepository";

    public void bindDevice(int uid, String token, String os, int allowPush) throws ApiException {
        ApiRequest request = new ApiRequest<>()
                .path("bind-device");

        JSONObject bindJson = buildDeviceJson(uid, token, os, allowPush);
        // A null body comes only from a JSONException in the builder; the request is then skipped
        // without raising ApiException.
        if (bindJson != null) {
            Log.d(TAG, "bindTopics bindJson=" + bindJson.toString());
            request.put(bindJson);
        }
    }

    public void bindTopics(int uid, final int doNotDisturbAtNight, JSONArray jsonArray) throws ApiException {
        ApiRequest request = new ApiRequest<>()
                .path("bind-topics");

        JSONObject bindJson = buildTopicsJson(uid, doNotDisturbAtNight, jsonArray);
        if (bindJson != null) {
            Log.d(TAG, "bindTopics bindJson=" + bindJson.toString());
            // put sends the full topic list, so the server receives the whole subscription set,
            // not a change.
            request.put(bindJson);
        }
    }

    public void bindVipColumnTopic(int uid, String topic, int allowPush) throws ApiException {
        ApiRequest request = new ApiRequest<>()
                .path("simple-bind-topic");

        JSONObject bindJson = buildTopicJson(uid, topic, allowPush);
        if (bindJson != null) {
            Log.d(TAG, "bindVipColumnTopic bindJson=" + bindJson.toString());
            // Subscribing to one topic uses post; unbindVipColumnTopic sends the same kind of body
            // with delete.
            request.post(bindJson);
        }
    }

    public void unbindVipColumnTopic(int uid, String topic, int allowPush) throws ApiException {
        ApiRequest request = new ApiRequest<>()
                .path("unbind-topic");

        JSONObject bindJson = buildTopicJson(uid, topic, allowPush);
        if (bindJson != null) {
            Log.d(TAG, "unbindVipColumnTopic bindJson=" + bindJson.toString());
            request.delete(bindJson);
        }
    }

    public void bindTopicColumn(int uid, String topic) throws ApiException {
        ApiRequest request = new ApiRequest<>()
                .path("bind-subject-topic");

        JSONObject bindJson = buildTopicJson(uid, topic, 0);
        if (bindJson != null) {
            Log.d(TAG, "bindTopicColumn bindJson=" + bindJson.toString());
            // Same UID/Topic body as the VIP topic calls, but on the subject-topic path.
            request.post(bindJson);
        }
    }

    public void unbindTopicColumn(int uid, String topic) throws ApiException {
        ApiRequest request = new ApiRequest<>()
                .path("unbind-subject-topic");

        JSONObject bindJson = buildTopicJson(uid, topic, 0);
        if (bindJson != null) {
            Log.d(TAG, "unbindTopicColumn bindJson=" + bindJson.toString());
            request.delete(bindJson);
        }
    }

    /**
     * The user segment comes from UserSession at call time, not from a parameter.
     */
    public String fetchTopics() throws ApiException {
        return new ApiRequest<>()
                .path("users")
                .path(UserSession.getUserId())
                .path("topics")
                .parser(new JsonListParser<String>() {
                    @Override
                    public String parseItem(JSONObject json) throws JSONException {
                        // Each element stays as its own JSON text; e.g. {"a":1} yields the string
                        // {"a":1}.
                        return parseRaw(json);
                    }

                    public String parseRaw(JSONObject json) throws JSONException {
                        return json.toString();
                    }
                })
                .get()
                .getResult();
    }

    /**
     * 请求json
     * @param uid 用户id
     * @param token 推动设备token
     * @param os 操作系统
     * @param allowPush  是否接收推送
     * @return json
     */
    private JSONObject buildDeviceJson(int uid, String token, String os, int allowPush) {
        // Keys use the server's casing (UID, DeviceToken, OS, ...); ExpireTime and AppVersion are
        // read from the session and app info at build time.
        JSONObject bindJson = new JSONObject();
        String version = DeviceUtils.getVersion();
        try {
            bindJson.put("UID", uid);
            bindJson.put("DeviceToken", token);
            bindJson.put("OS", os);
            bindJson.put("AllowPush", allowPush);
            bindJson.put("ExpireTime", UserSession.getVipExpireTime());
            bindJson.put("AppVersion", AppInfoUtils.getVersionName());
            bindJson.put("Version", DeviceUtils.getVersion());
            bindJson.put("AppID", "cailianshe");
            if (version != null) {
                bindJson.put("Version", version);
            }

        } catch (JSONException e) {
            Log.e(TAG, "解析JSON时发生错误", e);
            // Dropping the whole body on any put failure means callers send nothing rather than a
            // partial object.
            bindJson = null;
        }

        return bindJson;
    }

    /**
     * 请求json
     * @param uid 用户id
     * @param doNotDisturbAtNight 晚上勿扰
     * @param jsonArray 关注的消息类型
     * @return json
     */
    private JSONObject buildTopicsJson(int uid, final int doNotDisturbAtNight, JSONArray jsonArray) {
        JSONObject bindJson = new JSONObject();
        try {
            bindJson.put("UID", uid);
            bindJson.put("Topics", jsonArray);
            // DoNotDisturbAtNight is an int flag (1 or 0) as PushHelper passes it, not a boolean.
            bindJson.put("DoNotDisturbAtNight", doNotDisturbAtNight);
        } catch (JSONException e) {
            Log.e(TAG, "解析JSON时发生错误", e);
            bindJson = null;
        }

        return bindJson;
    }

    /**
     * 请求json
     * @param uid 用户id
     * @param topic 消息关注
     * @param allowPush 是否接受推送
     * @return json
     */
    private JSONObject buildTopicJson(int uid, String topic, int allowPush) {
        // Body holds only UID and Topic; it is shared by the bind and unbind variants.
        JSONObject bindJson = new JSONObject();

        try {
            bindJson.put("UID", uid);
            bindJson.put("Topic", topic);
        } catch (JSONException e) {
            Log.e(TAG, "解析JSON时发生错误", e);
            bindJson = null;
        }

        return bindJson;
    }
}
