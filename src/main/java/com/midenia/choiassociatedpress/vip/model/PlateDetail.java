/*
 * Pairs a plate's descriptive data with one stock graphic record, parsed from plate_data and
 * stock_graphic into static nested classes. Neither outer field has a default, so each is null
 * when its key is missing.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PlateDetail {

    @JSONField(name = "plate_data")
    public PlateData plateData;
    @JSONField(name = "stock_graphic")
    public StockGraphic stockGraphic;

    /**
     * Only plateName has a default; the other strings stay null when their keys are absent.
     */
    public static class PlateData {

        @JSONField(name = "plate_code")
        public String plateCode;
        @JSONField(name = "plate_review")
        public String plateReview;
        @JSONField(name = "plate_schema")
        public String plateSchema;
        @JSONField(name = "plate_name")
        public String plateName = "";

    }

    public static class StockGraphic {

        @JSONField(name = "id")
        public int id;
        @JSONField(name = "article_id")
        public int articleId;
        @JSONField(name = "stock_name")
        public String stockName;

    }
}
