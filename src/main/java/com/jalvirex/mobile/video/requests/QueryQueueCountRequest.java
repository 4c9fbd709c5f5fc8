package com.jalvirex.mobile.video.requests;

import android.os.Bundle;

import com.melrelix.config.ConfigManager;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.utils.ConfigStore;
import com.jalvirex.mobile.video.actions.QueryQueueCountAction;

import org.json.JSONObject;

/**
 * Asks the video witness server how many are queued (the first result's "count") and reports
 * through ma.transferAction: 0 with the count, 1 with code and message, 2 when the server can't be
 * had, 5 with the message when the answer can't be read.
 */
public class QueryQueueCountRequest implements CallBack.SchedulerCallBack {

    /** The queue-count function of the witness server (not named in the other requests). */
    public static final String FUNC_NO = "501574";

    private final Parameter mParam;

    public QueryQueueCountRequest(Parameter param) {
        this.mParam = param;
    }

    @Override
    public void handler(MessageAction ma) {
        String url = ConfigManager.getInstance().getHBOpenAccountVideoServerUrl() + ";jsessionid=" + mParam.getString("jsessionid") + "?";
        mParam.addParameter("funcNo", FUNC_NO);

        QueryQueueCountAction action = new QueryQueueCountAction();
        byte[] buff = new HttpRequest().post(url, mParam);
        if (buff == null) {
            Logger.info(QueryQueueCountRequest.class, "获取数据失败");
            ma.transferAction(2, null, action.update());
            return;
        }
        try {
            JSONObject obj = new JSONObject(new String(buff, ConfigStore.getConfigValue("system", "CHARSET")));
            int errorCode = obj.has("error_no") ? obj.getInt("error_no") : obj.getInt("errorNo");
            String errorMessage = obj.has("error_info") ? obj.optString("error_info") : obj.optString("errorInfo");
            Bundle bundle = new Bundle();
            if (errorCode == 0) {
                bundle.putString("count", obj.getJSONArray("results").getJSONObject(0).getString("count"));
                ma.transferAction(0, bundle, action.update());
            } else if (-110 == errorCode || -111 == errorCode) {
                ma.transferAction(2, null, action.update());
            } else {
                bundle.putString("error_code", String.valueOf(errorCode));
                bundle.putString("msg", errorMessage);
                ma.transferAction(1, bundle, action.update());
            }
        } catch (Exception e) {
            Logger.info(QueryQueueCountRequest.class, "异常", e);
            Bundle bundle = new Bundle();
            bundle.putString("msg", e.getMessage());
            ma.transferAction(5, bundle, action.update());
        }
    }
}
