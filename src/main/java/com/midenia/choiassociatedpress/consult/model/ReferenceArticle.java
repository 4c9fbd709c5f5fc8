/*
 * Carries one column article read from JSON, with ids, audio_url, schema, image and night_image
 * strings, a reading count and a top flag. As a ReferenceItem, its type method hands the article
 * to the factory, so the view type is chosen per concrete class.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.consult.reference.ReferenceItem;
import com.midenia.choiassociatedpress.consult.reference.ReferenceTypeFactory;

/**
 * 栏目文章
 */
public class ReferenceArticle implements ReferenceItem
{
    @JSONField(name = "article_id")     public int article_id;
    @JSONField(name = "audio_url")      public String audio_url;
    @JSONField(name = "column_id")      public int column_id;
    @JSONField(name = "column_info")    public String column_info;
    @JSONField(name = "ctime")          public long ctime;    
    @JSONField(name = "image")          public String image;
    @JSONField(name = "night_image")    public String night_image;
    @JSONField(name = "is_top")         public int is_top;
    @JSONField(name = "reading_num")    public int reading_num;
    @JSONField(name = "schema")         public String schema;
    @JSONField(name = "title")          public String title;

	/**
	 * 根据栏目文章数据类型返回对应的枚举
	 */
	@Override
	public int type(ReferenceTypeFactory factory) {
		// Calls the factory's article method, so typeOfArticle decides the returned int.
		return factory.typeOfArticle(this);
	}
}
