/*
 * Maps each supported row model to a layout resource id, and maps that id back to the holder that
 * binds it. The getLayoutRes overloads are picked by the argument's static type and return one of
 * the ids fixed in the constructor. createHolder then switches on the same ids to build the
 * matching holder around an inflated view. The two halves must stay in step, because an id with no
 * createHolder case yields a null holder. Every model gets one fixed layout except
 * ArticleDetail.TopAd, which chooses between two.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.view.View;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.comment.bean.EmptyCommentBean;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.model.BannerTag;
import com.midenia.choiassociatedpress.rolling.bean.ArticleContentBean;
import com.midenia.choiassociatedpress.rolling.bean.ExpandableBean;
import com.midenia.choiassociatedpress.rolling.bean.FundBenchmarkBean;
import com.midenia.choiassociatedpress.rolling.bean.LoadingBean;
import com.midenia.choiassociatedpress.rolling.holder.comment.BannerTagViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.comment.CommentHolder;
import com.midenia.choiassociatedpress.rolling.holder.comment.EmptyCommentHolder;
import com.midenia.choiassociatedpress.rolling.holder.comment.ExplainViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.comment.RelatedArticleViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.comment.StaticAdvertViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.comment.TabViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.comment.TelegraphViewHolder;
import com.midenia.choiassociatedpress.rolling.holder.comment.VideoAdvertViewHolder;
import com.midenia.choiassociatedpress.talk.holder.FreeTalkViewHolder;
import com.midenia.choiassociatedpress.talk.holder.PayColumnHolder;
import com.midenia.choiassociatedpress.talk.holder.TopicSortViewHolder;
import com.midenia.choiassociatedpress.talk.model.ArticleListItem;
import com.midenia.choiassociatedpress.talk.model.SubjectCard;
import com.midenia.choiassociatedpress.vip.model.RollColumnProduct;

public class LayoutIdProvider implements ViewHolderFactory {
    /**
     * Layout ids handed out by the getLayoutRes overloads. Each is set once in the constructor and
     * has a matching case in createHolder.
     */
    private final int loadMoreLayoutId;
    private final int telegraphDetailLayoutId;
    private final int relatedReadLayoutId;
    private final int detailTabLayoutId;
    private final int staticAdvertLayoutId;
    private final int videoAdvertLayoutId;
    private final int commentDetailLayoutId;
    private final int commentTabLayoutId;
    private final int explainLayoutId;
    private final int employmentTabLayoutId;
    private final int fundTabLayoutId;
    private final int swipeViewLayoutId;
    private final int noConcernLayoutId;
    private final int sortLayoutId;
  private boolean enabled = false;

    public LayoutIdProvider() {
        loadMoreLayoutId = R.layout.item_loadmore;
        telegraphDetailLayoutId = R.layout.item_telegraph_detail;
        relatedReadLayoutId = R.layout.item_telegraph_related_read;
        detailTabLayoutId = R.layout.item_telegraph_detail_tab;
        staticAdvertLayoutId = R.layout.item_telegraph_static_advert;
        videoAdvertLayoutId = R.layout.item_telegraph_video_advert;
        commentDetailLayoutId = R.layout.comment_detail_item;
        commentTabLayoutId = R.layout.item_telegraph_comment_tab;
        explainLayoutId = R.layout.activity_tele_explian_listitem;
        employmentTabLayoutId = R.layout.item_telegrpahg_employment_tab;
        fundTabLayoutId = R.layout.item_fund_tab;
        swipeViewLayoutId = R.layout.recycler_swipe_view_item;
        noConcernLayoutId = R.layout.item_pay_column_no_concern;
        sortLayoutId = R.layout.item_fragment_talk_sort;
    }


    /**
     * Every ArticleListItem uses the swipe row layout, whatever its contents, and createHolder
     * turns that layout into a FreeTalkViewHolder.
     */
    @Override
    public int getLayoutRes(ArticleListItem data) {
    	return swipeViewLayoutId;
    }

    @Override
    public int getLayoutRes(LoadingBean data) {
        return loadMoreLayoutId;
    }


    @Override
    public int getLayoutRes(ArticleDetail data) {
        return telegraphDetailLayoutId;
    }

    /**
     * The position argument is compared with AppConstants.AdKeys.adTypeThree. If they are equal,
     * the row gets the video advert layout and becomes a VideoAdvertViewHolder; any other value
     * gives the static advert layout and a StaticAdvertViewHolder.
     */
    @Override
  public int getLayoutRes(ArticleDetail.TopAd data, int position) {
    return AppConstants.AdKeys.adTypeThree == position ?
        videoAdvertLayoutId : staticAdvertLayoutId;
    }

    @Override
    public int getLayoutRes(ArticleDetail.RecommendedReading data) {
        return relatedReadLayoutId;
    }
    
    @Override
    public int getLayoutRes(ArticleContentBean data) {
        return explainLayoutId;
    }
    
    /**
     * An EmptyCommentBean uses the comment tab layout, which createHolder turns into an
     * EmptyCommentHolder.
     */
    @Override
  public int getLayoutRes(EmptyCommentBean data) {
        return commentTabLayoutId;
    }
    @Override
    public int getLayoutRes(ExpandableBean tag) {
        return detailTabLayoutId;
    }
    
    /**
     * The position is accepted but not read, so every comment gets the same layout and a
     * CommentHolder.
     */
    @Override
    public int getLayoutRes(CommentDetailBean data,int position) {
        return commentDetailLayoutId;
    }

    /**
     * A BannerTag uses the employment tab layout, which createHolder builds as a
     * BannerTagViewHolder.
     */
    @Override
    public int getLayoutRes(BannerTag data) {
        return employmentTabLayoutId;
    }

    /**
     * A RollColumnProduct gets the no-concern layout and a PayColumnHolder; a SubjectCard, further
     * down, gets the sort layout and a TopicSortViewHolder.
     */
    @Override
    public int getLayoutRes(RollColumnProduct data) {
        return noConcernLayoutId;
    }

    @Override
    public int getLayoutRes(FundBenchmarkBean data){
        return fundTabLayoutId;
    }

    @Override
    public int getLayoutRes(SubjectCard data0) {
        return sortLayoutId;
    }

    /**
     * The cases name the R.layout constants directly rather than the fields. This works because
     * the constructor set each field to one of those same constants. The fourteen cases cover
     * every id the getLayoutRes overloads can return.
     */
    @Override
  public BaseViewHolder createHolder(int layoutId, View view) {
        switch (layoutId) {
            case R.layout.item_telegraph_detail_tab:
                return new TabViewHolder(view);
            case R.layout.item_telegraph_detail:
                return new TelegraphViewHolder(view);
            case R.layout.item_loadmore:
                return new LoadMoreViewHolder(view);
            case R.layout.item_telegraph_related_read:
                return new RelatedArticleViewHolder(view);
            case R.layout.item_telegraph_static_advert:
                return new StaticAdvertViewHolder(view);
            case R.layout.item_telegraph_video_advert:
                return new VideoAdvertViewHolder(view);
          case R.layout.comment_detail_item:
            return new CommentHolder(view);
          case R.layout.activity_tele_explian_listitem:
            return new ExplainViewHolder(view);
          case R.layout.item_telegraph_comment_tab:
            return new EmptyCommentHolder(view);
          case R.layout.item_telegrpahg_employment_tab:
            return new BannerTagViewHolder(view);
          case R.layout.recycler_swipe_view_item:
            return new FreeTalkViewHolder(view);
          case R.layout.item_pay_column_no_concern:
            return new PayColumnHolder(view);
          case R.layout.item_fund_tab:
            return new FundTabViewHolder(view);
            case R.layout.item_fragment_talk_sort:
                return new TopicSortViewHolder(view);
        }
        // Reached for any layout id not listed above, such as one that did not come from
        // getLayoutRes.
        return null;
    }
}
