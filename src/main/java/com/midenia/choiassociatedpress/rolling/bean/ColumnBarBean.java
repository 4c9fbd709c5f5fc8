/*
 * Describes one column roll-bar item parsed by fastjson, which either points at an article or
 * carries an ad payload, with is_ad marking which.
 */
package com.midenia.choiassociatedpress.rolling.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ColumnBarBean implements Serializable {
    @JSONField(name = "id")
    public int id;//	主键id

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "is_ad")
    public int is_ad;//	是否为广告

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "image")
    public String image;// 封面图片地址

    /**
     * Nothing here ties ad to is_ad; a non-zero is_ad with no ad key leaves ad null.
     */
    @JSONField(name = "ad")
    public AdBean ad;

    @JSONField(name ="ctime")
    public long ctime;

    @JSONField(name = "column_name")
    public String columnName;

    @JSONField(name = "article_id")
    public int article_id;
}
