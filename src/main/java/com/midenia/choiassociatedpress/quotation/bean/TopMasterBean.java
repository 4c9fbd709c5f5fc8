/*
 * Binds a stock's symbol, name and change, plus its header array, which becomes a list of
 * MasterStock entries that starts empty.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：高手日报data
 */
public class TopMasterBean {

	public String symbol;
	public String name;
	public float change;
	@JSONField(name = "header")
	public ArrayList<MasterStock> topMasterStocks = new ArrayList<TopMasterBean.MasterStock>();

    /**
	 * 描述：高手日报的历史上榜股票bean
	 */
	public static class MasterStock {
		/**
		 * Only head_num is renamed; the other fields bind by their own names.
		 */
		@JSONField(name = "head_num")
		public int headNum;
		public String name;
		public String symbol;
		public float change;
		public float cmc;
		public String desc;
		public float last;
		public String status;
		public int weight;
	}
}
