/*
 * Binds a chain's name to chainName and its stocks array to quoStocks, which starts as an empty
 * list.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：经济产业链
 */
public class IndustryChain {
	@JSONField(name ="name")
	public String chainName;
	@JSONField(name ="stocks")
	public ArrayList<QuoStocks> quoStocks = new ArrayList<QuoStocks>();
	
	
}
