/*
 * Holds one comment parsed by fastjson, with the same keys as CommentDetailBean plus is_cai and
 * cai. Its nested replies use this same type instead of CommentReplyBean. displayType and
 * denyComment carry no annotation and are set in code. getReplyComments lazily creates an empty
 * list, so callers can add to it without a null check. toString labels each value with its JSON
 * key.
 */
package com.midenia.choiassociatedpress.comment.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CommentItemBean {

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
    @JSONField(name = "name")
    public String userName; //用户名
    @JSONField(name = "time")
    public String time; //评论时间

    /**
     * No annotation, so it is set through setDisplayType. toString prints it as
     * commentDisplayType.
     */
    public int displayType;

    /**
     * No explicit defaults here; these ints start at Java's 0 when the key is missing.
     */
    @JSONField(name = "top_time")
    public int topTime;
    @JSONField(name = "content")
    public String content; //评论内容
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "pid")
    public int pid;
    @JSONField(name = "reply")
    public int reply;
    @JSONField(name = "is_top")
    public int isTop; //是否置顶
    @JSONField(name = "is_hidden")
    public int isHidden; //是否隐藏
    @JSONField(name = "is_del")
    public int isDel; //是否删除
    @JSONField(name = "is_cai")
    public int isCai; //是否踩
    @JSONField(name = "zan")
    public int zan; //点赞数
    @JSONField(name = "cai")
    public int cai;
    @JSONField(name = "is_zan")
    public int isZan; //是否已点赞
    @JSONField(name = "wait")
    public int wait;
    @JSONField(name = "comment_more")
    public String commentMore;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int type) {
        this.displayType = type;
    }

    @JSONField(name = "comment_num")
    public int commentNum; //评论数
    /**
     * Nested replies are again CommentItemBean, so a reply can carry replies of its own. toString
     * prints them recursively.
     */
    @JSONField(name = "reply_comment")
    public List<CommentItemBean> replyComments; //最近回复
    @JSONField(name = "org_user")
    public OrgUserBean orgUser;

    /**
     * No annotation or accessor; toString labels it deny_comment.
     */
    public int denyComment;

    /**
     * -1 separates a missing creditsNum key from a real zero.
     */
    @JSONField(name = "creditsNum")
    public int creditsNum = -1;
    public int getCreditsNum() {
        return creditsNum;
    }

    public void setCreditsNum(int creditsNum) {
        this.creditsNum = creditsNum;
    }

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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getIsCai() {
        return isCai;
    }

    public void setIsCai(int isCai) {
        this.isCai = isCai;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public int getCai() {
        return cai;
    }

    public void setCai(int cai) {
        this.cai = cai;
    }

    public int getIsZan() {
        return isZan;
    }

    public void setIsZan(int isZan) {
        this.isZan = isZan;
    }

    public int getWait() {
        return wait;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

    public String getCommentMore() {
        return commentMore;
    }

    public void setCommentMore(String commentMore) {
        this.commentMore = commentMore;
    }

    /**
     * Stores the list it creates, so later calls and additions act on one list. Passing null to
     * setReplyComments resets it, and the next call creates a fresh empty list.
     */
    public List<CommentItemBean> getReplyComments() {
        if (replyComments == null) {
            replyComments = new ArrayList<CommentItemBean>();
        }
        return replyComments;
    }

    public void setReplyComments(List<CommentItemBean> replyComments) {
        this.replyComments = replyComments;
    }

    @Override
    public String toString() {
        // Reads replyComments straight from the field, so printing never creates the list the
        // getter would. Null nested values print as "null".
        return "CommentItemBean{" +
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
                ", pid=" + pid +
                ", reply=" + reply +
                ", is_top=" + isTop +
                ", is_hidden=" + isHidden +
                ", is_del=" + isDel +
                ", is_cai=" + isCai +
                ", zan=" + zan +
                ", cai=" + cai +
                ", is_zan=" + isZan +
                ", wait=" + wait +
                ", comment_more='" + commentMore + '\'' +
                ", comment_num=" + commentNum +
                ", reply_comment=" + replyComments +
                ", org_user=" + orgUser +
                ", creditsNum=" + creditsNum +
                ", deny_comment=" + denyComment +
                ", commentDisplayType=" + displayType +
                '}';
    }
}
