/*
 * Binds a list array of stock tag entries, each with string fields that start empty and an int id.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：快讯中股票的tag列表，以及股价
 */
public class StockListBean {
	@JSONField(name="list")	
	public ArrayList<StockListItem> list = new ArrayList<StockListBean.StockListItem>();
	
	public static class StockListItem{
		@JSONField(name="atime")
		public String atime = "";
		@JSONField(name="symbol")
		public String symbol = "";
		@JSONField(name="q")
		public String q = "";
		@JSONField(name="id")
		public int id ;
		@JSONField(name="name")
		public String name = "";
		@JSONField(name="a")
		public String a = "";
		@JSONField(name="tpl")
		public String tpl = "";
		@JSONField(name="qtime")
		public String qtime = "";
		/**
		 * Not annotated and false by default, so it changes only if set after parsing or if a
		 * same-named key appears.
		 */
		public boolean isNoData = false;
	}
}
