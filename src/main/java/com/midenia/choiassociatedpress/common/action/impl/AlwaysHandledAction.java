/*
 * Link handler that ignores every argument and returns true, marking the link handled without
 * opening anything.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class AlwaysHandledAction implements ActionHandler {

	@Override
	public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
		return true;
	}

}
