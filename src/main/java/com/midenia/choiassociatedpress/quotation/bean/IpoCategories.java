/*
 * Splits new-stock items into four lists by JSON key: listed today, purchase today, not issued,
 * and issued but not listed. Each starts empty, so a missing group yields an empty list.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：新股走势按股票状态分类
 */
public class IpoCategories {
    @JSONField(name = "listed_today")
    public ArrayList<IpoItem> listedToday = new ArrayList<>();
    @JSONField(name = "purchase_today")
    public ArrayList<IpoItem> purchaseToday = new ArrayList<>();
    @JSONField(name = "not_issued")
    public ArrayList<IpoItem> notIssued = new ArrayList<>();
    @JSONField(name = "issued_not_listed")
    public ArrayList<IpoItem> issuedNotListed = new ArrayList<>();
}
