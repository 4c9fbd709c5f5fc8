package com.midenia.core.util;

import android.app.Application;

import platform.util.AppInfo;
import platform.util.ImageLoader;

/**
 * Hands the application to the static helpers that read it.
 */
public final class UtilsInitializer {

    private UtilsInitializer() {
    }

    public static void init(Application app) {
        AppInfo.setContext(app);
        ImageLoader.init(app);
    }
}
