/*
 * Opens the broker account-opening page in BrokerWebViewActivity, using the URL BrokerApi supplies
 * for this context and a title from string resources.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.brokers.BrokerApi;
import com.midenia.choiassociatedpress.brokers.BrokerWebViewActivity;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class BrokerDongcaiAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        String url = BrokerApi.getOpenAccountUrl(context);
        // A null or empty URL leaves the route unhandled, and the method returns false without
        // opening anything.
        if(!TextUtils.isEmpty(url)) {
            // The positional flags and mode (true, false, 1) differ from those BrokerWebAction
            // passes; their meaning is defined in BrokerWebViewActivity.
            BrokerWebViewActivity.showActivity(context, url, true, false,
                    context.getString(R.string.dongcai_title), 1);
            return true;
        }
        return false;
    }
}
