/*
 * Gathers article summary data with no JSON annotations, so each field is set by its own name.
 * Fields preset to "" avoid null, while article_title, article_brief, share_url, share_img and
 * telegraphBodyImage start null.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;

import java.util.List;

public class ArticleSummaryBean {

    //自定义参数
    public int type;

    public long ctime = 0;
    public String id = "";

    public long article_time;
    public String content = "";
    public String title = "";

    public String article_title;
    public String article_brief;
    public String share_url;

    public String share_img;
    /**
     * shareurl and share_url are separate fields, and setting one leaves the other unchanged.
     */
    public String shareurl = "";

    /**
     * 原文中的图片
     */
    public String telegraphBodyImage;
    public String recommend = "";
    public int shareNum;
    public List<SubjectRef> subjectKeyObjects;
    public List<StockFundFlow> stocksObjects;
}
