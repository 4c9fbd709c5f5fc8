/*
 * Shows the main tab screen at position 2, ignoring route parameters.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.rolling.data.IndexValue;

import java.util.Map;

public class RollingRecommendAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        // IndexValue(2) carries a single position, compared with PointPair(1, item) in
        // RollingTopicAction and IntRange2(0, i) in MainTabJumpAction.
        MainTabActivity.showActivity(context, new IndexValue(2));
        return true;
    }
}
