/*
 * Serializable model of an ad list response. @JSONField maps JSON keys to fields, so wire names
 * such as strtime or vedio_path can differ from field names. Each AdItem may carry a list of
 * ShowTime windows.
 */
package com.midenia.choiassociatedpress.main.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 介绍:广告返回数据
 */

public class AdResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null when the JSON has no data key, since no default list is set.
     */
    @JSONField(name = "data")
    public List<AdItem> ads;

    /**
     * AdItem and ShowTime declare no serialVersionUID, so Java computes one from the class shape.
     */
    public static class AdItem implements Serializable {
        @JSONField(name ="id")
        public int id;
        @JSONField(name ="title")
        public String title;
        @JSONField(name ="url")
        public String url;
        @JSONField(name ="monitorUrl")
        public String monitorUrl;
        @JSONField(name ="position")
        public int position;
        @JSONField(name ="logo")
        public String logo;
        /**
         * Start and end times are longs here, while the ShowTime times below are strings.
         */
        @JSONField(name ="strtime")
        public long startTime;
        @JSONField(name ="endtime")
        public long endTime;
        @JSONField(name ="type")
        public int type; // 展示类型
        @JSONField(name ="vedio_path")
        public String videoPath; // 视频地址path
        @JSONField(name ="adTag")
        public String adTag; // 广告标示
        @JSONField(name ="zip_url")
        public String zipUrl;
        @JSONField(name ="adType")
        public int adType; // 广告类型

        @JSONField(name ="show_times")
        public List<ShowTime> showTimes;

        public static class ShowTime implements Serializable {
            @JSONField(name ="ad_id")
            public int adId;
            @JSONField(name ="start_time")
            public String startTime;
            @JSONField(name ="end_time")
            public String endTime;
            @JSONField(name ="interval")
            public int interval;
        }
    }
}
