package com.midenia.choiassociatedpress.common.config;

/**
 * Pages of the quote site that screens open with the app version appended.
 */
public class UrlConfig {

    //【个股异动】
    public static final String STOCK_CHANGE_URL = "https://h5quotes.newsapp.example/quote/stock/change/sv";
}
