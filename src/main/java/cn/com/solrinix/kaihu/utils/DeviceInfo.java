/*
 * Thin static wrappers over Locale, Build and TelephonyManager that report the device language,
 * available locales, OS version, model, brand and device ID.
 */
package cn.com.solrinix.kaihu.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 返回系统可用的语言区域
     */
    public static Locale[] getAvailableLocales() {
        return Locale.getAvailableLocales();
    }

    /**
     * 返回安卓版本
     *
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 返回设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 返回设备厂商
     *
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 返回设备ID
     */
    public static String getDeviceId(Context context) {
        // Requires the READ_PHONE_STATE permission (see PermissionList.phonePermissions); without
        // it, the platform throws SecurityException. Returns null when no telephony service is
        // available.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getDeviceId() : null;
    }
}
