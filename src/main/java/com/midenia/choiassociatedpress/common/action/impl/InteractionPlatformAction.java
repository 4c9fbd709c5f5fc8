/*
 * Opens the interaction home page in VipWebShellPlusActivity, using an address built from the
 * current API host plus a fixed path. Only the presence of the interaction_platform parameter
 * matters; its value, the url and the bundle are not used.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;

import java.util.Map;

/**
 * 机会互动
 */
public class InteractionPlatformAction implements ActionHandler {

    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        if (params != null && params.containsKey("interaction_platform")) {
            // The address is built from AppConfig.currentApiHost at call time, so it follows any
            // change to that host.
            Intent intent = VipWebShellPlusActivity.newIntent(act, UrlBuilder.buildUrl(AppConfig.currentApiHost,
                    "/v2/interaction/show_home_page"), true);
            // NEW_TASK and CLEAR_TOP are added for every context type, unlike the handlers that
            // add flags only for non-Activity starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(intent);
            return true;
        }
        return false;
    }

}
