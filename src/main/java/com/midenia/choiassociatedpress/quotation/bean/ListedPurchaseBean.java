/*
 * Binds the listed_today and purchase_today arrays to two StockDetail lists, each empty when its
 * key is missing.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 描述：新股神器今日上市今日申购bean
 */
public class ListedPurchaseBean {
  @JSONField(name = "listed_today")
  public ArrayList<StockDetail> listStocks = new ArrayList<>();
  @JSONField(name = "purchase_today")
  public ArrayList<StockDetail> purchaseStocks = new ArrayList<>();
}
