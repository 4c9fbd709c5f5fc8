/*
 * Detail web view screen for theme articles; it supplies the title, the request setting and the
 * banner analytics hook to BaseDetailsWebviewActivity.
 */
package com.midenia.choiassociatedpress.consult;

import android.view.View;

import com.midenia.choiassociatedpress.consult.model.ConsultItem;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;

import java.util.HashMap;

public class ConsultThemeActivity extends BaseDetailsWebviewActivity {

	/**
	 * Sets the detail title and returns no extra content view.
	 */
	public View initAddWebViewNewContentView(ConsultItem articleItem) {
		setConsultDetailTitle("题材");
		return null;
	}

	@Override
	public int initRequestUrl() {
		return 1;
	}

	public void bannerStatistics(ConsultItem articleItem) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The banner id is sent as text, e.g. 12 becomes "12"; the map is then copied into an
		// Object-valued map for the tracker.
		map.put("BannerId", ""+articleItem.adInfo.id);
		map.put("Position", "Theme");
		AnalyticsTracker.trackEventWithParams(MyApplication.getApp(), "Banner_Click", new HashMap<String, Object>(map));
	}
	
}
