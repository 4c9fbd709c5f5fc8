/*
 * Returns to the main tab screen with tab index 1 in a fresh bundle. It first stores sub-item 2 in
 * the consult_main_jump preferences, then starts MainTabActivity and finishes every activity
 * AppManager tracks.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.main.MainTabActivity;

import java.util.Map;

import platform.util.SharedPrefs;

public class ConsultMainAction implements ActionHandler{

    @Override
    public boolean execute(Context context, String pathName, String path,
                     Map<String, String> params, Bundle bundle) {
        // A new bundle is used; the incoming bundle and params are ignored.
        Bundle params_bd = new Bundle();
        params_bd.putInt("tab_jump_item", 1);
        // Written through the application object rather than the passed context.
        SharedPrefs Prefs = new SharedPrefs(MyApplication.getApp(),"consult_main_jump");
        Prefs.putInt("consult_main_jump_item", 2);
        ActivityNavigator.startActivityWithBundle(context, MainTabActivity.class, params_bd);
        // Runs after the launch is requested; startActivity is asynchronous, so the new screen is
        // created only after this call returns.
        AppManager.finishAllActivities();
        return true;
    }

}
