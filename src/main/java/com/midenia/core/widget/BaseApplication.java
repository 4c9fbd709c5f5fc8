/*
 * Runs the utility initializer and then the core initializer when the application is created,
 * before any activity starts.
 */
package com.midenia.core.widget;

import android.app.Application;

import com.midenia.core.init.CoreInitializer;
import com.midenia.core.util.UtilsInitializer;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsInitializer.init(this);
        CoreInitializer.init(this);
    }
}
