/*
 * Opens a video detail screen using article_id, or video_id when article_id is absent.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.famous.FamousVideoDetailActivity;

import java.util.Map;

public class VideoDetailAction implements ActionHandler{

    private final String tag = "VideoDetailAction";

    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        if(params != null && (params.containsKey("video_id") || params.containsKey("article_id"))) {
            // article_id wins when both keys are present.
            String key = params.containsKey("article_id")?"article_id":"video_id";
            String id = params.get(key);
            // Integer.valueOf throws NumberFormatException for a null or non-numeric id, and the
            // exception propagates to the caller.
            FamousVideoDetailActivity.showActivity(context, Integer.valueOf(id));
            return true;
        }

        return false;
    }
}
