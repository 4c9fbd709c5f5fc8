/*
 * Wraps a stock or account summary under "info": symbol, name, description, up/down/flat counts
 * and three has-flags.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class StockAccountResponse {


    @JSONField(name = "info")
    public StockAccountInfo stockAccountInfo;


    /**
     * Non-static, so each instance holds a reference to an enclosing StockAccountResponse and
     * cannot be built in Java without one.
     */
    public class StockAccountInfo {
        @JSONField(name = "symbol")
        public String symbol;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "desc")
        public String desc;

        @JSONField(name = "up_down")
        public StockUpDownCount stockUpDown;

        /**
         * Field names keep the snake_case of their keys.
         */
        @JSONField(name = "has_stocks")
        public boolean has_stocks;
        @JSONField(name = "has_industry")
        public boolean has_industry;
        @JSONField(name = "has_core")
        public boolean has_core;
    }


    /**
     * Static, unlike StockAccountInfo, so it can be built on its own; the counts read 0 when
     * absent.
     */
    public static class StockUpDownCount {
        @JSONField(name = "down")
        public int down;
        @JSONField(name = "up")
        public int up;
        @JSONField(name = "fair")
        public int fair;
    }
}
