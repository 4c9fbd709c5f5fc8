/*
 * Exclusive detail screen that reuses the base web view activity with request type 0.
 */
package com.midenia.choiassociatedpress.consult;

/**
 * @描述： 独家详情页
 *
 */

public class ConsultExclusiveActivity extends BaseDetailsWebviewActivity {

	@Override
	public int initRequestUrl() {
		return 0;
	}

}
