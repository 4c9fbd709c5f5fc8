/*
 * Models one page of a column's article feed as fastjson parses it. The top level carries refresh
 * and visit flags and category info. Its list field holds FeedArticle entries, and ad_list holds
 * separate FeedAd entries. Each article nests its images, liking users and featured comments, and
 * a comment may point at another user through CommentUser. Articles, comments and users share one
 * authorization bit layout, and each getter method tests one bit of it.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColumnFeed implements Serializable{
	@JSONField(name = "refresh_type")
	public int refreshType;
	@JSONField(name = "first_visit")
	public int firstVisit;
	@JSONField(name = "cat_name")
	public String catName = "";
	@JSONField(name = "cat_type")
	public int catType;
	/**
	 * Starts as an empty ArrayList, so a response without a list key still yields something to
	 * iterate rather than null; ad_list and commentary have no initializer and can be null.
	 */
	@JSONField(name = "list")
	public ArrayList<FeedArticle> list = new ArrayList<>();
	@JSONField(name = "ad_list")
	public List<FeedAd> ad_list;
	@JSONField(name = "commentary")
	public ArrayList<String> commentary;
	@JSONField(name = "contenders")
	public int contenders;

	/**
	 * One feed article; every String field starts empty and every list starts as an empty
	 * ArrayList, while ad stays null unless the JSON supplies it.
	 */
	public static class FeedArticle implements Serializable {
		@JSONField(name = "id")
		public int id;
		@JSONField(name = "ctime")
		public long ctime;
		@JSONField(name = "template_type")
		public String templateType = "";
		@JSONField(name = "type")
		public int type;
		@JSONField(name = "author")
		public String author = "";
		@JSONField(name = "title")
		public String title = "";
		@JSONField(name = "img")
		public String img = "";
		@JSONField(name = "authorization")
		public int authorization;
		@JSONField(name = "shareurl")
		public String shareUrl = "";
		@JSONField(name = "brief")
		public String brief = "";
		@JSONField(name = "content")
		public String content = "";
		@JSONField(name = "is_ad")
		public int is_ad;
		@JSONField(name = "ad")
		public FeedAdInfo ad;
		@JSONField(name = "reading_num")
		public int readingNum;
		@JSONField(name = "zan_num")
		public int zanNum;
		@JSONField(name = "comment_num")
		public int commentNum;
		@JSONField(name = "relay_num")
		public int relayNum;
		@JSONField(name = "collection")
		public int collection;
		@JSONField(name = "is_zan")
		public int isZan;
		@JSONField(name = "imgs")
		public ArrayList<ImageUrls> imgs = new ArrayList<ImageUrls>();
		@JSONField(name = "source")
		public int source;
		@JSONField(name = "original_url")
		public String originalUrl = "";
		@JSONField(name = "zan_user")
		public ArrayList<CreditsUser> zanUser = new ArrayList<>();
		@JSONField(name = "essence_comment")
		public ArrayList<CommentSnippet> essenceComment = new ArrayList<>();
		@JSONField(name = "share_title")
		public String shareTitle = "";
		@JSONField(name = "share_img")
		public String shareImg = "";
		@JSONField(name = "deny_comment")
		public int denyComment;
		@JSONField(name = "status")
		public int status;
		@JSONField(name = "sort_score")
		public int sortScore;
		@JSONField(name = "comment_more")
		public int commentMore;
		@JSONField(name = "report")
		public int report;
		@JSONField(name = "article_id")
		public int articleId;
		@JSONField(name = "ori_authorid")
		public int oriAuthorId;
		@JSONField(name = "author_avatar")
		public String authorAvatar = "";
		public boolean isEllipsis = true;
		public boolean isRead = false;

		/**
		 * Tests bit 0 of authorization: for 5 (binary 101), 5&1 is 1, so this returns true.
		 */
		public boolean getIsCailianAuth(){
			return (authorization&1) == 1;
		}

		/**
		 * Tests bit 2: masking with 4 keeps that bit and shifting right by 2 brings it down to 1.
		 * For 5, 5&4 is 4 and 4>>2 is 1, so the result is true; for 3 it is 0, so false.
		 */
		public boolean getIsArticleArgue(){
			return (authorization&4)>>2 == 1;
		}

		/**
		 * Declared without static, so each instance belongs to an enclosing FeedArticle and needs
		 * one to be created; the adTag key lands in the field named tag.
		 */
		public class FeedAdInfo implements Serializable {
			@JSONField(name = "id")
			public int id;
			@JSONField(name = "adTag")
			public String tag;
			@JSONField(name = "url")
			public String url;
			@JSONField(name = "img")
			public String img;
			@JSONField(name = "video_url")
			public String videoUrl;
		}
	}

	public static class FeedAd implements Serializable{
		@JSONField(name = "title")
		public String title;
		@JSONField(name = "img")
		public String img;
		@JSONField(name = "url")
		public String url;
		@JSONField(name = "author")
		public String author;
		@JSONField(name = "author_avatar")
		public String author_avatar;
		@JSONField(name = "brief")
		public String brief;
	}

	/**
	 * Pairs two URLs for one image, read from the short keys s and n.
	 */
	public static class ImageUrls implements Serializable {
		@JSONField(name = "s")
		public String thumbUrl = "";
		@JSONField(name = "n")
		public String origUrl = "";
	}

	/**
	 * A comment attached to an article through essence_comment; orgUser stays null until the JSON
	 * or setOrgUser supplies it.
	 */
	public static class CommentSnippet implements Serializable {
		@JSONField(name = "uid")
		public int uid;
		@JSONField(name = "name")
		public String name = "";
		@JSONField(name = "comment")
		public String comment = "";
		@JSONField(name = "avatar")
		public String avatar = "";
		@JSONField(name = "cid")
		public int cid;
		@JSONField(name = "authorization")
		public int authorization;
		@JSONField(name = "time")
		public long time;
		@JSONField(name = "org_user")
		public CommentUser orgUser;

		/**
		 * Copies each argument straight to its field; cid comes before uid here, the reverse of
		 * the order in CommentUser.setData.
		 */
		public void setData(int cid,int uid,String name,String comment,int authorization,String avatar,long time){
			this.cid = cid;
			this.uid = uid;
			this.name = name;
			this.comment = comment;
			this.authorization = authorization;
			this.avatar = avatar;
			this.time = time;
		}

		public void setOrgUser(CommentUser orgUser){
			this.orgUser = orgUser;
		}

		public boolean getIsCailianAuth(){
			return (authorization&1) == 1;
		}

		public boolean getIsArticleArgue(){
			return (authorization&4)>>2 == 1;
		}

		/**
		 * Tests bit 1: for authorization 2, 2&2 is 2 and 2>>1 is 1, so true; CommentUser has no
		 * such check.
		 */
		public boolean getIsFengwangAuth(){
			return (authorization&2)>>1 == 1;
		}
	}

	/**
	 * A user record nested in CommentSnippet.orgUser, using the same authorization bits as the
	 * other types here.
	 */
	public static class CommentUser implements Serializable{
		@JSONField(name = "uid")
		public int uid;
		@JSONField(name = "name")
		public String name = "";
		@JSONField(name = "authorization")
		public int authorization;
		@JSONField(name = "avatar")
		public String avatar = "";

		public void setData(int uid,String name,int authorization,String avatar){
			this.uid = uid;
			this.name = name;
			this.authorization = authorization;
			this.avatar = avatar;
		}
		public boolean getIsCailianAuth(){
			return (authorization&1) == 1;
		}
		public boolean getIsArticleArgue(){
			return (authorization&4)>>2 == 1;
		}
	}
}
