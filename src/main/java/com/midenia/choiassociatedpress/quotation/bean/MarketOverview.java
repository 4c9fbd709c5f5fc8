/*
 * Plain holder with no JSON name mapping; it pairs an index quote with one plate record.
 */
package com.midenia.choiassociatedpress.quotation.bean;

public class MarketOverview {
    public ShIndexQuote shIndexData;

    public PlateInfo tapTransactionObject;
}
