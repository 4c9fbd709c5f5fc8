/*
 * Opens LimitUpDecipherActivity on every call without reading the link parameters, and always
 * returns true.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.vip.LimitUpDecipherActivity;

import java.util.Map;

/*
 * 涨停解析页
 */
public class LimitUpAnalysisAction implements ActionHandler {

	@Override
	public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
		// From an Activity the screen starts without the bundle, so its extras arrive only on the
		// non-Activity path, which also needs NEW_TASK.
		if(act instanceof Activity){
			ActivityNavigator.startActivityFromContext(act, LimitUpDecipherActivity.class);
		}else {
			ActivityNavigator.startActivityWithFlags(act, LimitUpDecipherActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return true;
	}

}
