/*
 * Holds a list of VIP products in one public field, with no behaviour.
 */
package com.midenia.choiassociatedpress.vip.vipchange;

import com.midenia.choiassociatedpress.vip.model.VipProduct;

import java.util.ArrayList;

public class ColumnList{
	public ArrayList<VipProduct> columns;
}
