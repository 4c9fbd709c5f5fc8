/*
 * Binds an ArticleInfo into an expandable news-flash card with a favorite toggle, a comment entry
 * and a share bar. The item's selected flag holds the expanded state and its collectionCount holds
 * whether it is favorited; bind reads both to set up the views, and the click handlers flip them,
 * so a recycled row shows the item's last state. Favorite clicks call ConsultApi, whose callbacks
 * write the new count through getData() before swapping the icon.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.ArticleInfo;
import com.midenia.choiassociatedpress.rolling.bean.ArticleSummaryBean;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.rolling.widget.CommonShareLayout;

@ItemLayout(layoutRes = R.layout.widget_stock_news_tele)
public class StockNewsTeleHolder extends BaseViewHolder<ArticleInfo> {

    private final TextView titleView;
    private final TextView timeView;
    private final TextView commentCountView;
    private final ImageView favorIcon;
    private final TextView privilegeView;
    private final LinearLayout commentCountLayout;
    private final LinearLayout featureLayout;
    private final TextView fromView;
    private final Context context;
    private CommonShareLayout shareLayout;

    public StockNewsTeleHolder(View view) {
        super(view);
        context = view.getContext();
        this.titleView = (TextView) view.findViewById(R.id.stock_news_titile);
        this.timeView = (TextView) view.findViewById(R.id.tv_news_time);
        this.commentCountView = (TextView) view.findViewById(R.id.comment_count);
        this.favorIcon = (ImageView) view.findViewById(R.id.iv_favor);
        this.privilegeView = (TextView) view.findViewById(R.id.add_privilege_tv);
        this.commentCountLayout = (LinearLayout) view.findViewById(R.id.comment_count_layout);
        this.featureLayout = (LinearLayout) view.findViewById(R.id.ll_feature);
        this.fromView = (TextView) view.findViewById(R.id.tele_from);
        // Found through the base holder's findView; its share count is hidden once here rather
        // than on every bind.
        shareLayout = (CommonShareLayout) findView(R.id.subject_share_rootView);
        shareLayout.setShareNumberVisible(View.GONE);
    }

    @Override
    public void bind(final ArticleInfo item, int position) {
        if (item != null) {
            titleView.setText(item.brief);
            // 100 lines serves as the expanded limit and 2 as the collapsed one; the feature bar
            // and the source line are shown in opposite cases, so exactly one of them is visible.
            titleView.setMaxLines(item.selected ? 100 : 2);
            featureLayout.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            fromView.setVisibility(!item.selected ? View.VISIBLE : View.GONE);
            // tapping the title toggles between collapsed and expanded state
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the flag on the data object, not only the views, lets a later bind
                    // of the same item restore the same expanded or collapsed state.
                    item.selected = !item.selected;
                    titleView.setMaxLines(item.selected ? 100 : 2);
                    fromView.setVisibility(item.selected ? View.GONE : View.VISIBLE);
                    featureLayout.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                }
            });


            this.timeView.setText(DateUtils2.formatTimeWithWeekday(item.createTime));
            this.commentCountView.setText(String.valueOf(item.commentCount));

            // Zero means not favorited; any other count shows the active icon, in the variant
            // chosen by CommonUtils.selectByThemeInt.
            if (item.collectionCount == 0) {
                favorIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.tele_fav_icon, R.drawable.tele_fav_icon_white));
            } else {
                favorIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.tele_fav_active_icon, R.drawable.tele_fav_active_icon_white));
            }

            favorIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Logged-out users are sent to the login screen and no request is made.
                    if (UserSession.isLoggedIn()) {
                        // The count at click time decides the direction: zero adds, anything else
                        // removes.
                        if (item.collectionCount == 0) {
                            addFavorite();
                        } else {
                            removeFavorite();
                        }

                    } else {
                        ActivityNavigator.openUserLogin(getContext());
                    }

                }
            });

            commentCountLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The comment screen receives the article id as a String under "article_id".
                    Bundle extra = new Bundle();
                    extra.putString("article_id", item.articleId + "");
                    ActivityNavigator.startActivityWithBundle(getContext(), CommentDetailActivity.class, extra);
                }
            });

            bindShare(item);
        }

    }

    /**
     * Copies id, time, brief, recommend value, share URL, related stocks, subjects and the first
     * segment of the image field into a fresh ArticleSummaryBean on every bind; numeric fields
     * become Strings by appending an empty string.
     */
    private void bindShare(ArticleInfo item) {
        ArticleSummaryBean shareData = new ArticleSummaryBean();

        shareData.type = item.articleType;
        shareData.id = item.articleId + "";
        shareData.ctime = item.createTime;
        shareData.content = item.brief;
        shareData.recommend = item.recommend + "" ;
        shareData.shareurl = item.shareUrl;
        shareData.stocksObjects = item.stocks;
        shareData.subjectKeyObjects = item.subjects;
        shareData.telegraphBodyImage = StringUtils2.getFirstSegment(item.image) == null ? null : StringUtils2.getFirstSegment(item.image);

        // An articleType of -1 is labelled "电报" and every other type "话题文章".
        this.shareLayout.bind(shareData, item.articleType == -1 ? "电报" : "话题文章");

    }

    /**
     * Only the success callback changes anything: it sets collectionCount to 1 on the item
     * getData() returns when the response arrives, switches to the active icon, then pops in the
     * privilege label if credits.creditsNum is positive or shows a "已收藏" toast otherwise.
     */
    private void addFavorite() {
        ConsultApi.addCollection(getData().articleId + "", false, new ResultCallback2<CreditsBean>() {
            @Override
            public void onResult(@NonNull CreditsBean credits) {
                getData().collectionCount = 1;
                favorIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.tele_fav_active_icon, R.drawable.tele_fav_active_icon_white));
                if (credits.creditsNum > 0) {
                    privilegeView.setVisibility(View.VISIBLE);
                    AnimationHelper.popInText(privilegeView);
                } else {
                    Toast.makeText(getContext(), "已收藏", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirror of addFavorite: on success it resets collectionCount to 0, restores the plain icon
     * and shows a "取消收藏" toast.
     */
    private void removeFavorite() {
        ConsultApi.removeCollection(getData().articleId + "", false, new ActionCallback() {
            @Override
            public void onAction() {
                getData().collectionCount = 0;
                favorIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.tele_fav_icon, R.drawable.tele_fav_icon_white));
                Toast.makeText(getContext(), "取消收藏", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
