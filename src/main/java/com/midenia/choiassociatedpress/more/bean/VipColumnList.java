/*
 * Maps a VIP column listing: total, buy_num and column_list entries of RollColumnProduct.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.vip.model.RollColumnProduct;

import java.io.Serializable;
import java.util.ArrayList;

public class VipColumnList implements Serializable {

	@JSONField(name = "total")
	public int total;
	
	@JSONField(name = "buy_num")
	public int buyNum;
	
	/**
	 * Starts empty, so a reply without column_list yields an empty list rather than null.
	 */
	@JSONField(name = "column_list")
	public ArrayList<RollColumnProduct> columns = new ArrayList<>();
}
