/*
 * Opens a person detail screen for the id route parameter.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.famous.FamousPersonDetailActivity;

import java.util.Map;

public class PersonDetailAction implements ActionHandler{

    @Override
    public boolean execute(Context context, String pathName, String path, Map<String, String> params, Bundle bundle) {
        // The key is plain id; without it nothing opens and the route reports false.
        if(params != null && params.containsKey("id")) {
            String id = params.get("id");
            // The id is passed as a string, unlike VideoDetailAction, which converts it to an int.
            FamousPersonDetailActivity.showActivity(context, id);
            return true;
        }

        return false;
    }

}
