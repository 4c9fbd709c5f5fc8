/*
 * Maps a notice list whose data starts empty instead of null. Each notice has a name, a
 * description, an int reddot flag, a type and a timestamp; extra is a plain field without a
 * JSONField annotation.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class NoticeResponse {
	@JSONField(name = "data")
	public List<NoticeItem> data = new ArrayList<>();
	
	public static class NoticeItem{
		@JSONField(name = "name")
		public String name;//公告名称
		@JSONField(name = "desc")
		public String desc;//得到的内容描述
		@JSONField(name = "reddot")
		public int redDot;//是否需要红点
		@JSONField(name = "type")
		public int type;
		@JSONField(name = "timestamp")
		public long timestamp;
		//额外的信息
		public int extra;
	}
}
