/*
 * A titled section of stock rows with a left and a right heading.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import java.util.ArrayList;

public class StockListSection {
    public ArrayList<StockDetail> listStocks = new ArrayList<>();
    /**
     * Starts at -1 rather than 0 and is set apart from listStocks; nothing ties it to the list
     * size.
     */
    public int stocksNum = -1;
    public String listItemName;
    public String listItemRightName;
}
