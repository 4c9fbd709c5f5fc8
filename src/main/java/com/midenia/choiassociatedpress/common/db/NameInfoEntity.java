/*
 * ActiveAndroid model for the optionsstack table holding a stock ID and name, with the ID field
 * stored in column aid. getStockID replaces a null ID with an empty string and keeps it, so it
 * never returns null.
 */
package com.midenia.choiassociatedpress.common.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "optionsstack")
public class NameInfoEntity extends Model {
    @Column(name = "aid")
    private String StockID;
    @Column(name = "StockName")
    private String StockName;

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }

    public String getStockID() {
        if(StockID == null){
            StockID = "";
        }
        return StockID;
    }

    public void setStockID(String stockID) {
        StockID = stockID;
    }
}
