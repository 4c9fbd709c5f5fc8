/*
 * Describes one depth-list item, either an article or an ad, parsed by fastjson. Two fields,
 * position and depthTitle, are set locally. Tags arrive as nested ArticleTag objects, and ad items
 * reuse AdBean alongside the is_ad flag.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepthBean implements Serializable {

    /**
     * 本地变量，槽位
     */
    public int position;
    /**
     * 新增item title
     */
    public String depthTitle;

    @JSONField(name = "id")
    public int id;

    @JSONField(name="ctime")
    public long ctime;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "brief")
    public String brief;

    @JSONField(name = "level")
    public String level;

    @JSONField(name = "reading_num")
    public int readingNum;

    /**
     * Preset empty, so iterating articleTags needs no null check when article_tag is absent.
     */
    @JSONField(name = "article_tag")
    public List<ArticleTag> articleTags=new ArrayList<>();

    @JSONField(name="is_ad")
    public int is_ad;

    @JSONField(name="ad")
    public AdBean ad;

    /**
     * Non-static inner class, so each tag holds a reference to its enclosing DepthBean, and
     * serializing a tag also serializes that bean.
     */
    public class ArticleTag implements Serializable {
        @JSONField(name = "id")
        public int id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name="color")
        public String color;

        /**
         * Prints id and name only and leaves out color.
         */
        @Override
        public String toString() {
            return "ArticleTag{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Prints under the label DeepDataBean and omits type, brief, readingNum, position and
     * depthTitle. ad prints through AdBean's inherited Object.toString, which gives the class name
     * and hash, not its fields.
     */
    @Override
    public String toString() {
        return "DeepDataBean{" +
                "id=" + id +
                ", ctime=" + ctime +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", level=" + level +
                ", articleTags=" + articleTags +
                ", is_ad=" + is_ad +
                ", ad=" + ad +
                '}';
    }
}
