/*
 * Starts the account-opening plugin on a fixed web page, ignoring all route parameters.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.jalvirex.fxc.open.base.common.TKOpenPluginManager;

import java.util.Map;

public class OpenAccountAction implements ActionHandler{
    @Override
    public boolean execute(Context context, String s, String s1, Map<String, String> map, Bundle bundle) {
        String url = "http://yqhgc.avicsec.com:8082/m/open/index.html#!/account/openNotice.html?yyb=0023&qzid=25095&qdid=CLS";
        // The third argument is null, and the method returns true whatever the plugin does.
        TKOpenPluginManager.start(context, url, null);
        return true;
    }
}
