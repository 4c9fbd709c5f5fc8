/*
 * Maps a credits reply: creditsNum plus three boolean flags, each of which stays false when its
 * key is missing.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CreditResult {
	
	@JSONField(name = "creditsNum")
	public int creditsNum;
	@JSONField(name = "result")
	public boolean result = false;
	@JSONField(name = "empty_username")
	public boolean emptyUsername = false;
	@JSONField(name = "empty_content")
	public boolean emptyContent = false;
}
