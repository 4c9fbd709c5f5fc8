/*
 * Singleton that starts push-binding work off the main thread. bindDevice and bindTopics each
 * launch an AsyncTask whose doInBackground calls PushRepository and captures any ApiException
 * message. onPostExecute then logs the outcome on the main thread, and for device binding also
 * posts BindFailedEvent on EventBus. bindDefaultDevice reads the session user id and subscribes
 * that user to eight fixed topics. The allow-push switch is kept in the "push_setting" SharedPrefs
 * file as 1 or 0 and is read fresh on each call.
 */
package com.midenia.choiassociatedpress.common.push;

import android.os.AsyncTask;
import android.util.Log;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

import platform.util.SharedPrefs;

public class PushHelper {
    private static final String TAG = "PushHelper";
    private static final String PREFS_NAME = "push_setting";
    private static final String KEY_ALLOW_PUSH = "isAllow";

    /**
     * Not read by the tasks; each task keeps its own error message, cleared at start and read
     * in onPostExecute.
     */
    private String errorMessage;

    private PushHelper() {

    }

    /**
     * The holder class creates INSTANCE once, the first time this method runs.
     */
    public static PushHelper getInstance() {
        return PushHelper.InstanceHolder.INSTANCE;
    }

    public void bindDevice(int uid, String deviceToken, String os, int allowPush) {
        // Returns at once; the outcome only appears in logs and, on failure, as a BindFailedEvent.
        // AsyncTask.execute is meant to be called from the main thread.
        new BindDeviceTask(uid, deviceToken, os, allowPush).execute();
    }

    /**
     * 绑定关注
     *
     * @param uid         用户id
     * @param doNotDisturbAtNight 是否开启晚上消息可选
     * @param jsonArray   关注的消息类型
     */
    public void bindTopics(int uid, JSONArray jsonArray, int doNotDisturbAtNight) {
        new BindTopicsTask(uid, jsonArray, doNotDisturbAtNight).execute();
    }

    public void bindDefaultDevice() {
        // A blank id means no logged-in user, so nothing is bound.
        String sessionUid = UserSession.getUserId();
        Log.d(TAG, "新版绑定推送设备 sessionUid=" + sessionUid);
        if (StringUtils2.isBlank(sessionUid)) return;

        try {
            // A non-numeric id throws NumberFormatException, which the catch below turns into a
            // debug log with no bind.
            int uid = Integer.parseInt(sessionUid);

            JSONArray jsonArray = new JSONArray();
            // These eight names match PushSettings.TOPIC_KEYS in the same order, so a default bind
            // switches every topic on.
            jsonArray.put("limit_up_decipher");
            jsonArray.put("special_supplying_before_market_opened");
            jsonArray.put("special_information");
            jsonArray.put("important_announcement");
            jsonArray.put("news");
            jsonArray.put("comment");
            jsonArray.put("system");
            jsonArray.put("night");
            Log.d(TAG, "新版绑定默认用户关注 uid=" + uid + ",jsonArray=" + jsonArray);

            // The default bind sends doNotDisturbAtNight as 1.
            new BindTopicsTask(uid, jsonArray,1).execute();
        } catch (NumberFormatException e) {
            Logger2.logDebug("PushHelper 新版绑定默认用户关注 类型转换错误 sessionUid=" + sessionUid);
        }
    }

    /**
     * 获取是否接收推送的设置
     * @return true 允许接收, false 不允许接收
     */
    public boolean isPushAllowed() {
        SharedPrefs prefs = new SharedPrefs(MyApplication.getApp(), PREFS_NAME);
        // A missing key reads as 1, so push is allowed until setPushAllowed(false) stores 0.
        return prefs.getInt(KEY_ALLOW_PUSH, 1) == 1;
    }

    /**
     * 设置是否接收推送.
     * @param isAllow true 允许接收, false 不允许接收
     */
    public void setPushAllowed(boolean isAllow) {
        SharedPrefs prefs = new SharedPrefs(MyApplication.getApp(), PREFS_NAME);
        prefs.putInt(KEY_ALLOW_PUSH, isAllow ? 1 : 0);
    }

    private static class InstanceHolder {
        private static final PushHelper INSTANCE = new PushHelper();
    }

    private class BindDeviceTask extends AsyncTask<Void, Void, Void> {
        private int uid;
        private String deviceToken;
        private String os;
        private int allowPush;
        /**
         * Set only from a caught ApiException; a non-blank value marks the bind as failed.
         */
        private String errorMessage;

        BindDeviceTask(int uid, String token, String os, int allowPush) {
            this.uid = uid;
            this.deviceToken = token;
            this.os = os;
            this.allowPush = allowPush;
        }

        @Override
        protected Void doInBackground(Void... input) {
            errorMessage = null;

            // If the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // neither the log nor the event fires.
            if (isCancelled()) {
                return null;
            }

            try {
                PushRepository repository = new PushRepository();
                // Only ApiException is caught; the bind counts as successful whenever no exception
                // is thrown.
                repository.bindDevice(uid, deviceToken, os, allowPush);
            } catch (ApiException e) {
                errorMessage = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void output) {
            super.onPostExecute(output);
            if (StringUtils2.isNotBlank(errorMessage)) {
                // Posted from the main thread, so subscribers can react to a failed device bind.
                EventBus.getDefault().post(new BindFailedEvent());
                Log.d(TAG, "绑定设备号失败!!! errorMassage=" + errorMessage);
            } else {
                Log.d(TAG, "绑定设备号成功 ");
            }
        }
    }

    private class BindTopicsTask extends AsyncTask<Void, Void, Void> {
        private JSONArray mJsonArray;
        private int mUid;
        private int mDoNotDisturbAtNight;
        private String errorMessage;

        BindTopicsTask(int uid, JSONArray jsonArray, int doNotDisturbAtNight) {
            this.mUid = uid;
            this.mDoNotDisturbAtNight = doNotDisturbAtNight;
            this.mJsonArray = jsonArray;
        }

        @Override
        protected Void doInBackground(Void... input) {
            errorMessage = null;

            if (isCancelled()) {
                return null;
            }
            Log.d(TAG, "绑定用户关注 doInBackground mUid=" + mUid + ",mDoNotDisturbAtNight=" + mDoNotDisturbAtNight + ",mJsonArray=" + mJsonArray.toString());
            try {
                PushRepository repository = new PushRepository();
                // The repository takes doNotDisturbAtNight before the topics array, the reverse of
                // this task's constructor.
                repository.bindTopics(mUid, mDoNotDisturbAtNight, mJsonArray);
            } catch (ApiException e) {
                errorMessage = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void output) {
            // Topic-bind failures are only logged; unlike device binding, no event is posted.
            if (StringUtils2.isNotBlank(errorMessage)) {
                Log.d(TAG, "绑定用户关注失败!!! errorMassage=" + errorMessage);
            } else {
                Log.d(TAG, "绑定用户关注 ");
            }
        }
    }
}
