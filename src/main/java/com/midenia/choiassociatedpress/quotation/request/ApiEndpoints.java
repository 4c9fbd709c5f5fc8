/*
 * Collects the string names used for quote requests: endpoint names, a few compound names that
 * join endpoint names with hyphens, and the two rank keys. They are plain constants with no logic,
 * so a changed value changes only the name that is sent.
 */
package com.midenia.choiassociatedpress.quotation.request;

public class ApiEndpoints {
	public static final String	QUOTE						        =	"quote";

	public static final String	BLOCK_CNGNHOT	 			= "block.cngnhot";
	public static final String	FUNDFLOW_ORIGIN				     = "fundflow.origin";
	public static final String	SYMBOL_S					 = "symbol.s";
	public static final String	KV_MGET						= "kv.mget";
	public static final String	NEWS_SYMBOLS					= "news.symbols";

	public static final String	UTRADING_DETAIL					= "utrading.detail";
	public static final String	UTRADING_DATES					= "utrading.dates";

	public static final String	KLINE_DATE					= "kline.date";
	public static final String	RTEVENTS_HISTORY					= "rtevents.history";
	public static final String	RTEVENTS_LATEST					= "rtevents.latest";

	public static final String	MLINE_D1					    = "mline.d1";
	public static final String	MLINE_D1HIS						= "mline.d1his";
	public static final String	IRM_SYMBOL						= "irm.symbol";

	public static final String	MLINE_D1_SH000001_RTEVENTS_LATEST					    = "mline.d1-sh000001-rtevents.latest";
	public static final String	MLINE_D1HIS_SH000001_RTEVENTS_HISTORY						= "mline.d1his-sh000001-rtevents.history";

	/**
	 * These match the keys StockRankAdapter builds when its baseCode is "cn_a".
	 */
	public static final String	RANK_CN_A_UP			= "rank_cn_a_up";
	public static final String	RANK_CN_A_DOWN			= "rank_cn_a_down";
}
