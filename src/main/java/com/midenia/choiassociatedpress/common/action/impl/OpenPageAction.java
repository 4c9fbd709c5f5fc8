/*
 * Opens the configured blocks web page through ActivityNavigator's quote web page helper.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class OpenPageAction implements ActionHandler {

    @Override
    public boolean execute(Context context, String s, String s1, Map<String, String> map, Bundle bundle) {
        // The URL comes from the AppConfig.blocksUrl field at call time, not from the route; the
        // method always returns true.
        ActivityNavigator.openQuoWebPage(context, AppConfig.blocksUrl);
        return true;
    }

}
