/*
 * Sends ad click and ad show reports to the server through MainApi with callbacks that take no
 * action on success. After a click it also reads today's entry in the "adClickFile" preferences.
 */
package com.midenia.choiassociatedpress.ads;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.quotation.request.QuotationCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;

import java.util.Date;
import java.util.Set;

import platform.util.DateFormatter;
import platform.util.SharedPrefs;

public class AdClickReporter {
	private static SharedPrefs prefs = new SharedPrefs(MyApplication.getApp(),
		"adClickFile");

	public static void report(String plantId) {
		reportClick(plantId);
	}

	/**
	 * The report is queued first; the preference check below does not wait for its result.
	 */
	public static void reportClick(String plantId) {
		MainApi.reportAdClick(plantId, new QuotationCallback() {
			@Override
			protected void onBaseResult(BaseResult baseResult) {
				baseResult.setChecked(true);
			}

			@Override
			public void onSuccess(Object o) {

			}
		});
		checkDailyRecord(plantId);
	}

	public static void checkDailyRecord(String plantId) {
		// The key is today's date in yyyy-MM-dd form; when that day's set is empty, the whole
		// preferences file is cleared.
		String dateKey = DateFormatter.format(new Date(), "yyyy-MM-dd");
		Set<String> set = prefs.getStringSet(dateKey);
		if (set.size() == 0) {
			prefs.clear();
		} else if (set.contains(plantId)) {

		}
	}

	public static void reportOpen(String plantId,String webPlanId) {
		MainApi.reportAdShow(plantId,webPlanId, new QuotationCallback() {
			@Override
			protected void onBaseResult(BaseResult baseResult) {
				baseResult.setChecked(true);
			}

			@Override
			public void onSuccess(Object o) {

			}
		});
	}
}
