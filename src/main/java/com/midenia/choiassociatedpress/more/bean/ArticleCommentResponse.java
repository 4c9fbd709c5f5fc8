/*
 * Maps a paged comment listing. Its data field holds a CommentList whose comment_list entries each
 * pair the comment's own info with the info of the article it belongs to, plus an int has_more
 * flag. Only the outer class declares Serializable.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class ArticleCommentResponse implements Serializable{
    @JSONField(name = "data")
    public CommentList data;

    public static class CommentList {
        @JSONField(name = "comment_list")
        public List<CommentEntry> comments;

        @JSONField(name = "has_more")
        public int hasMore;

    }

    /**
     * Either half of an entry is null when its key is missing from the reply.
     */
    public static class CommentEntry {
        @JSONField(name = "comment_info")
        public CommentInfo commentInfo;

        @JSONField(name = "article_info")
        public ArticleInfo articleInfo;
    }

    public static class CommentInfo {
        @JSONField(name = "comment_id")
        public int commentId;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "ctime")
        public long ctime;

        /**
         * is_del stays an int; CommentInfo and ArticleInfo each carry their own is_del and ctime.
         */
        @JSONField(name = "is_del")
        public int isDel;
    }

    public static class ArticleInfo {
        /**
         * articleId is a String while commentId is an int, so the two ids are stored in different
         * forms.
         */
        @JSONField(name = "article_id")
        public String articleId;

        @JSONField(name = "type_id")
        public int typeId;

        @JSONField(name = "type_name")
        public String typeName;

        @JSONField(name = "item_id")
        public String itemId;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "is_del")
        public int isDel;

        @JSONField(name = "ctime")
        public long ctime;

        @JSONField(name = "schema")
        public String schema;

        @JSONField(name = "brief")
        public String brief;

        @JSONField(name = "comment_remind")
        public String commentRemind;
    }


}
