/*
 * Holds one ad banner entry parsed from JSON by fastjson, whose @JSONField names the key for each
 * field. The id, title, img and schema strings start empty rather than null.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AdBanner implements Serializable{

	/**
	 * Fixes the Java serialization version, so serialized copies of this class still match after
	 * it is recompiled.
	 */
	private static final long serialVersionUID = 6531263085792794956L;

	@JSONField(name = "id")
	public String id = "";
	@JSONField(name = "title")
	public String title = "";
	@JSONField(name = "img")
	public String img = "";
	@JSONField(name = "ad_url")
	public String ad_url;
	@JSONField(name = "is_ad")
	public int is_ad;
	@JSONField(name = "adTag")
	public String adTag;
	@JSONField(name = "schema")
	public String schema = "";
}
