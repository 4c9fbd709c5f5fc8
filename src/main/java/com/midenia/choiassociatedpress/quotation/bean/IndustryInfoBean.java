/*
 * Parses the info object of a chain detail response into IndustryDetail, which nests the change
 * statistics, the column description and the up/down counts as their own types. None of the object
 * fields has a default, so an absent key leaves null, and readers must check before reaching into
 * quoStatistics, quoWindStickyDesc or quoupDown.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 描述：产业链详情中的信息
 */
public class IndustryInfoBean {
	@JSONField(name ="info")
	public IndustryDetail quoInfo;
	
	public static class IndustryDetail{
		@JSONField(name="has_core")
		public boolean hasCore;
		@JSONField(name = "has_stocks")
		public boolean hasStocks;
		@JSONField(name = "has_industry")
		public boolean hasIndustry;
		@JSONField(name = "industry_alias")
		public String industryAlias;
        /**
         * Unlike the has_ flags, this is an int, not a boolean.
         */
        @JSONField(name = "is_style_block")
        public int isStyleBlock;
		@JSONField(name = "change")
		public ChangeStatistics quoStatistics;
		@JSONField(name = "col_desc")
		public StockColumns quoWindStickyDesc;
		@JSONField(name = "name")
		public String name;
		@JSONField(name = "symbol")
		public String symbol;
		@JSONField(name = "fundflow")
		public double fundflow;
		@JSONField(name = "desc")
		public String desc;
		@JSONField(name = "up_down")
		public UpDownCount quoupDown;
	}
	
	public static class ChangeStatistics{
		@JSONField(name = "now")
		public double now;
		@JSONField(name = "week")
		public double week;
		@JSONField(name = "month")
		public double month;
		/**
		 * The JSON key is quarter; only the Java name differs.
		 */
		@JSONField(name = "quarter")
		public double quater;
		@JSONField(name = "year")
		public double year;
	}
	
	public static class UpDownCount{
		@JSONField(name = "up")
		public int up;
		@JSONField(name = "down")
		public int down;
		@JSONField(name = "fair")
		public int fair;
	}
}
