package com.midenia.choiassociatedpress.quotation;

/**
 * 证券类型
 */
public enum SecurityType {

	/** 指数 */
	INDEX,

	/** 板块 */
	PLATE,

	/** 股票 */
	STOCK,

	/**
	 * Declaration order fixes each ordinal(), so append new constants rather than inserting them.
	 */
	QF,

	/** ETF */
	ETF,

	UNKNOWN,

	/** 未知指数 */
	UNKNOWN_INDEX,

	/** 未知股票 */
	UNKNOWN_STOCK;

}
