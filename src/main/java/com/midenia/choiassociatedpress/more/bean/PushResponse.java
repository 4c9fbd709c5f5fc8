package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class PushResponse {

    /**
     * Starts empty, so a missing data key gives an empty list instead of null.
     */
    @JSONField(name = "data")
    public ArrayList<PushItem> data = new ArrayList<>();

    /** 1 = older messages follow (paging up), 2 = this was the last page, 0 = not said. */
    @JSONField(name = "has_more")
    public int hasMore;

    public static class PushItem {
        @JSONField(name = "timestamp")
        public long timestamp;
        //消息内容
        @JSONField(name = "message")
        public String message;
        //跳转至指定页面
        @JSONField(name = "jump")
        public String jump;
    }

}
