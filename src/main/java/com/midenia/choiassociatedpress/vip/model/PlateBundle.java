/*
 * Bundles one plate ranking, its stock_up list of StockPlate entries and a MoveCounts summary; all
 * three are created up front, so absent keys leave empty objects, not null.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.consult.model.MoveCounts;
import com.midenia.choiassociatedpress.consult.model.PlateRanking;

import java.util.ArrayList;

public class PlateBundle {

    @JSONField(name = "plate")
    public PlateRanking plate = new PlateRanking();
    @JSONField(name = "stock_up")
    public ArrayList<StockPlate> stockUp = new ArrayList<>();
    @JSONField(name = "summary")
    public MoveCounts summary = new MoveCounts();


}
