package com.midenia.core.init;

import android.app.Application;

import com.midenia.choiassociatedpress.common.config.AppConfig;

/**
 * Sets up the app's hosts for a core BaseApplication.
 */
public final class CoreInitializer {

    private CoreInitializer() {
    }

    public static void init(Application app) {
        AppConfig.initHosts(app);
    }
}
