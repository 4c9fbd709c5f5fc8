/*
 * Holds one reply as parsed by fastjson, and CommentListAdapter shows one per row. Many counters
 * and flags here are String (pid, reply, is_hidden, is_del, is_cai, zan, cai, wait), while
 * topTime, isTop and isZan are int. The adapter reads userName, content, orgUser, userId and
 * avatar. It also builds a bare instance itself for its summary row, with only content set and
 * userName left empty. orgUser has no accessor and is read through its field.
 */
package com.midenia.choiassociatedpress.comment.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentReplyBean {
    @JSONField(name = "id")
    public String commentId;
    @JSONField(name = "articleid_v2")
    public String articleIdV2; //文章ID V2
    @JSONField(name = "articleid")
    public String articleId; //文章ID
    @JSONField(name = "userid")
    public String userId; //用户ID
    @JSONField(name = "uid")
    public String uid;
    /**
     * Must be non-null for the adapter. An empty name makes it draw the row as a plain summary
     * line with no name spans.
     */
    @JSONField(name = "name")
    public String userName; //用户名
    @JSONField(name = "time")
    public String time; //评论时间
    @JSONField(name = "top_time")
    public int topTime = 0;
    /**
     * Face-parsed by the adapter before display. setComments also calls contains on it for the
     * sixth kept item.
     */
    @JSONField(name = "content")
    public String content; //评论内容
    @JSONField(name = "avatar")
    public String avatar;
    /**
     * String here, while CommentDetailBean uses int for pid and reply; convert before comparing
     * the two.
     */
    @JSONField(name = "pid")
    public String pid;
    @JSONField(name = "reply")
    public String reply;
    @JSONField(name = "is_top")
    public int isTop = 0; //是否置顶
    @JSONField(name = "is_hidden")
    public String isHidden; //是否隐藏
    @JSONField(name = "is_del")
    public String isDel; //是否删除
    /**
     * One of the few int flags; is_cai beside it is a String.
     */
    @JSONField(name = "is_zan")
    public int isZan; //是否已点赞
    @JSONField(name = "is_cai")
    public String isCai; //是否踩
    @JSONField(name = "zan")
    public String zan; //点赞数
    @JSONField(name = "cai")
    public String cai;
    @JSONField(name = "wait")
    public String wait;
    @JSONField(name = "comment_more")
    public String commentMore;
    /**
     * When non-null, the adapter switches to the "name 回复 other : content" form. Its uid, name and
     * avatar feed the second clickable name span.
     */
    @JSONField(name = "org_user")
    public OrgUserBean orgUser;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getArticleIdV2() {
        return articleIdV2;
    }

    public void setArticleIdV2(String articleIdV2) {
        this.articleIdV2 = articleIdV2;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTopTime() {
        return topTime;
    }

    public void setTopTime(int topTime) {
        this.topTime = topTime;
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

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public int getIsZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    public String getIsCai() {
        return isCai;
    }

    public void setIsCai(String isCai) {
        this.isCai = isCai;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getCai() {
        return cai;
    }

    public void setCai(String cai) {
        this.cai = cai;
    }

    public String getWait() {
        return wait;
    }

    public void setWait(String wait) {
        this.wait = wait;
    }

    public String getCommentMore() {
        return commentMore;
    }

    public void setCommentMore(String commentMore) {
        this.commentMore = commentMore;
    }

    @Override
    public String toString() {
        // orgUser is not printed. is_zan is printed in quotes even though the field is an int.
        return "CommentReplyBean{" +
                "id='" + commentId + '\'' +
                ", articleid_v2='" + articleIdV2 + '\'' +
                ", articleid='" + articleId + '\'' +
                ", userid='" + userId + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + userName + '\'' +
                ", time='" + time + '\'' +
                ", top_time=" + topTime +
                ", content='" + content + '\'' +
                ", avatar='" + avatar + '\'' +
                ", pid='" + pid + '\'' +
                ", reply='" + reply + '\'' +
                ", is_top=" + isTop +
                ", is_hidden='" + isHidden + '\'' +
                ", is_del='" + isDel + '\'' +
                ", is_zan='" + isZan + '\'' +
                ", is_cai='" + isCai + '\'' +
                ", zan='" + zan + '\'' +
                ", cai='" + cai + '\'' +
                ", wait='" + wait + '\'' +
                ", comment_more='" + commentMore + '\'' +
                '}';
    }
}
