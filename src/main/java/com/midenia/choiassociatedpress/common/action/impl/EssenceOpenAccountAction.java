/*
 * Opens an external account-opening web page through WebPageLauncher, passing a fixed channel
 * code, scene id and token.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import cn.com.solrinix.kaihu.utils.WebPageLauncher;

import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class EssenceOpenAccountAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String s, String s1, Map<String, String> map, Bundle bundle) {
        String qd="CLS001";

        String sceneId = "1";
        String token="YOUR_ESSENCE_TOKEN";
        // The scene id is appended as the last query parameter; a channel value appears both in
        // the URL and as the qd argument.
        String openAccountUrl = "https://sjkh.solrinix.com.cn/h5kh/index.htm?qd=cls0001&branch=9003&bank=0&sceneid="+sceneId;
        WebPageLauncher.create(context, openAccountUrl, "", qd, token).open();
        // Always reports the route as handled.
        return true;
    }
}
