/*
 * Groups ReferenceItem entries in topList, which starts empty, and is itself a ReferenceItem, so
 * it can be typed alongside single items.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.midenia.choiassociatedpress.consult.reference.ReferenceItem;
import com.midenia.choiassociatedpress.consult.reference.ReferenceTypeFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目数据的数据源
 */
public class ReferenceTopList implements ReferenceItem
{
    public List<ReferenceItem> topList;
    
    public ReferenceTopList() {
    	this.topList = new ArrayList<>();
    }
    
	/**
	 * 根据数据类型返回对应的枚举
	 */
	@Override
	public int type(ReferenceTypeFactory factory) {
		// Dispatches to typeOfHeader, while ReferenceArticle goes to typeOfArticle.
		return factory.typeOfHeader(this);
	}
}
