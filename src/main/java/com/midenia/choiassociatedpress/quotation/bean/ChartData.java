/*
 * Maps a chart callback JSON object onto three parts: m1, with a timestamp and one day's rows of
 * numbers; evts, with a titled list of event items; and bar, kept as an untyped JSONObject. Every
 * object and list field starts non-null, so an absent key leaves an empty default rather than
 * null.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：K线回调数据结构
 */
public class ChartData {
    @JSONField(name = "m1")
    public TimeSeries m1 = new TimeSeries();
    @JSONField(name = "evts")
    public EventList evts = new EventList();
    /**
     * Left as a raw JSONObject, so readers must pick out its keys themselves.
     */
    @JSONField(name = "bar")
    public JSONObject bar = new JSONObject();

    public static class Point2 {
        @JSONField(name = "x")
        public int x;
        @JSONField(name = "y")
        public int y;
    }

    public static class EventItem {
        @JSONField(name = "time")
        public String time = "";
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "weight")
        public String weight = "";
        @JSONField(name = "msg")
        public String msg = "";
        public int type;
        @JSONField(name = "meta")
        public Point2 meta = new Point2();
        /**
         * Not annotated, so it holds selection state unless the JSON carries a key named
         * isChecked.
         */
        public boolean isChecked;

    }

    public static class EventList {
        @JSONField(name = "data")
        public List<EventItem> data = new ArrayList<EventItem>();
        @JSONField(name = "title")
        public String title = "";

    }

    public static class DayData {
        @JSONField(name = "date")
        public String date = "";
        @JSONField(name = "list")
        public List<List<Double>> list = new ArrayList<List<Double>>();
    }

    public static class TimeSeries {
        @JSONField(name = "mtime")
        public long mtime;
        @JSONField(name = "data")
        public DayData data = new DayData();
    }

}
