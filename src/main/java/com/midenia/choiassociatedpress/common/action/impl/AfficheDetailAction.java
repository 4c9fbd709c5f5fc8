/*
 * Opens AfficheDetailsActivity for the article_id taken from the link parameters, copying that id
 * into the shared extras bundle first.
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

public class AfficheDetailAction implements ActionHandler {
    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        // Without article_id nothing starts, yet true is still returned. When article_id is
        // present, bundle must be non-null because putString is called on it.
        if (params != null && params.containsKey("article_id")) {
            bundle.putString("article_id", params.get("article_id"));
            // A non-Activity context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
            // CLEAR_TOP brings an existing instance forward and closes the screens above it.
            if(act instanceof Activity){
                ActivityNavigator.startActivityWithBundle(act, AfficheDetailsActivity.class, bundle);
            }else {
                ActivityNavigator.startActivityWithFlags(act, AfficheDetailsActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return true;
        }
        return true;
    }

}
