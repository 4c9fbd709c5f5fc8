/*
 * Opens an article in the in-app browser screen. It records a Push analytics event, then builds an
 * explicit Intent with fixed extras plus the article_id route parameter. It merges the caller's
 * bundle and starts the Intent with flags chosen by the context type. reportEvent is a thin
 * wrapper over the analytics tracker.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.common.widget.BrowserActivity;

import java.util.HashMap;
import java.util.Map;

public class ArticleBrowserAction implements ActionHandler {

    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        // Only a non-null path decides whether the route is handled; a null path returns false
        // without tracking or launching.
        if(path != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("Pushroute", "SeleArticle");
            reportEvent("Push", map, context);
            Intent it = new Intent();
            it.setClass(context, BrowserActivity.class);
            it.putExtra("share_articles_id", "share_tag_value");
            // params is dereferenced here without a null check, so it must be non-null whenever
            // path is.
            it.putExtra("article_id", params.get("article_id"));
            it.putExtra("stem_from", "stem_from_featured_detail");
            // Bundle extras are added after the fixed ones, so a bundle key with the same name
            // replaces the value set above.
            it.putExtras(bundle);
            if (context instanceof Activity) {
                context.startActivity(it);
            } else {
                // Starting from an Application or Service context requires NEW_TASK.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(it);
            }
            return true;
        }
        return false;
    }

    private void reportEvent(String eventId, Map<String, Object> valueMap, Context context){
        AnalyticsTracker.trackEventWithParams(context, eventId, valueMap);
    }
}
