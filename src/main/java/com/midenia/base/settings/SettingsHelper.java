package com.midenia.base.settings;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the system settings the app keeps once WRITE_SETTINGS is granted: the clock format
 * ("12" or "24"); "" when the system holds none.
 */
public final class SettingsHelper {

    private SettingsHelper() {
    }

    public static String readSettings(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        return value == null ? "" : value;
    }
}
