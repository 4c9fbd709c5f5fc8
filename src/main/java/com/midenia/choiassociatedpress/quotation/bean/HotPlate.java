/*
 * Symbol, name and change bind by field name; the lead object binds to quoStocks.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：热门板块
 */
public class HotPlate {
	public String symbol;
	public String name;
	public float change;
	@JSONField(name="lead")
    public QuoStocks quoStocks;
}
