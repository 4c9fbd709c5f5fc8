/*
 * Holds two plate lists, limitup and startup, whose PlateItem entries carry a code, a name, a
 * stock count and a float up percent.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class PlateRanking {
    @JSONField(name = "limitup")
    public ArrayList<PlateItem> limitup;

    @JSONField(name = "startup")
    public ArrayList<PlateItem> startup;

    /**
     * Both lists, and each item's name, start non-null when their JSON keys are absent.
     */
    public PlateRanking() {
        limitup = new ArrayList<>();
        startup = new ArrayList<>();
    }

    public static class PlateItem {
        @JSONField(name = "plate_code")
        public int plateCode;

        @JSONField(name = "plate_name")
        public String plateName;

        @JSONField(name = "stock_num")
        public int stockNum;

        @JSONField(name = "up_percent")
        public float upPercent;


        public PlateItem() {
        plateName = "";
    }
    }
}
