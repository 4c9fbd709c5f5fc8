/*
 * JSON wrapper whose "bar" object holds a map from string keys to brief quotes.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

public class BarDataResponse {

    @JSONField(name = "bar")
    public BarQuotes bar;

    public static class BarQuotes {
        /**
         * The map starts empty, so a payload that lacks "data" leaves an empty map rather than
         * null.
         */
        @JSONField(name = "data")
        public HashMap<String, StockQuoteBrief> data = new HashMap<String, StockQuoteBrief>();
    }


}
