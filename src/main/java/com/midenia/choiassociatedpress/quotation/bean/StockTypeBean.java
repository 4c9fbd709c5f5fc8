/*
 * Pairs a stock type name with its list of StockSection rows; neither has a default.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import java.util.List;

/**
 * 描述：报价栏自动获取数据的股票
 */
public class StockTypeBean {
	public List<StockSection> stockInfoAyArrayList;
	public String stockTypeName;
}
