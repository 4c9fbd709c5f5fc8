/*
 * Starts the same account-opening plugin as OpenAccountAction, but on a different fixed H5 page.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;

import java.util.Map;

/**
 * H5开户跳转
 */

public class OpenAccountH5Action implements ActionHandler {
    @Override
    public boolean execute(Context context, String s, String s1, Map<String, String> map, Bundle bundle) {
        String url = "https://kaihu.china-invs.cn/H5/m/open/index.html?short_code=CLSUpvG48Pcv6";
        // Route parameters and the bundle are ignored, and the result is always true.
        TKOpenPluginManager.start(context, url, null);
        return true;
    }
}
