/*
 * Holds a top-ad answer: its ctime, a template type and a list of TopAdItem entries, each with
 * title, image, jump target, id and int begin and end times. The list starts empty, so a missing
 * top_ad_content key gives no items instead of null. ArticleDetail reuses TopAdItem for its
 * topAdContentObject field.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class TopAdResponse implements Serializable {

    @JSONField(name = "ctime")
    public int ctime;

    @JSONField(name = "template_type")
    public String templateType = "";

    @JSONField(name = "top_ad_content")
    public ArrayList<TopAdItem> topAdContent = new ArrayList<>();

    public static class TopAdItem implements Serializable {

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "img")
        public String img = "";

        @JSONField(name = "jump")
        public String jump = "";

        @JSONField(name = "begin_time")
        public int beginTime;

        @JSONField(name = "end_time")
        public int endTime;

        @JSONField(name = "id")
        public int id;
    }
}
