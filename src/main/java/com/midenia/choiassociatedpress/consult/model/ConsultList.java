/*
 * Maps a consult list response: refresh type, category type and name, and a list of ConsultArticle
 * records with ids, counts, text, stocks and flags read from the named JSON keys. The string
 * fields and stocks default to empty values, so absent keys leave no null there; list itself has
 * no default.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 咨询页面列表
 */
public class ConsultList implements Serializable
{
	@JSONField(name = "refresh_type") public int refreshType; 		// 刷新类型
	@JSONField(name = "cat_type")     public String catType = "";	
	@JSONField(name = "cat_name")     public String catName = "";	
	@JSONField(name = "list")         public ArrayList<ConsultArticle> list;

	/**
	 * 咨询文章
	 */
	public static class ConsultArticle{
		@JSONField(name = "article_id")   public int articleId;
		@JSONField(name = "comment_num")  public int commentNum;
		@JSONField(name = "id")           public int id;
		@JSONField(name = "img")          public String img = "";
		@JSONField(name = "status")       public int status;
		@JSONField(name = "type")         public int type;	
		@JSONField(name = "ctime")        public long ctime;
		@JSONField(name = "template_type")public String templateType = "";
		@JSONField(name = "stocks")       public ArrayList<StockFundFlow> stocks = new ArrayList<>();
		@JSONField(name = "author")       public String author = "";
		@JSONField(name = "title")        public String title = "";
		@JSONField(name = "shareurl")     public String shareurl = "";
		@JSONField(name = "brief")        public String brief = "";
		@JSONField(name = "abstract")     public String abstractContent = "";
		@JSONField(name = "reading_num")  public int readingNum;
		@JSONField(name = "sort_score")	  public int sortScore;
		@JSONField(name = "collection")	  public int collection;
		@JSONField(name = "deny_comment") public int denyComment;
		@JSONField(name = "is_top")       public int isTop;

		/**
		 * 获取文章发布时间
		 */
    	public String getCTime() {
    		// ctime holds seconds; multiplying the long by 1000 gives the milliseconds Date
    		// expects without int overflow, e.g. 90 becomes 90000. Only hour and minute are shown,
    		// in the default time zone, so 90000 ms reads 00:01 in UTC.
    		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.CHINA);
    		return fmt.format(new Date(ctime*1000));
        }
	}
}
