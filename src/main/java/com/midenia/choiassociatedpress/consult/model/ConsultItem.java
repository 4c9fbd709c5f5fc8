package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An article or telegraph as the older lists and the telegraph detail carry it: the article
 * (ArticleDetail, same JSON) with its tags and sub-titles under this class's own types.
 */
public class ConsultItem extends ArticleDetail {

    /** The ad shown with the item, when it is one. */
    @JSONField(name = "ad_info")
    public AdBanner adInfo;

    @JSONField(name = "sub_titles")
    public ArrayList<SubTitle> subTitles = new ArrayList<>();

    @JSONField(name = "tags")
    public ArrayList<Tag> tags = new ArrayList<>();

    /**
     * Declared here too: the older telegraph list sorts and splits its items by "time" through
     * SectionBuilder, which reads only getters declared on the item's own class.
     */
    @Override
    public String getTime() {
        return super.getTime();
    }

    public static class SubTitle implements Serializable {

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";
    }

    public static class Tag implements Serializable {

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";
    }
}
