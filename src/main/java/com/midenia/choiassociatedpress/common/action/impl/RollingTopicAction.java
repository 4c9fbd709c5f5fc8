/*
 * Shows the main tab screen at tab 1, with a sub-item chosen from the jump_id route parameter.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.rolling.data.PointPair;

import java.util.Map;

public class RollingTopicAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        if (params != null && params.containsKey("jump_id")) {
            String tabName = params.get("jump_id");
            // Maps recommended to 0 and topic to 1; any other value, including null, stays 0.
            int item = 0;
            if ("recommended".equals(tabName)) {
                item = 0;
            } else if ("topic".equals(tabName)) {
                item = 1;
            }
            MainTabActivity.showActivity(context, new PointPair(1, item));
            return true;
        }
        // Only a missing jump_id returns false; an unknown name still navigates.
        return false;
    }
}
