/*
 * Binds one stock's fund-flow entry and exposes it through the StockInfo interface. Its d1 summary
 * holds small and big in/out pairs, and all three money methods work from the difference
 * NumberUtil.subtract gives for the big pair. getMoneyDouble returns that difference signed,
 * getMoney formats its absolute value, and getTip turns its sign into an inflow or outflow label.
 * The price comes from the last key as a string.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.consult.model.StockInfo;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

import java.io.Serializable;

import platform.util.NumberUtil;

/**
 * 描述：沪深港通资金流的股票资金流
 */
public class StockFundFlow implements StockInfo, Serializable {
    @JSONField(name = "status")
    public String status = "";
    @JSONField(name = "schema")
    public String schema = "";
    @JSONField(name = "StockID")
    public String stockID = "";
    @JSONField(name = "name")
    public String name = "";
    @JSONField(name = "RiseRange")
    public NullableDouble RiseRange = new NullableDouble();
    @JSONField(name = "create_time")
    public long createTime;
    @JSONField(name = "d1")
    public FundFlowSummary d1 = new FundFlowSummary();
    @JSONField(name = "last")
    public String price = "";

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMoney() {
        // A null d1 yields the placeholder "--" rather than a number.
        if (d1 == null) {
            return "--";
        }
        // Only the big pair counts, and abs drops the sign; if subtract returns -300, the text
        // shows 300 while getTip gives the outflow label.
        Double data = Math.abs(NumberUtil.subtract(d1.big.in.getValue(), d1.big.out.getValue()));
        return ChartFormatter.formatMoney(data);
    }

    @Override
    public NullableDouble getRiseRange() {
        return RiseRange;
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public String getStockID() {
        return stockID;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getTip() {
        if (d1 != null) {
            // Only a strictly positive difference gives the inflow label; zero or a negative
            // difference gives the outflow one.
            return NumberUtil.subtract(d1.big.in.getValue(), d1.big.out.getValue()) > 0 ? "资金净流入" : "资金净流出";
        }
        return "";
    }

    @Override
    public double getMoneyDouble() {
        // This method alone also checks d1.big, returning 0 when either is null.
        if (d1 != null && d1.big != null) {
            return NumberUtil.subtract(d1.big.in.getValue(), d1.big.out.getValue());
        }
        return 0d;
    }

    /**
     * Same shape as SmallFundFlow; the small pair is parsed but not read by the methods here.
     */
    public static class BigFundFlow implements Serializable {
        @JSONField(name = "in")
        public NullableDouble in = new NullableDouble();
        @JSONField(name = "out")
        public NullableDouble out = new NullableDouble();
    }

    public static class SmallFundFlow implements Serializable {
        @JSONField(name = "in")
        public NullableDouble in = new NullableDouble();
        @JSONField(name = "out")
        public NullableDouble out = new NullableDouble();
    }

    public static class FundFlowSummary implements Serializable {
        @JSONField(name = "small")
        public SmallFundFlow small = new SmallFundFlow();
        @JSONField(name = "big")
        public BigFundFlow big = new BigFundFlow();
    }
}
