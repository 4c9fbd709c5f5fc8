/*
 * Holds one market index quote parsed by fastjson: name, symbol, and the last value, change and
 * diff as doubles.
 */
package com.midenia.choiassociatedpress.fm;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 指数
 *
 */

public class IndexInfo {
    @JSONField(name = "change")
    public double change;

    @JSONField(name = "last")
    public double last;

    @JSONField(name = "name")
    public String indexName;

    @JSONField(name = "symbol")
    public String symbol;

    @JSONField(name = "diff")
    public double diff;
}
