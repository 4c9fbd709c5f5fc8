/*
 * Maps a broker-list response parsed by fastjson, where the "banner" key fills the banners and
 * "broker_list" fills the broker rows.
 */
package com.midenia.choiassociatedpress.brokers.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 券商列表
 */

public class BrokerListData {

    @JSONField(name = "banner")
    public List<Banner> banners;

    @JSONField(name = "broker_list")
    public List<BrokerItem> brokers = new ArrayList<>();


    public static class BrokerItem {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "brief")
        public String brief;
        @JSONField(name = "img")
        public String img;
        @JSONField(name = "schema")
        public String schema;
        @JSONField(name = "trade")
        public int trade;
        public boolean selectable;

    }

}
