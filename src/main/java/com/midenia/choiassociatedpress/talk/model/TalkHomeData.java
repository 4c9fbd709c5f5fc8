/*
 * Talk tab home payload from TalkApi.getRecommendedArticles: one prospect article plus four module
 * lists, for wind-force plates, long chances, short latents and today chances.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 谈股tab首页展示数据
 */
public class TalkHomeData {

    @JSONField(name = "prospect_article")
    public ProspectArticle prospect;

    /**
     * These lists have no initializer, so a module missing from the response stays null.
     */
    @JSONField(name = "today_tuyeres")
    public List<WindForceResponse.PlateWindForce> todayWindForces;

    @JSONField(name = "long_chances")
    public List<LongChanceList.LongChance> middleLongLines;

    @JSONField(name = "short_latents")
    public List<ShortChanceList.ShortChance> shortLurkings;

    @JSONField(name = "today_chances")
    public List<TodayPotentialList.TodayPotential> todayPotentialModuleBean;

}
