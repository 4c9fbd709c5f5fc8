/*
 * Maps one feedback record from JSON. It holds the id, type_id, adoption, content, images and
 * contact as sent, along with uid, phone, time and the os, sv and mb strings.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FeedbackRecord {
	@JSONField(name = "id")
	public String id;
	@JSONField(name = "type_id")
	public int typeId;
	@JSONField(name = "adoption")
	public int adoption;
	@JSONField(name = "content")
	public String content;
	/**
	 * images is a single String, not a list, just as in FeedBackRequestBean.
	 */
	@JSONField(name = "images")
	public String images;
	@JSONField(name = "contact")
	public String contact;
	@JSONField(name = "uid")
	public int uid;
	@JSONField(name = "phone")
	public String phone;
	@JSONField(name = "time")
	public long time;
	@JSONField(name = "os")
	public String os;
	@JSONField(name = "sv")
	public String sv;
	@JSONField(name = "mb")
	public String mb;
}
