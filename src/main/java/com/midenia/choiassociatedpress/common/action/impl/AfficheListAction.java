/*
 * Opens the notice list screen, passing the route's type and title parameters through the bundle.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.vip.AfficheListActivity;

import java.util.Map;

/**
 * 公告列表页
 */

public class AfficheListAction implements ActionHandler {
    @Override
    public boolean execute(Context context, String s, String s1, Map<String, String> map, Bundle bundle) {
        // map is read without a null check, so callers must pass a non-null map; absent keys put
        // null values into the bundle.
        bundle.putString("type", map.get("type"));
        bundle.putString("title", map.get("title"));
        ActivityNavigator.startActivityWithBundle(context, AfficheListActivity.class, bundle);
        return true;
    }
}
