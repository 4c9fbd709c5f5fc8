/*
 * Maps contact details: an intro text, a url, a qq string and a list of mobile numbers. Each
 * starts empty rather than null when its key is absent.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

	/**
	 * 联系方式
	 */
	public class ContactInfo{
		@JSONField(name = "intro")
		public String intro = "";
		@JSONField(name = "url")
		public String url = "";
		@JSONField(name = "qq")
		public String qq = "";
		@JSONField(name = "mobile")
		public List<String> mobile = new ArrayList<>();
	}
