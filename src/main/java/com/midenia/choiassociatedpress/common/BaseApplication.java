/*
 * Application subclass that, at process start after the multidex base setup, stores itself as the
 * shared AppInfo context, initializes hosts from configuration and then selects environment ids.
 */
package com.midenia.choiassociatedpress.common;

import android.support.multidex.MultiDexApplication;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.common.config.AppConfig;

import platform.util.AppInfo;

public class BaseApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.setContext(this);
        AppConfig.initHosts(this);
        AppConstants.selectEnvironmentIds();
    }
}
