package com.midenia.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel the build was packed for, "channel/subChannel", read from the
 * manifest's meta-data "CHANNEL"; the given default when the build carries none.
 */
public final class ChannelReader {

    private ChannelReader() {
    }

    public static String read(Context context, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get("CHANNEL");
            return value == null ? defValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }

    /** The channel alone, without its sub-channel. */
    public static String getChannel(Context context) {
        String value = read(context, "");
        int slash = value.indexOf('/');
        return slash == -1 ? value : value.substring(0, slash);
    }
}
