/*
 * Serializable home-screen configuration bound from JSON by @JSONField names. The lists and
 * strings given defaults here keep those empty values when the JSON omits their key. topTips,
 * commentary, codeSign, hotKey and plateWeightDesc stay null in that case, and timeInterval stays
 * 0.
 */
package com.midenia.choiassociatedpress.main.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页配置
 */

public class HomeConfig implements Serializable {

    @JSONField(name ="menu_bar")
    public ArrayList<MenuItem> menuBar = new ArrayList<>();

    @JSONField(name ="important_id")
    public String importantId = "";
    @JSONField(name ="cdn_version")
    public String cdnVersion = "";

    @JSONField(name ="top_tips")
    public List<String> topTips; //内容头条

    @JSONField(name ="column_bar")
    public ArrayList<ChannelItem> columnBar = new ArrayList<>(); //栏目条

    @JSONField(name ="user_column_bar")
    public ArrayList<ChannelItem> userColumnBar = new ArrayList<>(); //用户栏目条

    @JSONField(name ="time_interval")
    public int timeInterval;
    @JSONField(name ="commentary")
    public List<String> commentary; // 内容评论
    @JSONField(name ="code_sign")
    public String codeSign; // 代码标识
    @JSONField(name ="hot_key")
    public String hotKey; // 搜索栏热词
    @JSONField(name ="plate_weight_desc")
    public String plateWeightDesc; //个股板块资金权重说明

    /**
     * MenuItem fields start as empty strings, so missing keys read as "" rather than null.
     */
    public static class MenuItem implements Serializable {
        @JSONField(name ="img")
        public String img = "";
        @JSONField(name ="item")
        public String item = "";
        @JSONField(name ="title")
        public String title = "";
        @JSONField(name ="url")
        public String url = "";
    }
}
