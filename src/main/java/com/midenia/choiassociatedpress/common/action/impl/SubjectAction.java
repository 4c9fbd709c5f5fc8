/*
 * Opens the subject detail screen by passing the subjectid link parameter to
 * SubjectDetailActivity.showActivity.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;

import java.util.Map;

public class SubjectAction implements ActionHandler {

	@Override
	public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {

		if (params != null && params.containsKey("subjectid")) {
			String subjectid = params.get("subjectid");
            Log.i("subjectid","execute: "+subjectid);
			SubjectDetailActivity.showActivity(act,subjectid);
		}

		// true is returned even when subjectid is missing and nothing opens.
		return true;
	}

}
