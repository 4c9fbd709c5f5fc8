/*
 * Aggregates the home page sections parsed by fastjson: roll bar, top articles, column roll,
 * banners and depth list. Each list is preset empty, so an absent key gives an empty list rather
 * than null.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageBean implements Serializable {
    /**
     * Has no default and is null when roll_bar is absent, unlike the lists below.
     */
    @JSONField(name = "roll_bar")
    public RollBarBean rollBarBean;

    @JSONField(name = "top_article")
    public List<TopArticleBean> topArticles = new ArrayList<>();

    @JSONField(name = "column_roll")
    public List<ColumnBarBean> columnBars = new ArrayList<>();

    @JSONField(name = "banner")
    public List<Banner> banners = new ArrayList<>();

    @JSONField(name = "depth_list")
    public List<DepthBean> happenings = new ArrayList<>();
}
