/*
 * Opens a broker web page named by the route's broker_url parameter, with an optional title and
 * package name.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.brokers.BrokerWebViewActivity;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class BrokerWebAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        // A missing or empty broker_url makes the route unhandled, and the method returns false.
        if(params != null && params.containsKey("broker_url") && !TextUtils.isEmpty(params.get("broker_url"))) {
            String url = params.get("broker_url");
            // broker_title may be absent, in which case a null title is passed on.
            String title = params.get("broker_title");
            // A missing or empty pkgname becomes the empty string rather than null.
            String packageName = params.containsKey("pkgname") && !TextUtils.isEmpty(params.get("pkgname")) ? params.get("pkgname") : "";
            BrokerWebViewActivity.showActivity(context, url, packageName, false, false, title, 0);
            return true;
        }
        return false;
    }
}
