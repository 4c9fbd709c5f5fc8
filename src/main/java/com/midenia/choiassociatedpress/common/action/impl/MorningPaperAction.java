/*
 * Opens ConsultDeepnessActivity for a morning paper article_id, first recording the id in the
 * Deepness section of SectionPrefs. From an Activity it uses ActivityNavigator's for-result start
 * with 1007, otherwise a new-task start. Without article_id it returns false.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;

import java.util.Map;

public class MorningPaperAction implements ActionHandler{

	@Override
	public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
		// 形如 morning_paper?article_id=
		if(params != null && params.containsKey("article_id")){
			String articleid = params.get("article_id");
			Log.i("MoringDeailAction", "execute: "+articleid);
			bundle.putString("article_id", articleid);
			// The id is recorded before navigation, so it stays stored even if starting the screen
			// throws.
			SectionPrefs.getInstance().addItem(SectionPrefs.Section.Deepness, articleid);
			if (act instanceof Activity) {
				ActivityNavigator.startActivityForResultFromContext(act, ConsultDeepnessActivity.class, bundle, 1007);
			}else {
				// Only NEW_TASK is added here, not the CLEAR_TOP that most sibling handlers add.
				ActivityNavigator.startActivityWithFlags(act, ConsultDeepnessActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			return true;
		}else{
			return false;
		}
	}

}
