/*
 * Holds a parsed search response for fastjson: each JSONField names the response key its field is
 * read from. The top level splits results into telegram, plateV1, stock, featured, depth, subject
 * and topic sections, and each section carries a hit count, a total, a tag and a data list.
 * SearchItem is the shared row type for the first five sections and is what SearchResultAdapter
 * binds and reads title, columnInfo and descr from. Subject and topic sections have their own item
 * types, bound through SearchSubjectAdapter and SearchTopicAdapter. Top-level sections missing
 * from the response stay null.
 */
package com.midenia.choiassociatedpress.search.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.common.net.NullableDouble;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchResult {
    /**
     * 电报
     */
    @JSONField(name = "telegram")
    public TelegramList telegram;

    /**
     * Read from the plateV1 key, the same string SearchResultAdapter uses as its layoutType for
     * block rows.
     */
    @JSONField(name = "plateV1")
    public PlateList plate;

    /**
     * When a stock row is picked in SearchResultAdapter, the item's descr is what goes back as the
     * code extra.
     */
    @JSONField(name = "stock")
    public StockList stock;
    
    /**
     * 精选
     */
    @JSONField(name = "featured")
    public FeaturedList featuredObject;
    
    /**
     * 深度
     */
    @JSONField(name = "depth")
    public DepthList depthObject;
    
    /**
     * 专题
     */
    @JSONField(name = "subject")
    public SubjectList subject;
    
    /**
     * 问答
     */
    @JSONField(name = "topic")
    public TopicList topic;
    
    

    /**
     * tag and data start as an empty string and an empty list, so code reading them gets empty
     * values rather than null when their keys are missing.
     */
    public static class TelegramList {
        /**
         * 命中数
         */
        @JSONField(name = "rn")
        public int rn;
        /**
         * 总数
         */
        @JSONField(name = "total_num")
        public int totalNum;
        /**
         * 版本号
         */
        @JSONField(name = "tag")
        public String tag = "";
        /**
         * 具体数据
         */
        @JSONField(name = "data")
        public ArrayList<SearchItem> data = new ArrayList<SearchItem>();
    }

    /**
     * Same fields, JSON keys and defaults as TelegramList.
     */
    public static class PlateList {
        /**
         * 命中数
         */
        @JSONField(name = "rn")
        public int rn;
        /**
         * 总数
         */
        @JSONField(name = "total_num")
        public int totalNum;
        /**
         * 版本号
         */
        @JSONField(name = "tag")
        public String tag = "";
        /**
         * 具体数据
         */
        @JSONField(name = "data")
        public ArrayList<SearchItem> data = new ArrayList<SearchItem>();
    }

    /**
     * Same fields, JSON keys and defaults as TelegramList.
     */
    public static class StockList {
        /**
         * 命中数
         */
        @JSONField(name = "rn")
        public int rn;
        /**
         * 总数
         */
        @JSONField(name = "total_num")
        public int totalNum;
        /**
         * 版本号
         */
        @JSONField(name = "tag")
        public String tag = "";
        /**
         * 具体数据
         */
        @JSONField(name = "data")
        public ArrayList<SearchItem> data = new ArrayList<SearchItem>();
    }
    
    /**
     * Unlike the other section types, the total is named total_num and the list is named
     * dataObjects, and nothing has a default, so tag and dataObjects are null when their keys are
     * missing.
     */
    public static class FeaturedList {
        /**
         * 命中数
         */
        @JSONField(name = "rn")
        public int rn;
        /**
         * 总数
         */
        @JSONField(name = "total_num")
        public int total_num;
        /**
         * 版本号
         */
        @JSONField(name = "tag")
        public String tag;
        /**
         * 具体数据
         */
        @JSONField(name = "data")
        public ArrayList<SearchItem> dataObjects;
    }
    
    /**
     * Same fields, JSON keys and defaults as TelegramList; SearchResultAdapter binds its items as
     * depth rows.
     */
    public static class DepthList {
        /**
         * 命中数
         */
        @JSONField(name = "rn")
        public int rn;
        /**
         * 总数
         */
        @JSONField(name = "total_num")
        public int totalNum;
        /**
         * 版本号
         */
        @JSONField(name = "tag")
        public String tag = "";
        /**
         * 具体数据
         */
        @JSONField(name = "data")
        public ArrayList<SearchItem> data = new ArrayList<SearchItem>();
    }
    
    
    /**
     * One search hit shared by the telegram, plate, stock, featured and depth sections; which
     * fields are filled depends on the section. Fields with an initializer are non-null even when
     * their keys are missing, while columnInfo, featuredTitle and raise_stock start null. The
     * title may contain HTML markup, which SearchResultAdapter strips with Html.fromHtml before
     * saving it to history.
     */
    public static class SearchItem {
        /**
         * 标题
         */
        @JSONField(name = "title")
        public String title = "";
        
        /**
         * id
         */
        @JSONField(name = "id")
        public int id;

        /**
         * 图片
         */
        @JSONField(name = "img")
        public String img = "";
        /**
         * 描述
         */
        @JSONField(name = "descr")
        public String descr = "";
        /**
         * 涨幅
         */
        @JSONField(name = "raise")
        public NullableDouble raise = new NullableDouble();
        /**
         * 领涨股
         */
        @JSONField(name = "raise_stock")
        public String raiseStock = "";
        /**
         * 标签
         */
        @JSONField(name = "labels")
        public ArrayList<SearchLabel> labels = new ArrayList<SearchLabel>();

        /**
         * Read from the stocks key, although the Java field has a different name.
         */
        @JSONField(name = "stocks")
        public ArrayList<SearchStock> searchStocks = new ArrayList<SearchStock>();

        /**
         * Returned as the code extra when a plateV1 row is picked in sift mode.
         */
        @JSONField(name = "columnInfo")
        public String columnInfo;

        @JSONField(name = "featuredTitle")
        public String featuredTitle;
        
        /**
         * Bound to the same raise_stock key as raiseStock above, but with no default.
         */
        @JSONField(name = "raise_stock")
        public String raise_stock;
        
        @JSONField(name = "type")
        public int type;
        
        @JSONField(name = "time")
        public long time;
        
        @JSONField(name = "schema")
        public String schema = "";

    }
    
    /**
     * name and schema carry no JSONField annotation, so fastjson matches them to keys by field
     * name.
     */
    public static class SearchStock {
        public String name;

        @JSONField(name = "status")
        public String status;

        @JSONField(name = "raise")
        public NullableDouble raise;

		public String schema;
    }
    /**
     * Exposes getters and setters alongside its public fields.
     */
    public static class SearchLabel {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "name")
        public String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
    
    //专题数据搜索结果
    public static class SubjectList {
        /**
         * 命中数
         */
        @JSONField(name = "rn")
        public int rn;
        /**
         * 总数
         */
        @JSONField(name = "total_num")
        public int total_num;
        /**
         * 版本号
         */
        @JSONField(name = "tag")
        public String tag;
        /**
         * 具体数据
         */
        @JSONField(name = "data")
        public ArrayList<SubjectItem> data;

        
        /**
         * A subject row shown by SearchResultSubjectView through SearchSubjectAdapter;
         * SubjectList.data has no default, so it is null when its key is missing.
         */
        public static class SubjectItem {
            @JSONField(name = "id")
            public int id;

            @JSONField(name = "attention_num")
            public int attention_num;

            @JSONField(name = "image")
            public String image;

            @JSONField(name = "name")
            public String name;

            public boolean isAttention;
        }
    }

    //话题数据搜索结果
    public static class TopicList {
        /**
         * 命中数
         */
        @JSONField(name = "rn")
        public int rn;
        /**
         * 总数
         */
        @JSONField(name = "total_num")
        public int total_num;
        /**
         * 版本号
         */
        @JSONField(name = "tag")
        public String tag;
        /**
         * 具体数据
         */
        @JSONField(name = "data")
        public ArrayList<TopicItem> data;

        
        /**
         * A topic row shown through SearchTopicAdapter; TopicList.data has no default, so it is
         * null when its key is missing.
         */
        public static class TopicItem {
            @JSONField(name = "id")
            public int id;

            @JSONField(name = "url")
            public String url;

            @JSONField(name = "image")
            public String image;

            @JSONField(name = "name")
            public String name;

        }
    }
    
    
    
}
