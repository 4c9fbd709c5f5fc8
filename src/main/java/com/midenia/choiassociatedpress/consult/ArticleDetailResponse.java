/*
 * Holds one article-detail answer as fastjson decodes it: the article, its recommended readings,
 * the related unscramble content, two comment counters and a list of comments. Each @JSONField key
 * fills the matching public field, and the getters and setters read and write those same fields
 * with no extra logic, so callers can use either path. Absent keys leave the lists and
 * articleDetail null.
 */
package com.midenia.choiassociatedpress.consult;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.rolling.bean.ArticleContentBean;

import java.io.Serializable;
import java.util.List;

public class ArticleDetailResponse implements Serializable {

    @JSONField(name = "article_detail")
    public ArticleDetail articleDetail;

    @JSONField(name = "recommended_reading")
    public List<ArticleDetail.RecommendedReading> recommendedReading;

    @JSONField(name = "unscramble")
    public List<ArticleContentBean> unscramble;

    /**
     * Starts at 0, as does commentTopNum, so a missing key reads as zero instead of needing a
     * check.
     */
    @JSONField(name = "comment_num")
    public int commentNum = 0;

    @JSONField(name = "comment_top_num")
    public int commentTopNum = 0;

    public List<CommentDetailBean> comments;

    public ArticleDetail getArticleDetail() {
        return articleDetail;
    }

    public void setArticleDetail(ArticleDetail articleDetail) {
        this.articleDetail = articleDetail;
    }

    public List<ArticleDetail.RecommendedReading> getRecommendedReading() {
        return recommendedReading;
    }

    public void setRecommendedReading(List<ArticleDetail.RecommendedReading> recommendedReading) {
        this.recommendedReading = recommendedReading;
    }

    public List<ArticleContentBean> getUnscramble() {
        return unscramble;
    }

    public void setUnscramble(List<ArticleContentBean> unscramble) {
        this.unscramble = unscramble;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentTopNum() {
        return commentTopNum;
    }

    public void setCommentTopNum(int commentTopNum) {
        this.commentTopNum = commentTopNum;
    }

    public List<CommentDetailBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentDetailBean> comments) {
        this.comments = comments;
    }
}
