/*
 * Reports an ad impression by sending a request to the given monitor URL through the shared OkHttp
 * client and ignoring the reply. It then reads today's entry in the "adShowFile" preferences and
 * clears the file when that entry is empty.
 */
package com.midenia.choiassociatedpress.ads;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.net.HttpClient2;

import java.io.IOException;
import java.util.Date;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import platform.util.DateFormatter;
import platform.util.SharedPrefs;

public class AdShowReporter {
	private static SharedPrefs prefs = new SharedPrefs(MyApplication.getApp(),
		"adShowFile");
	/**
	 * Shared callback that drops both the response and any IO failure.
	 */
	public static final Callback NO_OP_CALLBACK = new Callback() {
		@Override
		public void onFailure(Call call, IOException e) {

		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {

		}
	};

	public static void report(String plantId, String monitorUrl) {
		reportShow(plantId, monitorUrl);
	}

	/**
	 * The second argument is used as the request URL; report passes its monitorUrl here.
	 */
	public static void reportShow(String plantId,String webPlanId) {
		try {
			// A malformed URL makes building the request throw; the catch absorbs it so the
			// preference check below still runs.
			Request request = new Request.Builder()
				.url(webPlanId).build();
			Call call = HttpClient2.getInstance().getClient().newCall(request);
			// Sent asynchronously, so this method returns without waiting for the network.
			call.enqueue(NO_OP_CALLBACK);
		} catch (Exception e) {

		}
		// Same daily check as the click reporter: an empty set for today's yyyy-MM-dd key clears
		// the whole file.
		String dateKey = DateFormatter.format(new Date(), "yyyy-MM-dd");
		Set<String> set = prefs.getStringSet(dateKey);
		if (set.size() == 0) {
			prefs.clear();
		} else if (set.contains(plantId)) {

		}
	}


}
