/*
 * Contract for a list row that can be refilled with a StockPlate, switched between scrollable and
 * fixed, and expose its scrolling title view.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.vip.model.StockPlate;

/**
 * 可滑动的item
 * 
 */
public interface DecipherItem {
    /**
     * 重置item数据
     * 
     * @param data
     */
    void setItemData(@NonNull StockPlate data);
    
    void setScrollable(@NonNull boolean isScrollable);
    
    LimitUpDecipherScrollView getItemScrollTitle();
}
