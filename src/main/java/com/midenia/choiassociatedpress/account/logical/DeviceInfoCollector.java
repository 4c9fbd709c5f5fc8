package com.midenia.choiassociatedpress.account.logical;

import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;

/**
 * Builds the "extra" field that register and comment requests carry: the device's make, model and
 * system version, and how the text was entered, as Base64 of the JSON text.
 */
public class DeviceInfoCollector {
    private static final DeviceInfoCollector INSTANCE = new DeviceInfoCollector();

    public static DeviceInfoCollector getInstance() {
        return INSTANCE;
    }

    public void collectDeviceInfo(JSONObject obj) {
        obj.put("manufacturer", Build.MANUFACTURER);
        obj.put("model", Build.MODEL);
        obj.put("os", "android");
        obj.put("os_version", Build.VERSION.RELEASE);
    }

    /** 0 when the sent text is the text that was checked, 1 when it differs. */
    public int compareValues(String content, String checkValue) {
        if (content == null ? checkValue == null : content.equals(checkValue)) {
            return 0;
        }
        return 1;
    }

    public void addInputAction(JSONObject obj, int actionCode) {
        obj.put("input_action", actionCode);
    }

    public String encodeRequest(JSONObject obj) {
        return Base64.encodeToString(obj.toJSONString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
