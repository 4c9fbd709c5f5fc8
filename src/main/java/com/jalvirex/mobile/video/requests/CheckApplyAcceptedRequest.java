/*
 * Asks the video server, under function number 501575 and the caller's jsessionid, whether an
 * apply has been accepted. It reports back through the MessageAction with
 * CheckApplyAcceptedAction's update. Code 0 carries the first result's "flag" and code 1 carries
 * the server's error code and message. Code 2 means no usable answer: a null reply, an exception,
 * or error code -110 or -111.
 */
package com.jalvirex.mobile.video.requests;

import android.os.Bundle;

import com.melrelix.config.ConfigManager;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.utils.ConfigStore;
import com.jalvirex.mobile.video.actions.CheckApplyAcceptedAction;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckApplyAcceptedRequest implements CallBack.SchedulerCallBack {

    private int errorCode;
    private MemberCache mCache = DataCache.getInstance().getCache();
    private String mUrl = null;
    private byte[] mBuff = null;
    private String mResult;
    private String errorMessage;
    private Parameter mParam;

    public CheckApplyAcceptedRequest(Parameter param) {
        this.mParam = param;
    }

    @Override
    public void handler(MessageAction ma) {
        // The session id is placed in the URL path as a ";jsessionid=" segment followed by "?", so
        // mParam must already hold "jsessionid".
        mUrl = ConfigManager.getInstance().getHBOpenAccountVideoServerUrl() + ";jsessionid=" + mParam.getString("jsessionid") + "?";
        mParam.addParameter("funcNo", "501575");

        CheckApplyAcceptedAction action = new CheckApplyAcceptedAction();
        try {
            mBuff = new HttpRequest().post(mUrl, mParam);
            if (mBuff != null) {
                mResult = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
                JSONObject obj = new JSONObject(mResult);
                // The error fields are read under snake_case keys first and camelCase keys on
                // failure. A reply with neither pair throws to the outer catch, which sends code
                // 2.
                try {
                    errorCode = obj.getInt("error_no");
                    errorMessage = obj.getString("error_info");
                } catch (Exception e) {
                    errorCode = obj.getInt("errorNo");
                    errorMessage = obj.getString("errorInfo");
                }
                if (errorCode == 0) {
                    Bundle bundle = new Bundle();
                    JSONArray resultArray = obj.getJSONArray("results");
                    // Only results[0] is read. An empty "results" array or a missing "flag"
                    // throws, and that also ends in code 2.
                    JSONObject result = resultArray.getJSONObject(0);
                    bundle.putString("flag", result.getString("flag"));
                    ma.transferAction(0, bundle, action.update());
                } else if (-110 == errorCode || -111 == errorCode) {
                    Logger.info(QueryQueueCountRequest.class, "获取数据失败");
                    ma.transferAction(2, null, action.update());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String.valueOf(errorCode));
                    bundle.putString("msg", errorMessage);
                    ma.transferAction(1, bundle, action.update());
                }
            } else {
                Logger.info(CheckApplyAcceptedRequest.class, "获取数据失败");
                ma.transferAction(2, null, action.update());
            }
        } catch (Exception e) {
            Logger.info(CheckApplyAcceptedRequest.class, "异常", e);
            ma.transferAction(2, null, action.update());
        }
    }
}
