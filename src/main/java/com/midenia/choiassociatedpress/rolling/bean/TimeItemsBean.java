/*
 * Groups article items under one integer time value read from the time key. The items come from
 * the data key into itemObjects.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class TimeItemsBean {

    @JSONField(name = "time")
    public int time;

    @JSONField(name = "data")
    public ArrayList<ArticleItem> itemObjects = new ArrayList<>();

    /**
     * content and shareurl default to "", so they are not null when their keys are absent; the
     * numeric fields default to 0.
     */
    public static class ArticleItem {

        @JSONField(name = "id")
        public int id;

        @JSONField(name = "ctime")
        public int ctime;

        @JSONField(name = "content")
        public String content = "";

        @JSONField(name = "reading_num")
        public int readingNum;

        @JSONField(name = "comment_num")
        public int commentNum;

        @JSONField(name = "shareurl")
        public String shareurl = "";

        @JSONField(name = "deny_comment")
        public int denyComment;
    }
}
