package com.android.thinkive.framework.util;

import android.content.Context;

/**
 * Looks resources up by type and name, so the framework works without the app's R class.
 */
public class ResourceUtil {

    /** The id of the resource, or 0 when the app has none of that name. */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
