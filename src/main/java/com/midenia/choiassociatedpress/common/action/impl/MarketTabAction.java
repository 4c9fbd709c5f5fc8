/*
 * Jumps to the market tab of MainTabActivity with an inner index chosen from jump_id. It returns
 * true only when jump_id is present.
 */
package com.midenia.choiassociatedpress.common.action.impl;

import android.content.Context;
import android.os.Bundle;

import com.midenia.choiassociatedpress.common.action.ActionHandler;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.rolling.data.SizePair;

import java.util.Map;

/**
 * 打开Market
 */
public class MarketTabAction implements ActionHandler {

	@Override
	public boolean execute(Context act, String url, String scheme, Map<String, String> params, Bundle bundle) {
		if (params != null && params.containsKey("jump_id")) {
			String jumpId = params.get("jump_id");
			
			// The default of 2 applies to theMarket and to any unknown id: lookMark gives 0, fund
			// gives 3, and jump_id=stocks gives 2.
			int index = 2;
			if ("lookMark".equals(jumpId)) {
				index = 0;
			} else if ("theMarket".equals(jumpId)) {
				index = 2;
			} else if ("fund".equals(jumpId)) {
				index = 3;
			}
			
			// The first value, 3, is passed unchanged in a SizePair together with the chosen
			// index.
			MainTabActivity.showActivity(act, new SizePair(3, index));
			return true;
		}
		return false;
	}

}
