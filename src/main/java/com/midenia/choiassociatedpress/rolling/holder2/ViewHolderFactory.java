/*
 * Contract for the list's view-type lookup. Each getLayoutRes overload returns the layout resource
 * for one row model, and createHolder builds the holder for a layout id around an already inflated
 * view. Overloads are chosen at compile time from the argument's declared type, so a model held as
 * Object or a supertype cannot reach them.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.view.View;

import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.comment.bean.EmptyCommentBean;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.model.BannerTag;
import com.midenia.choiassociatedpress.rolling.bean.ArticleContentBean;
import com.midenia.choiassociatedpress.rolling.bean.ExpandableBean;
import com.midenia.choiassociatedpress.rolling.bean.FundBenchmarkBean;
import com.midenia.choiassociatedpress.rolling.bean.LoadingBean;
import com.midenia.choiassociatedpress.talk.model.ArticleListItem;
import com.midenia.choiassociatedpress.talk.model.SubjectCard;
import com.midenia.choiassociatedpress.vip.model.RollColumnProduct;

/**
 * 提供holder
 */

public interface ViewHolderFactory {
    /**
     * This overload and the TopAd one take a position, so an implementation can vary the layout by
     * it. LayoutIdProvider reads it only for ArticleDetail.TopAd.
     */
    int getLayoutRes(CommentDetailBean bean,int position);
    int getLayoutRes(BannerTag tag);
    int getLayoutRes(ArticleListItem ad);
    int getLayoutRes(LoadingBean bean);
    int getLayoutRes(ArticleDetail bean);
    int getLayoutRes(ArticleDetail.TopAd tag,int position);
    int getLayoutRes(ArticleDetail.RecommendedReading tag);
    int getLayoutRes(FundBenchmarkBean tag);
    int getLayoutRes(ArticleContentBean tag);
    int getLayoutRes(ExpandableBean tag);
    int getLayoutRes(EmptyCommentBean tag);
    int getLayoutRes(RollColumnProduct tag);
    int getLayoutRes(SubjectCard tag);
    /**
     * Expects a layout id obtained from one of the getLayoutRes overloads. LayoutIdProvider
     * returns null for an id it has no case for.
     */
    BaseViewHolder createHolder(int layoutId, View view);

}
