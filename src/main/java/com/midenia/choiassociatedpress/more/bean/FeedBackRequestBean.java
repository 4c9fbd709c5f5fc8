/*
 * Holds feedback request fields; type_id keeps its snake_case name because no JSONField rename
 * applies.
 */
package com.midenia.choiassociatedpress.more.bean;

public class FeedBackRequestBean {
	public String contact;
	public String content;
	public String images;
	public int type_id;
}
