/*
 * Maps privilege info. The telegram start and end times are strings defaulting to empty, and two
 * counts default to -1, so an absent count differs from zero.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PrivilegeInfo {
	
	//电报特权开始结束时间
	@JSONField(name = "telegramPrivilegeStartTime")
	public String telegramStartTime = "";
	@JSONField(name = "telegramPrivilegeEndTime")
	public String telegramEndTime = "";
	//专属特权订阅数目
	@JSONField(name = "albumPrivilegeNum")
	public int albumPrivilegeNum = -1;
	//加精数
	@JSONField(name = "featured_num")
	public int featuredNum = -1;
}
