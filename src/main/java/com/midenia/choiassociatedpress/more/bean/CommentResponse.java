/*
 * Maps a list of comments with author, reply and target details. Three role flags are packed into
 * the authorization int, and the is-methods read them bit by bit.
 */
package com.midenia.choiassociatedpress.more.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class CommentResponse {
	@JSONField(name = "data")
    public ArrayList<CommentItem> data;

	public static class CommentItem{
		@JSONField(name = "identity")
		public int identity;
		@JSONField(name = "timestamp")
		public long timestamp;
		@JSONField(name = "reply")
		public int reply;
		/**
		 * With authorization 5 (binary 101), isOfficial and isBlocked are true and isExpert is
		 * false.
		 */
		public boolean isOfficial() {
			return (authorization & 1) == 1; }//二进制表示第一个位置的数
		public boolean isExpert() {
			// Shift binds tighter than &, so this is (authorization & 2) >> 1, which is always 0
			// or 1; authorization 6 gives 1.
			return (authorization & 1 << 1) >> 1 == 1;}//二进制表示第二个位置的数，即挪一个位置
		public boolean isBlocked(){
			return (authorization & 1 << 2) >> 2 == 1;}//二进制标识第三个位置的数，即挪二个位置
		@JSONField(name = "authorization")
		public int authorization;
		@JSONField(name = "type_name")
		public String typeName;
		/**
		 * Every String field starts as "", so keys missing from the reply leave empty strings
		 * rather than null.
		 */
		@JSONField(name = "uid")
		public String uid = "";
		@JSONField(name = "avatar")
		public String avatar = "";
		@JSONField(name = "uname")
		public String uname = "";
		@JSONField(name = "reply_comment")
		public String replyComment = "";
		@JSONField(name = "reply_commentid")
		public String replyCommentId = "";
		@JSONField(name = "ori_comment")
		public String oriComment = "";
		@JSONField(name = "jump")
		public String jump = "";
		@JSONField(name = "schema")
		public String schema = "";
		@JSONField(name = "sex")
		public String sex = "";
		@JSONField(name = "showurl")
		public String showUrl = "";
		@JSONField(name = "content")
		public String content = "";
		@JSONField(name = "img")
		public String img = "";
		@JSONField(name = "is_del")
		public int isDel = 0;
		@JSONField(name = "article_type")
            public int articleType = 0;
	}
}
