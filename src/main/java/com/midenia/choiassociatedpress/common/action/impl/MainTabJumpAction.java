/*
 * Jumps to a column inside the main tab screen. The jump_id route parameter is parsed as an int
 * and looked up in the user's column bar, a JSON list of ChannelItem read from refreshSlogan
 * preferences. Its position among the shown columns becomes the target index. Every activity
 * except MainTabActivity is then finished, and the main screen is shown at tab 0 with that index.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.bean.ChannelItem;
import com.midenia.choiassociatedpress.rolling.data.IntRange2;

import java.util.List;
import java.util.Map;

import platform.util.SharedPrefs;

public class MainTabJumpAction implements ActionHandler{

    @Override
    public boolean execute(Context context,String pathName, String path, Map<String, String> params, Bundle bundle) {
        SharedPrefs sharedPrefs = new SharedPrefs(context, "refreshSlogan");
        String json = sharedPrefs.getString("user_roll_column_bar", "");
        boolean b = false;
        if(params != null && params.containsKey("jump_id")) {
            int jump_id;
            try {
                // Integer.valueOf throws NumberFormatException for a null or non-numeric value, so
                // such a jump_id returns false before anything launches.
                jump_id = Integer.valueOf(params.get("jump_id"));
            } catch (NumberFormatException e) {
                return false;
            }
            // The default index 2 is used when the stored list is empty or the id is not among the
            // shown columns.
            int i = 2;
            int visible = 0;
            if (!json.isEmpty()) {
                List<ChannelItem> list = JSONObject.parseArray(json, ChannelItem.class);
                for (int j = 0; j < list.size(); j++) {
                    // Columns with show 0 or below are skipped and do not count toward the
                    // position.
                    if (list.get(j).show > 0) {
                        visible += 1;
                        // Example: shown columns with ids 7, 9 and 4 and jump_id 9 give visible 2,
                        // so i becomes 3.
                        if (jump_id == list.get(j).id) {
                            // position among the shown columns, shifted by one
                            i = visible + 1;
                            break;
                        }
                    }
                }
            }
            // Clears the back stack above the main screen before switching its tab.
            AppManager.finishAllExcept(MainTabActivity.class);
            MainTabActivity.showActivity(context, new IntRange2(0,i));
            b = true;
        }
        // b is false only when jump_id is missing.
        return b;
    }
}
