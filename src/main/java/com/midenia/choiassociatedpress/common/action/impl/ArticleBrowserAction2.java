/*
 * Opens BrowserActivity for an article when the query carries article_id and a host is present,
 * passing that id plus fixed share and source extras, and returns whether it did so.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.common.widget.BrowserActivity;

import java.util.Map;

/**
 * 功能描述：文章浏览器需要参数 article_id
 */
public class ArticleBrowserAction2 implements ActionHandler {

    private final String tag = ArticleBrowserAction2.class.getSimpleName();

    @Override
    public boolean execute(Context context, String scheme, String host, Map<String, String> query, Bundle bundle) {
        boolean isDeal = false;
        // A null query, a missing article_id or a null host all skip the launch and return false.
        if (query != null && query.containsKey("article_id") && host != null) {
            final Intent intent = new Intent(context, BrowserActivity.class);

            intent.putExtra("share_articles_id", "share_tag_value");
            intent.putExtra("article_id", query.get("article_id"));
            intent.putExtra("stem_from", "stem_from_featured_detail");

            if (context instanceof Activity) {
                context.startActivity(intent);
            } else {
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                // context such as a service or the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            isDeal = true;
        }
        return isDeal;
    }
}
