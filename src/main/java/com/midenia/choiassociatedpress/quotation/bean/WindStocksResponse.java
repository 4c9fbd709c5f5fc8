/*
 * Holds the list of wind stock rows, each with symbol, name and two text columns.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * wind 相关个股
 */
public class WindStocksResponse {

    /**
     * No initializer, so unlike the map wrappers this list is null when "value" is absent.
     */
    @JSONField(name = "value")
    public ArrayList<WindStock> windStocksData;

    /**
     * Non-static, so each row holds a reference to its enclosing response.
     */
    public class WindStock{
        public String symbol;
        public String name;
        public String col1;
        public String col2;
    }

}
