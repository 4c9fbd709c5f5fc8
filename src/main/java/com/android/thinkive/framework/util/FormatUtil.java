package com.android.thinkive.framework.util;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Text helpers of the framework's configuration.
 */
public class FormatUtil {

    /** Splits a "|", "," or ";" separated address list into its non-empty, trimmed parts. */
    public static ArrayList<String> getAddressList(String value) {
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(value)) {
            return list;
        }
        for (String part : value.split("[|,;]")) {
            if (!TextUtils.isEmpty(part.trim())) {
                list.add(part.trim());
            }
        }
        return list;
    }
}
