/*
 * Wraps the column_list array of a response, each element parsed by fastjson into a ColumnArticle.
 * Most string fields default to "" and stocks to an empty list, so an article missing those keys
 * still reads without nulls.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.util.ArrayList;

public class ColumnList {
    @JSONField(name = "column_list")
    public ArrayList<ColumnArticle> columnList;

    /**
     * Static, so it can be created without an enclosing ColumnList instance.
     */
    public static class ColumnArticle {
        @JSONField(name = "img")
        public String img = "";
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "deny_comment")
        public int denyComment;
        @JSONField(name = "author_extends")
        public String authorExtends = "";
        @JSONField(name = "collection")
        public int collection;
        /**
         * Holds StockFundFlow records from the quotation package and starts empty.
         */
        @JSONField(name = "stocks")
        public ArrayList<StockFundFlow> stocks = new ArrayList<>();
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "schema")
        public String schema = "";
        @JSONField(name = "content")
        public String content = "";
        @JSONField(name = "short_title")
        public String shortTitle = "";
        @JSONField(name = "ctime")
        public long ctime;
        /**
         * Carries both its own id and a separate articleId, each an int.
         */
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "article_id")
        public int articleId;
        @JSONField(name = "is_top")
        public int isTop;
        @JSONField(name = "comment_num")
        public int commentNum;
        @JSONField(name = "author")
        public String author = "";
        @JSONField(name = "title")
        public String title = "";
        /**
         * sortScore is an int here and readingNum below is a String, unlike the long and int used
         * for the same keys in ArticleEntry.
         */
        @JSONField(name = "sort_score")
        public int sortScore;
        @JSONField(name = "shareurl")
        public String shareUrl = "";
        @JSONField(name = "audio_url")
        public String audioUrl = "";
        @JSONField(name = "reading_num")
        public String readingNum = "";
        @JSONField(name = "brief")
        public String brief = "";

    }
}
