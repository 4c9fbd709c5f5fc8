package com.midenia.choiassociatedpress.quotation;

/**
 * Names of the market screens' analytics events.
 */
public class EventConstant {
    public static final String TRANSACTION_ACTION_SELECT_DATE = "Market_Transaction_Select_Date";
}
