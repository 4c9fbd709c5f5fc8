/*
 * Holds a timeline event read by fastjson, with JSON keys mapped onto public fields. stock and
 * plate reuse the same nested StockInfo shape.
 */
package com.midenia.choiassociatedpress.timeline.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

import java.io.Serializable;

public class TimelineItem implements Serializable {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "stage")
    public int stage;
    /**
     * The string defaults stay in place when the JSON omits these keys, so the adapter gets
     * non-null text in that case.
     */
    @JSONField(name = "schema")
    public String schema = "";
    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "time")
    public long time;
    @JSONField(name = "brief")
    public String brief = "";
    @JSONField(name = "tagName")
    public String tagName = "事件";
    @JSONField(name = "stock")
    public StockInfo stock;
    @JSONField(name = "plate")
    public StockInfo plate;

    /**
     * 0 现在时间之前的事件
     * 1 现在时间之后的事件
     */
    public int getStatus() {
        // time is in seconds, so it is scaled to milliseconds before it is compared with the
        // clock. An event at exactly the current millisecond counts as 1.
        return System.currentTimeMillis() > time * 1000 ? 0 : 1;
    }

    public static class StockInfo implements Serializable {
        @JSONField(name = "StockID")
        public String stockId = "";
        @JSONField(name = "schema")
        public String schema = "";
        @JSONField(name = "name")
        public String name = "";
        @JSONField(name = "change")
        public NullableDouble change = new NullableDouble();
    }
}
