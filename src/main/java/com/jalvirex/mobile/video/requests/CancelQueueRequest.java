/*
 * Posts a request with function number 501597 to the video server, inside the session named by the
 * caller's "jsessionid" parameter, and reads the reply's error code and message. A null reply or
 * any exception is only logged, and nothing is passed on through the MessageAction.
 */
package com.jalvirex.mobile.video.requests;

import android.util.Log;

import com.melrelix.config.ConfigManager;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.utils.ConfigStore;
import com.jalvirex.mobile.video.actions.ApplyVideoAction;

import org.json.JSONObject;

public class CancelQueueRequest implements CallBack.SchedulerCallBack {

    private String errorMessage;
    private MemberCache mCache = DataCache.getInstance().getCache();
    private String mUrl = null;
    private byte[] mBuff = null;
    private String mResult;
    /**
     * Public and starting at -1, it keeps that value when the reply is null or an exception is
     * thrown before a code is parsed.
     */
    public int errorCode = -1;
    private Parameter mParam;

    public CancelQueueRequest(Parameter param) {
        this.mParam = param;
    }

    @Override
    public void handler(MessageAction ma) {
        Log.e("CancelQueueRequest", "CancelQueueRequest被请求");

        // The session id goes into the URL as a ";jsessionid=" path segment ending in "?", so
        // mParam must already hold "jsessionid".
        mUrl = ConfigManager.getInstance().getHBOpenAccountVideoServerUrl() + ";jsessionid=" + mParam.getString("jsessionid") + "?";
        mParam.addParameter("funcNo", "501597");

        new ApplyVideoAction();
        try {
            mBuff = new HttpRequest().post(mUrl, mParam);
            if (mBuff != null) {
                mResult = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
                JSONObject obj = new JSONObject(mResult);
                Log.e("CancelQueueRequest", mResult);
                // Replies may carry snake_case keys (error_no/error_info) or camelCase ones
                // (errorNo/errorInfo). If the first lookup throws, the second pair is read, and if
                // that throws too, the outer catch logs it.
                try {
                    errorCode = obj.getInt("error_no");
                    errorMessage = obj.getString("error_info");
                } catch (Exception e) {
                    errorCode = obj.getInt("errorNo");
                    errorMessage = obj.getString("errorInfo");
                }

                if (errorCode == 0) {

                } else {

                }
            } else {
                Logger.info(CancelQueueRequest.class, "获取数据失败");
            }
        } catch (Exception e) {
            Logger.info(CancelQueueRequest.class, "异常", e);
        }
    }
}
