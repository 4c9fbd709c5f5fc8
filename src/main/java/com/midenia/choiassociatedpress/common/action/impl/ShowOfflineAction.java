/*
 * Shows the go-offline dialog through GoOfflineDialog.gotoOfflineDialogIfNeeded, ignores every
 * argument, and always returns true.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.account.GoOfflineDialog;
import com.midenia.choiassociatedpress.common.action.ActionHandler;

import java.util.Map;

public class ShowOfflineAction implements ActionHandler {

	@Override
	public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
		// Skipped when the top activity is already a GoOfflineDialog, so repeated links do not
		// stack a second dialog.
		if (!(AppManager.getTopActivity() instanceof GoOfflineDialog)) {
			GoOfflineDialog.gotoOfflineDialogIfNeeded();
		}
		return true;
	}

}
