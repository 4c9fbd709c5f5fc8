/*
 * Models a list of columns parsed from the column_list key; each Column2 carries its pictures, a
 * schema string and a nested ColumnArticle recommendation. Every String field starts empty, so a
 * missing key gives an empty string rather than null.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ColumnListResponse {
    @JSONField(name = "column_list")
    public List<Column2> column_list;

    public static class Column2{
        @JSONField(name = "column_id")
        public String id = "";

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "frontpage_pic")
        public String frontpage_pic = "";

        @JSONField(name = "unread_pic")
        public String unread_pic = "";

        @JSONField(name = "calendar_pic")
        public String calendar_pic = "";

        @JSONField(name = "schema")
        public String schema = "";

        /**
         * Created up front, so articleRec is non-null even when article_rec is absent from the
         * JSON.
         */
        @JSONField(name = "article_rec")
        public ColumnArticle articleRec = new ColumnArticle();

        @JSONField(name = "article_id")
        public String articleId = "";

        //标记该栏目下是否没有文章
        public boolean noData = false;
    }

    public static class ColumnArticle{
        @JSONField(name = "article_id")
        public String articleId = "";

        @JSONField(name = "reading_num")
        public int readingNum = 0;

        @JSONField(name = "column_info")
        public String columnInfo = "";

        /**
         * Held as an int, unlike FeedArticle.ctime, which is a long.
         */
        @JSONField(name = "ctime")
        public int ctime = 0;

        @JSONField(name = "has_audio")
        public int hasAudio;
    }
}
