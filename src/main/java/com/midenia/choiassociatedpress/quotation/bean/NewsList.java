/*
 * List of news items under the key "foo". Every string field defaults to "" and symbols to an
 * empty list, so items missing those keys still give non-null values.
 */
package com.midenia.choiassociatedpress.quotation.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class NewsList {

    @JSONField(name = "foo")
    public List<NewsItem> foo = new ArrayList<>();

    public static class NewsItem {

        @JSONField(name = "summary")
        public String summary = "";
        @JSONField(name = "title")
        public String title = "";
        @JSONField(name = "symbols")
        public List<String> symbols = new ArrayList<>();
        @JSONField(name = "source")
        public String source = "";
        @JSONField(name = "type")
        public String type = "";
        /**
         * A primitive long, so it reads 0 when the key is absent.
         */
        @JSONField(name = "ptime")
        public long ptime;
        @JSONField(name = "url")
        public String url = "";
        @JSONField(name = "hashid")
        public String hashid = "";
    }

}
