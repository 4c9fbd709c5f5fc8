/*
 * Models one comment as fastjson parses it: the poster, the text, like and dislike counts, a list
 * of ReplyComment entries and an org_user record. Most keys are Strings, while the counters and
 * the authorization bitmask are ints. Each getIs method tests a single authorization bit, either
 * on the comment itself or on org_user. The getter and setter pairs only read and write the public
 * fields.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

	/**
	 * Comment is Serializable so that lists of it, as in CommentResponse, can be serialized too;
	 * this constant fixes its version.
	 */
	private static final long serialVersionUID = -3589664111594756244L;

	@JSONField(name = "id")
	public String id;
	@JSONField(name = "articleid")
	public String articleid;
	@JSONField(name = "uid")
	public String uid;
	@JSONField(name = "uname")
	public String uname;
	@JSONField(name = "userid")
	public String userid;
	@JSONField(name = "content")
	public String content;
	@JSONField(name = "time")
	public String time;
	@JSONField(name = "ding")
	public String ding;
	@JSONField(name = "pid")
	public String pid;
	@JSONField(name = "reply")
	public String reply;
	@JSONField(name = "name")
	public String name;
	@JSONField(name = "avatar")
	public String avatar;
	@JSONField(name = "ipaddress")
	public String ipaddress;
	/**
	 * cai, zan, is_cai and is_zan are ints starting at 0, whereas ReplyComment keeps zan and
	 * is_zan as Strings.
	 */
	@JSONField(name = "cai")
	public int cai = 0;
	@JSONField(name = "zan")
	public int zan = 0;
	@JSONField(name ="is_cai")
	public int is_cai = 0;
	@JSONField(name ="is_zan")
	public int is_zan = 0;
	/**
	 * No initializer, so this stays null when the JSON has no reply_comment key.
	 */
	@JSONField(name = "reply_comment")
	public List<ReplyComment> reply_comment;
	/**
	 * Starts as an empty CommentUserInfo with authorization 0, so the getIsReply methods return
	 * false instead of failing when org_user is absent; if the field is set to null, they throw
	 * NullPointerException.
	 */
	@JSONField(name ="org_user")
	public CommentUserInfo org_user = new CommentUserInfo();
	@JSONField(name = "no_data")
	public boolean no_data = false;
	@JSONField(name = "creditsNum")
	public int creditsNum;
	@JSONField(name = "comment_more")
	public int commentMore;
	@JSONField(name = "authorization")
	public int authorization;

	/**
	 * The accessors below only return or assign the matching public field, which callers can also
	 * use directly.
	 */
	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}


	public void setId(String id) {
		this.id = id;
	}
	public String getArticleid() {
		return articleid;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDing() {
		return ding;
	}
	public void setDing(String ding) {
		this.ding = ding;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	/**
	 * Bit 0 of authorization: for 7 (binary 111) this is true, and for 6 (110) it is false.
	 */
	public boolean getIsCailianAuth(){
		return (authorization&1) == 1;
	}

	/**
	 * Bit 1, masked with 2 and then shifted right by 1; for 6, 6&2 is 2 and 2>>1 is 1, so the
	 * result is true.
	 */
	public boolean getIsFengwangAuth(){
		return (authorization&2)>>1 == 1;
	}

	/**
	 * Bit 2, masked with 4 and then shifted by 2; for 3, 3&4 is 0, so the result is false.
	 */
	public boolean getIsArticleArgue(){
		return (authorization&4)>>2 == 1;
	}

	/**
	 * The same three bit tests, applied to org_user.authorization instead of this comment's own
	 * value.
	 */
	public boolean getIsReplyCailianAuth(){
		return (org_user.authorization&1) == 1;
	}

	public boolean getIsReplyFengwangAuth(){
		return (org_user.authorization&2)>>1 == 1;
	}

	public boolean getIsReplyArticleArgue(){
		return (org_user.authorization&4)>>2 == 1;
	}

	/**
	 * A reply nested under a Comment. Every value is a String except comment_more, an int, and
	 * orgUser, a CommentUserInfo, so numeric text such as zan needs parsing before any arithmetic.
	 */
	public static class ReplyComment implements Serializable {
		@JSONField(name = "id")
		public String id;
		@JSONField(name = "articleid_v2")
		public String articleid_v2;
		@JSONField(name = "articleid")
		public String articleid;
		@JSONField(name = "uid")
		public String uid;
		@JSONField(name = "userid")
		public String userid;
		@JSONField(name = "name")
		public String name;
		@JSONField(name = "time")
		public String time;
		@JSONField(name = "top_time")
		public String top_time;
		@JSONField(name = "content")
		public String content;
		@JSONField(name = "avatar")
		public String avatar;
		@JSONField(name = "pid")
		public String pid;
		@JSONField(name = "reply")
		public String reply;
		@JSONField(name = "is_top")
		public String is_top;
		@JSONField(name ="is_hidden")
		public String is_hidden;
		@JSONField(name ="is_del")
		public String is_del;
		@JSONField(name ="is_zan")
		public String is_zan;
		@JSONField(name ="zan")
		public String zan;
		@JSONField(name ="wait")
		public String wait;
		@JSONField(name = "comment_more")
		public int comment_more;
		@JSONField(name = "comment_num")
		public String comment_num;
		/**
		 * No initializer, so unlike Comment.org_user this can be null.
		 */
		@JSONField(name ="org_user")
		public CommentUserInfo orgUser;

		/**
		 * These pairs, down to setOrgUser, only pass values to and from the public fields.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getArticleid_v2() {
			return articleid_v2;
		}

		public void setArticleid_v2(String articleid_v2) {
			this.articleid_v2 = articleid_v2;
		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getArticleid() {
			return articleid;
		}

		public void setArticleid(String articleid) {
			this.articleid = articleid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTop_time() {
			return top_time;
		}

		public void setTop_time(String top_time) {
			this.top_time = top_time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}

		public String getIs_top() {
			return is_top;
		}

		public void setIs_top(String is_top) {
			this.is_top = is_top;
		}

		public String getIs_hidden() {
			return is_hidden;
		}

		public void setIs_hidden(String is_hidden) {
			this.is_hidden = is_hidden;
		}

		public String getIs_del() {
			return is_del;
		}

		public void setIs_del(String is_del) {
			this.is_del = is_del;
		}

		public String getIs_zan() {
			return is_zan;
		}

		public void setIs_zan(String is_zan) {
			this.is_zan = is_zan;
		}

		public String getZan() {
			return zan;
		}

		public void setZan(String zan) {
			this.zan = zan;
		}

		public String getWait() {
			return wait;
		}

		public void setWait(String wait) {
			this.wait = wait;
		}

		public int getComment_more() {
			return comment_more;
		}

		public void setComment_more(int comment_more) {
			this.comment_more = comment_more;
		}

		public String getComment_num() {
			return comment_num;
		}

		public void setComment_num(String comment_num) {
			this.comment_num = comment_num;
		}

		public CommentUserInfo getOrgUser(){
			return orgUser;
		}

		public void setOrgUser(CommentUserInfo orgUser){
			this.orgUser = orgUser;
		}
	}

	/**
	 * Each field starts as empty text or 0, so a fresh instance reports no authorization bits set.
	 */
	public static class CommentUserInfo implements Serializable {
		@JSONField(name = "uid")
		public String uid = "";
		@JSONField(name = "name")
		public String name = "";
		@JSONField(name = "avatar")
		public String avatar = "";
		@JSONField(name ="authorization")
		public int authorization = 0;
	}
}
