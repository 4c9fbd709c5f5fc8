/*
 * Opens the broker home screen, forwarding the incoming bundle and ignoring the route parameters.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.brokers.BrokerHomeActivity;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

/**
 * 跳转到券商首页
 */

public class BrokerHomeAction implements ActionHandler{
    @Override
    public boolean execute(Context context, String s, String s1, Map<String, String> map, Bundle bundle) {

        // The false flag and the bundle pass straight to BrokerHomeActivity, and the call returns
        // true unconditionally.
        BrokerHomeActivity.showBrokerHomeActvity(context, false, bundle);
        return true;
    }
}
