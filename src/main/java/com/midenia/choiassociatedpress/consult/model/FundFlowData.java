/*
 * Models fund-flow data as a map, under the JSON key "foo", from a string key to FundFlowStock.
 * Each stock carries symbol, name, change and a FundFlowAmounts block. FundFlowAmounts splits the
 * flow into in and out amounts for little, medium, large and super sizes. Every constructor fills
 * its fields with fresh objects, so the map, the amounts and each NullableDouble start non-null.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

import java.util.HashMap;

/**
 * 资金流向中所包含的股票数据
 */
public class FundFlowData
{
	@JSONField(name = "foo") 		public HashMap<String,FundFlowStock> foo;
	
	public FundFlowData() {
		this.foo = new HashMap<>();
	}
	
	/**
	 * 从流向数据中提取个股数据
	 */
	public static class FundFlowStock {
		@JSONField(name = "symbol")  	public String symbol = "";
		@JSONField(name = "fundflow")  	public FundFlowAmounts fundflow;
		@JSONField(name = "change")  	public NullableDouble change;
		@JSONField(name = "name")	    public String name = "";
		
		public FundFlowStock() {
			// Pre-created so a stock whose JSON lacks fundflow or change still has objects to
			// read.
			fundflow = new FundFlowAmounts();
			change = new NullableDouble();
		}
	}

	/**
	 * 资金流向数额
	 */
	public static class FundFlowAmounts {
		@JSONField(name = "medium_out") public NullableDouble mediumOut;
		@JSONField(name = "large_out")  public NullableDouble largeOut;
		@JSONField(name = "medium_in")  public NullableDouble mediumIn;
		@JSONField(name = "little_out") public NullableDouble littleOut;
		@JSONField(name = "super_out")  public NullableDouble superOut;
		@JSONField(name = "large_in")   public NullableDouble largeIn;
		@JSONField(name = "super_in")   public NullableDouble superIn;
		@JSONField(name = "little_in")  public NullableDouble littleIn;
		
		public FundFlowAmounts() {
			mediumOut = new NullableDouble();
			largeOut  = new NullableDouble();
			mediumIn  = new NullableDouble();
			littleOut = new NullableDouble();
			superOut  = new NullableDouble();
			largeIn   = new NullableDouble();
			superIn   = new NullableDouble();
			littleIn  = new NullableDouble();
		}
	}
	
}
