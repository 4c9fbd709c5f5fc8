/*
 * Reads the distribution channel name from the UMENG_CHANNEL manifest meta-data and maps it to a
 * numeric code, both held in public static fields. initChannel must run before the two checks. Any
 * name outside the six listed cases keeps the default code "15".
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ChannelUtils {

    public static String channelName;
    public static String channelCode = "15";

    public static void initChannel(Context context) {
        channelName = readChannelFromManifest(context);
        // A null name, from a missing meta-data key, throws here because a String switch calls
        // hashCode.
        switch (channelName) {
            // 小米应用商店
            case "cxiaomi":
                channelCode = "6";
                break;
            // 360应用商店
            case "cqh360":
                channelCode = "4";
                break;
            // 应用宝商店
            case "cyingyongbao":
                channelCode = "8";
                break;
            // oppo应用商店
            case "coppo":
                channelCode = "19";
                break;
            // vivo应用商店
            case "cvivo":
                channelCode = "71";
                break;
            // 华为应用商店
            case "chuawei":
                channelCode = "17";
                break;
        }
    }

    private static String readChannelFromManifest(Context context) {
        String channel = "";
        try {
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return channel;
    }

    //是否是华为渠道
    public static boolean isHuaweiChannel() {
        // This check compares the mapped code, while the next one compares the raw channel name.
        // Both reflect only the last initChannel call.
        return "17".equals(channelCode);
    }

    public static boolean isXiaomiChannel() {
        return "cxiaomi".equals(channelName);
    }

}
