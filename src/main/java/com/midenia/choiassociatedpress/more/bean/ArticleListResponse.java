/*
 * Maps a paged article list: the data items plus the has_more and total fields. Each item carries
 * its ids, type, title, two timestamps, an image, a schema and audio and delete flags.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ArticleListResponse {
	@JSONField(name = "data")
	public List<ArticleItem> data;
	/** 1 = more pages follow; total = the count of the whole list (0 when the answer omits them). */
	@JSONField(name = "has_more")
	public int hasMore;
	@JSONField(name = "total")
	public int total;

	public static class ArticleItem{
		@JSONField(name = "id")
		public String id;
		/**
		 * articleid is bound separately from id, so an item can carry both values.
		 */
		@JSONField(name = "articleid")
		public String articleId;
		@JSONField(name = "type")
		public int type;
		@JSONField(name = "title")
		public String title;
		@JSONField(name = "ctime")
		public long ctime;
		@JSONField(name = "time")
		public long time;
		@JSONField(name = "img")
		public String img;
		@JSONField(name = "is_del")
		public int isDel;
		@JSONField(name = "schema")
		public String schema;
		@JSONField(name = "has_audio")
		public int hasAudio;
		/**
		 * Defaults to an empty string, so a missing type_name leaves "" rather than null.
		 */
		@JSONField(name = "type_name")
		public String typeName = "";
	}
}
