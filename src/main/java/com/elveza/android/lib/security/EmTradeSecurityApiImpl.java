/*
 * Process-wide entry point for trade security data: request header text, config-derived URLs and
 * an integrity check. Most of the work is done by native methods from the library loaded in the
 * static block. Configuration is read on each call by decrypting the SharedPreferences value that
 * ConfigSyncTask writes, or the built-in DEFAULT_CONFIG when nothing is stored. The decrypted text
 * is parsed as JSON. syncConfig only starts ConfigSyncTask's asynchronous refresh, so URL getters
 * may still return the old configuration right after it is called.
 */
package com.elveza.android.lib.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.lib.security.util.CipherUtil;
import com.elveza.android.lib.security.util.DeviceInfo;

import org.json.JSONObject;

class EmTradeSecurityApiImpl {

    public static final String CONFIG_CONTENT_KEY = "key_em_config_content";
    private static final String TRADE_URL_KEY = "tradeUrl";
    private static final String OPEN_ACCOUNT_URL_KEY = "openAccountUrl";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile EmTradeSecurityApiImpl instance;
    private static final String DEFAULT_CONFIG =
        "E79e82HPMO/W5nAQyVpybLPvbYVdnTKxoWuK4n4yaI9FroQT8/ktF5Vz+go3ErRGAyKaRVDxR8jDRT2Zt/fkCuBMu1"
            + "EKHeRoqvrhq75ApwPziZhUWOr2P2EcD8T/N/12z1bJxyEveBUgm3k8MHA7kLGFVOI6dYj7WF5oEA80ito=";
    private Context context = null;
    private SharedPreferences preferences = null;
    private ConfigSyncTask configSyncTask = null;

    private EmTradeSecurityApiImpl(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        configSyncTask = new ConfigSyncTask(context);
    }

    /**
     * The Context from the first call is kept for the life of the process, and later calls ignore
     * their argument.
     */
    public static EmTradeSecurityApiImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (EmTradeSecurityApiImpl.class) {
                if (instance == null) {
                    instance = new EmTradeSecurityApiImpl(context);
                }
            }
        }

        return instance;
    }

    /**
     * Builds name:value pairs joined by ";". Every value except the first two native results is
     * Base64-encoded.
     */
    public String getSecurityHeaders() {
        StringBuilder builder = new StringBuilder();
        builder.append("test:" + getEncryptPassword(context));
        builder.append(";EM-Sign:" + getEmSign(context));
        builder.append(";EM-DriverId:" + base64Encode(DeviceInfo.getDriverId(context)));
        builder.append(";EM-DriverInfo:" + base64Encode(DeviceInfo.getDriverInfo()));
        builder.append(";EM-OsInfo:" + base64Encode("Android_" + DeviceInfo.getOsVersion()));
        builder.append(";EM-AppInfo:" + base64Encode(DeviceInfo.getAppName() + "_" + DeviceInfo.getAppVersion()));
        builder.append(";EM-NetworkType:" + base64Encode(DeviceInfo.isWifi(context) ? "wifi" : "mobile"));

        // Base64.DEFAULT breaks lines every 76 output characters and ends with a newline, so all
        // "\n" are removed to keep the result on one line.
        return builder.toString().replace("\n", "");
    }

    public String getOpenAccountUrl() {
        JSONObject configObject = loadConfig();
        String url = "";
        if (configObject != null) {
            // optString with "" means a missing key, or a config that failed to load, yields an
            // empty string rather than null.
            url = configObject.optString(OPEN_ACCOUNT_URL_KEY, "");
        }
        return url;
    }

    public String getTradeUrl() {
        JSONObject configObject = loadConfig();
        String url = "";
        if (configObject != null) {
            url = configObject.optString(TRADE_URL_KEY, "");
        }
        return url;
    }

    public String getTradeBuyUrl() {
        String tradeUrl = getTradeUrl();
        // Adds a "/" only when needed: "base" and "base/" both become "base/Trade/Buy", and an
        // empty trade URL stays "".
        return TextUtils.isEmpty(tradeUrl) ? "" : (tradeUrl + (tradeUrl.endsWith("/") ? "" : "/") + "Trade/Buy");
    }

    public String getTradeSaleUrl() {
        String tradeUrl = getTradeUrl();
        return TextUtils.isEmpty(tradeUrl) ? "" : (tradeUrl + (tradeUrl.endsWith("/") ? "" : "/") + "Trade/Sale");
    }

    public boolean isVerified() {
        // True only when the native check returns exactly 1.
        return verify(context) == 1;
    }


    public void syncConfig() {
        configSyncTask.checkUpdate();
    }

    /**
     * On any exception the input is returned unencoded.
     */
    private String base64Encode(String text) {
        try {
            byte[] bytes = text.getBytes();
            text = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Returns null when decryption or JSON parsing fails; the URL getters then return "".
     */
    private JSONObject loadConfig() {
        String configContent = preferences.getString(CONFIG_CONTENT_KEY, null);
        JSONObject configObject = null;
        try {
            String tempContent =
                CipherUtil.decrypt(getEncryptPassword(context), TextUtils.isEmpty(configContent) ? DEFAULT_CONFIG : configContent);
            configObject = new JSONObject(tempContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return configObject;
    }

    static {
        // Load failures are only printed, so later calls to the native methods below would throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("emsecurity-lib");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static native String getEncryptPassword(Context context);

    static native String getEmSign(Context context);

    static native int verify(Context context);
}
