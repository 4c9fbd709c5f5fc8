package com.midenia.choiassociatedpress.quotation.model;

/**
 * One minute of a stock's day line: the time as HHmm (930 is 09:30) and the price then.
 */
public class QuotationMinuteResult {
    public int time;
    public double price;
}
