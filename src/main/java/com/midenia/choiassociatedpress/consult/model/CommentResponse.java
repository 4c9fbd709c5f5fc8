/*
 * Wraps a list of Comment under the data key; getData and setData just read and write the same
 * public field, which stays null until set.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CommentResponse implements Serializable {

	private static final long serialVersionUID = 5986100974948562608L;

	@JSONField(name = "data")
	public List<Comment> data;

	public List<Comment> getData() {
		return data;
	}

	public void setData(List<Comment> data) {
		this.data = data;
	}
}
