/*
 * Pairs a plate type name with its list of HotPlate entries; neither has a default.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import java.util.List;

/**
 * 描述：热门板块
 */
public class PlateBean {
	public String plateType;	
	public List<HotPlate> hotArrayList;
	
}
