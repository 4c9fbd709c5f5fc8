/*
 * Holds process-wide app settings in one lazily created instance: environment type, debug flag,
 * app identity, OS version string and an app-mode flag. Setters write plain fields with no
 * validation, so values set at startup are what later getters return. The two URL getters are the
 * only derived values; each picks a test or production address from HttpConstants by comparing the
 * environment type with "development".
 */
package com.melrelix.config;

import android.os.Build;

import com.melrelix.constant.HttpConstants;

public class ConfigManager {

    private boolean isDebug = false;

    private String mEnvironmentType ="development";

    private String mAppID = "";

    private String mAppName = "";

    private String mAppVersionName = "";

    /**
     * Built once per instance from the release string, with no separator; a release of "13" gives
     * "android13".
     */
    private String mSystemVersion = "android" + Build.VERSION.RELEASE;

    private Boolean isApp = true;

    private ConfigManager() {

    }

    public static synchronized ConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean pIsDebug) {
        isDebug = pIsDebug;
    }

    public String getmEnvironmentType() {
        return mEnvironmentType;
    }

    public void setmEnvironmentType(String mEnvironmentType) {
        this.mEnvironmentType = mEnvironmentType;
    }

    public String getHBOpenAccountUrl()
    {
        // Only the exact, case-sensitive string "development" (equal to HttpConstants.DEV) selects
        // the test URL; "production" or any other value selects production, and a null environment
        // type throws NullPointerException.
        return mEnvironmentType.equals("development")?HttpConstants.ENVIRONMENT_TEST:HttpConstants.ENVIRONMENT_PRODUCT;
    }

    public String getHBOpenAccountVideoServerUrl()
    {
        return mEnvironmentType.equals("development")?HttpConstants.VIDEO_SERVER_URL_TEST:HttpConstants.VIDEO_SERVER_URL_PRODUCT;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public void setAppVersionName(String pAppVersionName) {
        this.mAppVersionName = pAppVersionName;
    }

    public String getSystemVersion() {
        return mSystemVersion;
    }

    public void setSystemVersion(String pSystemVersion) {
        this.mSystemVersion = pSystemVersion;
    }

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String pAppName) {
		this.mAppName = pAppName;
	}

	public String getAppID() {
		return mAppID;
	}

	public void setAppID(String pAppID) {
		this.mAppID = pAppID;
	}

    public Boolean isApp() {
        return isApp;
    }

    public void setApp(Boolean app) {
        isApp = app;
    }

    /**
     * The JVM creates the instance when getInstance first touches this holder class, and class
     * initialization makes that happen once.
     */
    private static class SingletonHolder {

        private static final ConfigManager instance = new ConfigManager();
    }
}
