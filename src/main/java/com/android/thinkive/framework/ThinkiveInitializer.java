package com.android.thinkive.framework;

import android.content.Context;

import com.android.thinkive.framework.config.parse.ConfigurationXmlParse;

/**
 * Starts the account-opening framework once, at application start: reads its configuration
 * (res/xml/configuration.xml, when the app ships one) and hands the configured modules on to
 * ModuleManager.
 */
public class ThinkiveInitializer {

    private static final ThinkiveInitializer INSTANCE = new ThinkiveInitializer();
    private Context context;
    private ConfigurationXmlParse configuration;

    public static ThinkiveInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void initialze(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        configuration = new ConfigurationXmlParse(this.context);
        configuration.parseXml();
    }

    public Context getContext() {
        return context;
    }

    public ConfigurationXmlParse getConfiguration() {
        return configuration;
    }
}
