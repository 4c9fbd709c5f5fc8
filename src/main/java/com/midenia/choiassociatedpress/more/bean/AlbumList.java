/*
 * Maps a JSON album listing through fastjson annotations: a total, a privilege_num count and
 * album_list entries. Each entry describes one album with its expert, cover, descriptive and price
 * text, tags, a product id and a start and end time.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class AlbumList {
	@JSONField(name = "total")
	public int total;
	@JSONField(name = "privilege_num")
	public int privilegeNum;//专属特权订阅数目

	@JSONField(name = "album_list")
	public List<AlbumItem> albums = new ArrayList<>();


	public static class AlbumItem {
		@JSONField(name = "id")
		public int id;
		@JSONField(name = "expertName")
		public String expertName;
		@JSONField(name = "expertHeadImg")
		public String expertHeadImg;
		@JSONField(name = "cover")
		public String cover;
		@JSONField(name = "descr")
		public String descr;
		@JSONField(name = "priceDesc")
		public String priceDesc;
		@JSONField(name = "brief")
		public String brief;
		@JSONField(name = "tags")
		public String tags;
		@JSONField(name = "albumTitle")
		public String albumTitle;//题目
		@JSONField(name = "product_id")
		public String productId;
		/**
		 * startTime and endTime are kept as the strings sent; nothing here parses them.
		 */
		@JSONField(name = "startTime")
		public String startTime;
		@JSONField(name = "endTime")
		public String endTime;
		@JSONField(name = "isEverlasting")
		public boolean isEverlasting;//永久订阅
	}
}
