/*
 * Models fastjson-parsed flow data. Each plate entry extends ArticleSummary with its own schema,
 * driver text and stock list. Each stock holds a name, an id, a last price, a rise, a status and a
 * d1 block split into small and big in/out values. The @JSONField names, not the Java field names,
 * decide which JSON keys fill each field.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

import java.util.List;

/**
 * Talk风口流向数据模型
 */
public class WindForceResponse {
    public List<PlateWindForce> todayWindForces;

    public static class PlateWindForce extends ArticleSummary{
        @JSONField(name = "schema")
        public String plateSchema;
        @JSONField(name = "stocks")
        public List<StockDetail> stockses;
        @JSONField(name = "driver")
        public String driver;
    }

    public static class StockDetail {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "StockID")
        public String StockID;
        @JSONField(name = "last")
        public float last;
        @JSONField(name = "RiseRange")
        public NullableDouble RiseRange;
        @JSONField(name = "schema")
        public String schema;
        @JSONField(name = "status")
        public String status;
        /**
         * The JSON key d1 fills d1Obejct, which holds the small and big flow pairs.
         */
        @JSONField(name = "d1")
        public BigSmallPair d1Obejct;
    }


    /**
     * small and big use different classes that have the same in/out shape.
     */
    public static class BigSmallPair {
        @JSONField(name = "small")
        public InOutFlow smallObject;
        @JSONField(name = "big")
        public InOutPair bigObject;
    }

    /**
     * in and out start as new NullableDouble instances, so JSON without these keys leaves objects
     * in place rather than nulls.
     */
    public static class InOutPair{
        @JSONField(name = "in")
        public NullableDouble in = new NullableDouble();
        @JSONField(name = "out")
        public NullableDouble out = new NullableDouble();
    }

    public static class InOutFlow{
        @JSONField(name = "in")
        public NullableDouble in = new NullableDouble();
        @JSONField(name = "out")
        public NullableDouble out = new NullableDouble();
    }
}
