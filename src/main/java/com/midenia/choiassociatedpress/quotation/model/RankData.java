package com.midenia.choiassociatedpress.quotation.model;

import com.midenia.choiassociatedpress.quotation.bean.HotPlate;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank lists of the older 沪深 page: leading and lagging industries, and the stocks that rose
 * and fell most. Each list starts empty.
 */
public class RankData {
    public List<HotPlate> industryUp = new ArrayList<HotPlate>();
    public List<HotPlate> industryDown = new ArrayList<HotPlate>();
    public List<StockInfo> stockUp = new ArrayList<StockInfo>();
    public List<StockInfo> stockDown = new ArrayList<StockInfo>();
}
