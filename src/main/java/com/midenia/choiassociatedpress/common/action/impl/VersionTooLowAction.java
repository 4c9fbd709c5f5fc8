/*
 * Tells the user through a toast that the app version is too old for this route.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class VersionTooLowAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        ToastUtils.show("当前版本过低，请升级至最新版本");
        // Returns false after the toast, so the route counts as unhandled even though the user was
        // notified.
        return false;
    }
}
