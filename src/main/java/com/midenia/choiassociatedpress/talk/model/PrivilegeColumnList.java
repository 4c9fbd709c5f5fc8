/*
 * One group of the user's subscribed columns, as returned by TalkApi.getPrivilegeColumns: a
 * typeName label plus the PrivilegeColumn entries under it.
 */
package com.midenia.choiassociatedpress.talk.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PrivilegeColumnList {
    @JSONField(name = "columnList")
    public List<PrivilegeColumn> columnList;
    @JSONField(name = "typeName")
    public String typeName;

    /**
     * One subscribed column with its cover, slogan and access period; uid is text while productId
     * is an int.
     */
    public static class PrivilegeColumn {

        @JSONField(name = "uid")
        public String uid;
        @JSONField(name = "productId")
        public int productId;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "cover")
        public String cover;
        @JSONField(name = "slogan")
        public String slogan;
        /**
         * Start and end times are kept as the raw strings from the server and are not parsed here;
         * isEverlasting is a separate flag read from its own key.
         */
        @JSONField(name = "startTime")
        public String startTime;
        @JSONField(name = "isEverlasting")
        public boolean isEverlasting;
        @JSONField(name = "endTime")
        public String endTime;
        @JSONField(name = "schema")
        public String schema;
    }
}
