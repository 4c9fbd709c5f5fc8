/*
 * Holds an update's version and notes, read by fastjson from the VersionNo and Description keys
 * and passed as a Serializable extra.
 */
package com.midenia.choiassociatedpress.update;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	@JSONField(name = "VersionNo")
	public String versionNo;
	@JSONField(name = "Description")
	public String description;
}
