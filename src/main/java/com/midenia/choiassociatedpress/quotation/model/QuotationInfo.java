/*
 * Copies one stock snapshot into a flat quote row for the watch-list table. The static factory
 * "of" is the only place that sets every field except the stock ID, and the getters read those
 * fields back unchanged.
 */
package com.midenia.choiassociatedpress.quotation.model;

import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;

/**
 * One stock's latest quote as the watch-list table shows it, read from the stock's snapshot.
 */
public class QuotationInfo {

    private String stockID;
    private String stockName;
    private double latest;
    private double riseRange;
    private double riseAmount;
    private double volume;
    private double amount;
    private double huanshouRatio;
    private double peRatio;
    private double totalValue;
    private double markValue;
    private long time;

    /**
     * Copies the snapshot's short names into these fields: last becomes latest, change becomes
     * riseRange, diff becomes riseAmount, vol becomes volume, amt becomes amount, tr becomes
     * huanshouRatio, pe becomes peRatio, mc becomes totalValue, and cmc becomes markValue; symbol,
     * name and time carry over as they are.
     */
    public static QuotationInfo of(StockSnapshot snapshot) {
        QuotationInfo info = new QuotationInfo();
        info.stockID = snapshot.symbol;
        info.stockName = snapshot.name;
        info.latest = snapshot.last;
        info.riseRange = snapshot.change;
        info.riseAmount = snapshot.diff;
        info.volume = snapshot.vol;
        info.amount = snapshot.amt;
        info.huanshouRatio = snapshot.tr;
        info.peRatio = snapshot.pe;
        info.totalValue = snapshot.mc;
        info.markValue = snapshot.cmc;
        info.time = snapshot.time;
        return info;
    }

    public String getStockID() {
        return stockID;
    }

    /**
     * Replaces only the ID; every other field keeps what "of" copied.
     */
    public void setStockID(String stockID) {
        this.stockID = stockID;
    }

    public String getStockName() {
        return stockName;
    }

    /**
     * Returns the latest price, taken from the snapshot's last.
     */
    public double getNew() {
        return latest;
    }

    public double getRiseRange() {
        return riseRange;
    }

    public double getRiseAmount() {
        return riseAmount;
    }

    public double getVolume() {
        return volume;
    }

    public double getAmount() {
        return amount;
    }

    public double getHuanshouRatio() {
        return huanshouRatio;
    }

    public double getPERatio() {
        return peRatio;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public double getMarkValue() {
        return markValue;
    }

    public long getTime() {
        return time;
    }
}
