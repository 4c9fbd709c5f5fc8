/*
 * Handles a route that opens the notice detail screen. It copies the article_id parameter into the
 * shared bundle and starts AfficheDetailsActivity, with launch flags chosen by whether the caller
 * is an Activity.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.vip.AfficheDetailsActivity;

import java.util.Map;

/**
 * 公告详情页
 */

public class AfficheDetailAction2 implements ActionHandler {

    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        // Without article_id nothing is launched, yet the method still returns true below, so the
        // route counts as handled either way.
        if(params != null && params.containsKey("article_id")) {
            String id = params.get("article_id");
            bundle.putString("article_id", id);
            if (context instanceof Activity) {
                ActivityNavigator.startActivityWithBundle(context, AfficheDetailsActivity.class, bundle);
            } else {
                // A non-Activity context has no task to join, so NEW_TASK is needed; CLEAR_TOP
                // drops anything above an existing instance in that task.
                ActivityNavigator.startActivityWithFlags(context, AfficheDetailsActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        return true;
    }

}
