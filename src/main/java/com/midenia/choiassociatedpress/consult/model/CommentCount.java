/*
 * Holds the comment_more value, mapped by fastjson through its annotation, in a Serializable
 * object.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 评论数信息
 */
public class CommentCount implements Serializable
{
	@JSONField(name = "comment_more") public int commentMore;
}
