/*
 * Binds the industry array to a list of IndustryChain entries, empty by default.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：所有经济产业链
 */
public class IndustryListBean {
	@JSONField(name = "industry")
	public ArrayList<IndustryChain> quoChainArrayList = new ArrayList<IndustryChain>();
}
