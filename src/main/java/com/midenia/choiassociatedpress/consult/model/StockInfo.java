package com.midenia.choiassociatedpress.consult.model;

import com.midenia.choiassociatedpress.common.net.NullableDouble;

/**
 * 股票资金流和异动的通用接口
 */
public interface StockInfo
{
	/**
	 * 获取股票资金流或异动的编码
	 * @return 股票栏目所用编码
	 */
	String getStockID();
	
	/**
	 * 获取股票资金流或异动的名称
	 * @return 股票名称
	 */
	String getName();
	
	/**
	 * 获取股票资金流或异动的现金流
	 * @return 用于界面展示的现金流金额字符串
	 */
	String getMoney();
	
	/**
	 * 获取股票资金流或异动的现金流
	 * @return 用于排序的现金流数字
	 */
	double getMoneyDouble();
	
	/**
	 * 获取股票的异动状态
	 * @return 股票异动标签
	 */
	String getStatus();
	
	/**
	 * 获取股票的详情跳转地址
	 * @return 详情跳转地址
	 */
	String getSchema();
	
	/**
	 * 获取股票的涨幅
	 * @return 股票涨幅
	 */
	NullableDouble getRiseRange();
	
	/**
	 * 获取流入流出的标签，如果为空则不用显示该标签
	 * @return 标签内容
	 */
	String getTip();
}
