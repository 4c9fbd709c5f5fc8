package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An article or telegraph as the lists and detail screens carry it (fields under the JSON names
 * that the server sends).
 */
public class ConsultItem implements Serializable {

    @JSONField(name = "id")
    public String id = "";

    @JSONField(name = "title")
    public String title = "";

    /** The ad shown with the item, when it is one. */
    @JSONField(name = "ad_info")
    public AdBanner adInfo;

    @JSONField(name = "sub_titles")
    public ArrayList<SubTitle> subTitles = new ArrayList<>();

    @JSONField(name = "tags")
    public ArrayList<Tag> tags = new ArrayList<>();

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
