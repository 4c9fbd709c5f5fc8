/*
 * Reads this app's own package information and builds a device identifier. The two version getters
 * ask the PackageManager of the application context from MyApplication.getApp() about this
 * package, and fall back to an empty name or code 0 when the lookup throws. The identifier is a
 * UUID whose two halves come from a digit string built from Build fields and from the hardware
 * serial when it can be read.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.midenia.choiassociatedpress.MyApplication;

import java.util.UUID;

public class AppInfoUtils {

    public static String getVersionName() {
        Context context = MyApplication.getApp();
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            // Flags 0 requests only the basic PackageInfo, which already carries versionName and
            // versionCode.
            PackageInfo PackageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            Logger2.logDebug("versionName = " + PackageInfo.versionName);
            versionName = PackageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger2.logError("Can't get version name");
        }
        return versionName;
    }
    public static int getVersionCode() {
        Context context = MyApplication.getApp();
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo PackageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            Logger2.logDebug("versionCode = " + PackageInfo.versionCode);
            versionCode = PackageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger2.logError("Can't get version code");
        }
        return versionCode;
    }
    public static String getDeviceId()
    {
        // Each Build field adds one digit, its length modulo 10, so a 12-character model string
        // contributes 2; the whole string is "35" followed by thirteen such digits.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); // 13 位

        String serial = null;
        try
        {
            // SERIAL is read by reflection; a missing field, or a null value whose toString()
            // throws, lands in the catch, which falls back to a fixed serial text.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();

            // Each int hashCode is widened to a long, so both UUID halves are sign-extended hashes
            // rather than the strings themselves.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        catch (Exception exception)
        {
            //serial需要一个初始化
            serial = "serial"; // 随便一个初始化
        }
        //使用硬件信息拼凑出来的15位号码
        String uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        Log.d("SystemUtil", "serial=serial,result=" + uuid);
        return uuid;
    }
}
