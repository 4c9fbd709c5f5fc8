/*
 * Holds one comment as parsed by fastjson, with each field bound to the JSON key in its
 * annotation. The comment's recent replies are held as CommentReplyBean and the replied-to user as
 * OrgUserBean. flag and position carry no annotation and are set directly on the public fields. As
 * a ViewTypeResolver it hands itself and position to a ViewHolderFactory, which returns the layout
 * to use.
 */
package com.midenia.choiassociatedpress.comment.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;

import java.util.List;

public class CommentDetailBean implements ViewTypeResolver {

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
     * Explicit zero defaults keep these ints at 0 when the JSON lacks the key.
     */
    @JSONField(name = "top_time")
    public int topTime = 0;
    @JSONField(name = "content")
    public String content; //评论内容
    @JSONField(name = "avatar")
    public String avatar;
    /**
     * An int here, while CommentReplyBean holds pid and reply as String, so code comparing the two
     * must convert.
     */
    @JSONField(name = "pid")
    public int pid = 0;
    @JSONField(name = "reply")
    public int reply = 0;
    @JSONField(name = "is_top")
    public int isTop = 0; //是否置顶
    @JSONField(name = "is_hidden")
    public int isHidden = 0; //是否隐藏
    @JSONField(name = "is_del")
    public int isDel = 0; //是否删除
    @JSONField(name = "zan")
    public int zan = 0; //点赞数
    @JSONField(name = "is_zan")
    public int isZan = 0; //是否已点赞
    @JSONField(name = "wait")
    public int wait = 0;
    @JSONField(name = "comment_more")
    public String commentMore;
    /**
     * Like orgUser, it has no accessor here and is read through the public field.
     */
    @JSONField(name = "comment_num")
    public int commentNum; //评论数
    /**
     * Stays null when the JSON has no reply_comment key. getReplyComments returns that null,
     * unlike CommentItemBean, which builds an empty list.
     */
    @JSONField(name = "reply_comment")
    public List<CommentReplyBean> replyComments; //最近回复
    @JSONField(name = "org_user")
    public OrgUserBean orgUser;

    /**
     * -1 tells an absent creditsNum key apart from a real count of zero.
     */
    @JSONField(name = "creditsNum")
    public int creditsNum = -1;

    /**
     * No annotation and no accessor; it is read and written only through the public field.
     */
    public int flag;
    public int position; //passed to the view holder factory to pick the view type

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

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

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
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

    public List<CommentReplyBean> getReplyComments() {
        return replyComments;
    }

    public void setReplyComments(List<CommentReplyBean> replyComments) {
        this.replyComments = replyComments;
    }

    /**
     * Position must be set before layout lookup; unset, it defaults to 0 and the factory gets
     * position 0.
     */
    @Override
    public int type(ViewHolderFactory viewHolderFactory) {
        return viewHolderFactory.getLayoutRes(this, position);
    }
}
