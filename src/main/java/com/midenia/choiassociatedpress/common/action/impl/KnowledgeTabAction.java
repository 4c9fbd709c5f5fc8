/*
 * Switches MainTabActivity to the knowledge area and picks an inner page from the jump_id
 * parameter. The jump id is mapped to an index, logged, and passed to MainTabActivity.showActivity
 * in an IntPair whose first value is a fixed 4. The method returns false both when it navigates
 * and when jump_id is missing, in which case nothing happens.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.rolling.data.IntPair;

import java.util.Map;

public class KnowledgeTabAction implements ActionHandler {

    @Override
    public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
        if (params != null && params.containsKey("jump_id")) {
            String jumr_id = params.get("jump_id");
            // Unrecognised ids keep 0, so jump_id=other opens the same page as famousArtists;
            // vSays gives 1 and roadshow gives 2.
            int currentItem =  0;
            if ("famousArtists".equals(jumr_id)){
                currentItem = 0;
                Logger2.logError(" KnowledgeTabAction currentItem   JUMP_ID_FAMOUS_ARTISTS jumpId="+jumr_id);
            }else if ("vSays".equals(jumr_id)){
                currentItem = 1;
                Logger2.logError(" KnowledgeTabAction currentItem   JUMP_ID_VSAYS jumpId="+jumr_id);
            }else if ("roadshow".equals(jumr_id)){
                currentItem = 2;
                Logger2.logError(" KnowledgeTabAction currentItem   JUMP_ID_ROADSHOW jumpId="+jumr_id);
            }
            Logger2.logError(" KnowledgeTabAction currentItem topIndex="+currentItem+"  jumpId="+jumr_id);
            MainTabActivity.showActivity(act,new IntPair(4, currentItem));
        }
        return false;
    }
}
