/*
 * Carries a time value and four int counters read from JSON keys of the same names.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 盘中异动统计
 */
public class MoveCounts
{
	@JSONField(name = "time") public long time;
	@JSONField(name = "u5") public int u5;
	@JSONField(name = "d5") public int d5;
	@JSONField(name = "lu") public int lu;
	@JSONField(name = "ld") public int ld;
		
}
