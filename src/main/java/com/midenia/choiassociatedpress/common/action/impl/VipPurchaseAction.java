/*
 * Opens the VIP purchase web page in VipWebShellPlusActivity when the route carries
 * vip_purchase_page; the URL is the current API host plus /pay/prepay.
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

public class VipPurchaseAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        // Only the key's presence matters; its value is never read.
        if(params != null && params.containsKey("vip_purchase_page")) {
            // The host is read from AppConfig at call time.
            String vipPurchase = UrlBuilder.buildUrl(AppConfig.currentApiHost, "/pay/prepay");
            Intent intent = VipWebShellPlusActivity.newIntent(context, vipPurchase, true, true);
            // The flags are added for every context, whereas the other actions add them only when
            // the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
