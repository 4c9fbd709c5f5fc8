/*
 * Opens a video album detail screen for the column_id route parameter, logging the id first.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.famous.FamousAlbumDetailActivity;

import java.util.Map;

/**
 * 视频专辑
 */
public class AlbumDetailAction implements ActionHandler{

    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        // The album id travels under the key column_id; when it is absent nothing opens.
        if(params != null && params.containsKey("column_id")) {
            String albumId = params.get("column_id");
            Log.i("albumId","execute: "+albumId);
            FamousAlbumDetailActivity.showActivity(context, albumId);
        }
        // Returns true even when no screen was opened.
        return true;
    }
}
