/*
 * Opens LimitUpDecipherActivity with the incoming bundle as extras on every call, ignores the link
 * parameters, and always returns true.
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

public class LimitUpDecipherAction implements ActionHandler {

	@Override
	public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
		if(act instanceof Activity){
			ActivityNavigator.startActivityWithBundle(act, LimitUpDecipherActivity.class, bundle);
		}else {
			// Non-Activity contexts must start the screen in a new task; CLEAR_TOP brings back an
			// existing instance instead of stacking a second one.
			ActivityNavigator.startActivityWithFlags(act, LimitUpDecipherActivity.class, bundle,
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		return true;
	}

}
