/*
 * Holds one comment-list response: totals for all comments and for top comments, plus the top and
 * list Comment lists, which stay null when their keys are absent.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentListResult {
	@JSONField(name = "comment_num")
	public int comment_num = 0;
	@JSONField(name = "comment_top_num")
	public int comment_top_num = 0;
	@JSONField(name = "top")
	public List<Comment> top;
	@JSONField(name = "list")
	public List<Comment> list;
}
