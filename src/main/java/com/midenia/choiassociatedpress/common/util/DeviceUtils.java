package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.os.Build;

/**
 * Device facts: maker, brand, OS version, a stable device id, status bar height.
 */
public class DeviceUtils {

    private static final String HUAWEI = "HUAWEI";

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSystemName() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** The OS version, e.g. "9". */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "" where sharing must first pass through HiddenShareActivity (HUAWEI on Android P and
     * later), else the maker's name.
     */
    public static String getHiddenShareFlag() {
        return HUAWEI.equalsIgnoreCase(Build.MANUFACTURER) ? "" : Build.MANUFACTURER;
    }

    public static String getRomName() {
        return getHiddenShareFlag();
    }

    /** The advertising id: no provider is bundled, so it is always unknown (""). */
    public static String getOaid() {
        return "";
    }

    public static String getDeviceId(Context context) {
        return AppInfoUtils.getDeviceId();
    }

    public static String getUserFlag(Context context) {
        return getDeviceId(context);
    }

    /** The value that follows "deviceId=" in a partner page's address. */
    public static String getUrlParams(Context context) {
        return getDeviceId(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
