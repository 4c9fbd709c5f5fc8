/*
 * Binds one recommended-article row from an ArticleDetail: up to two stock chips, a time and
 * author line, the read count, a share bar, a favorite toggle, and the subject avatar and name
 * linking to the subject page. Rows of type -1 show a flexbox of up to nine images, and other rows
 * show a title, a brief and one cover image. Views are found once in the constructor, and bind
 * rewires every listener on each call because the holder is recycled across rows. Favorite taps
 * call ConsultApi, and only its callback flips is_collection and reruns updateFavIcon. Image taps
 * refill the shared PhotoViewerState before starting PhotoViewPagerActivity.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.flexbox.FlexboxLayout;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.BracketTextUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.CommentListAloneImageView;
import com.midenia.choiassociatedpress.common.widget.CommentListImageView;
import com.midenia.choiassociatedpress.common.widget.StockTextView;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.rolling.bean.ArticleSummaryBean;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.rolling.push.TopicUtils;
import com.midenia.choiassociatedpress.rolling.widget.CommonShareLayout;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.ArticleDetail;
import com.midenia.choiassociatedpress.talk.widget.CardViewToRoundImageView;
import com.midenia.choiassociatedpress.talk.widget.ConcernMsgView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 推荐关注
 */
@ItemLayout(layoutRes = R.layout.item_concern)
public class ConcernViewHolder extends BaseViewHolder<ArticleDetail> {
    private ImageView favIcon;
    private TextView timeView;
    private TextView titleView;
    private TextView briefView;
    private TextView userNameView;
    private TextView privilegeView;
    private CircleImageView avatarView;
    private LinearLayout stockLayout;
    private FlexboxLayout imageListLayout;
    private StockTextView leftStockView;
    private StockTextView rightStockView;
    private RelativeLayout commentLayout;
    private CardViewToRoundImageView coverImage;
    private final String shareArticleTag = "shareAritle";
    private TextView commentCountView;
    /**
     * Taken from the item view in the constructor and used to open the login, subject and article
     * screens.
     */
    private Context context;
    private ConcernMsgView msgView;
    private TextView readNumView;
    private CommonShareLayout shareLayout;
    private TextView favTextView;

    /**
     * Looks up each child view once so that every bind can reuse it; the casts assume item_concern
     * holds these view types under these ids.
     */
    public ConcernViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        userNameView = (TextView) findView(R.id.item_concern_user_name);
        coverImage = (CardViewToRoundImageView) findView(R.id.item_concern_image);
        msgView = (ConcernMsgView) findView(R.id.item_concern_msg);
        favIcon = (ImageView) findView(R.id.item_concern_fav);
        titleView = (TextView) findView(R.id.item_concern_title);
        timeView = (TextView) findView(R.id.item_time);
        leftStockView = (StockTextView) findView(R.id.stock_item_left);
        rightStockView = (StockTextView) findView(R.id.stock_item_right);
        privilegeView = (TextView) findView(R.id.add_privilege_tv);
        briefView = (TextView) findView(R.id.item_concern_brif);
        avatarView = (CircleImageView) findView(R.id.item_user_pic);
        stockLayout = (LinearLayout) findView(R.id.stock_layout);
        readNumView = (TextView) findView(R.id.read_num);
        imageListLayout = (FlexboxLayout) findView(R.id.fbl_img_list);
        commentLayout = (RelativeLayout) findView(R.id.comment_layout);
        commentCountView = (TextView) findView(R.id.comment_count);
        shareLayout = (CommonShareLayout) findView(R.id.retransmission_layout);
        favTextView = (TextView) findView(R.id.item_concern_fav_tv);
    }

    @Override
    public void bind(ArticleDetail article, int position) {
        // With one stock only the left chip shows, and with two or more both chips are filled.
        // Entries after the second are not shown; for example, a list of three binds indexes 0 and
        // 1.
        if (article.stocklist != null && article.stocklist.size() > 0) {
            stockLayout.setVisibility(View.VISIBLE);
            if (article.stocklist.size() == 1) {
                rightStockView.setVisibility(View.GONE);
                leftStockView.setVisibility(View.VISIBLE);
                bindStock(article.stocklist.get(0), leftStockView);
            } else {
                leftStockView.setVisibility(View.VISIBLE);
                rightStockView.setVisibility(View.VISIBLE);
                bindStock(article.stocklist.get(0), leftStockView);
                bindStock(article.stocklist.get(1), rightStockView);
            }
            leftStockView.setOnClickListener(new StockTextView.RouteClickListener(""));
            rightStockView.setOnClickListener(new StockTextView.RouteClickListener(""));

        } else {
            stockLayout.setVisibility(View.GONE);
        }
        // A null or empty author becomes an empty string, so the concatenation below never prints
        // "null".
        if (TextUtils.isEmpty(article.article_author)) {
            article.article_author = "";
        }
        // article_time is in seconds; formatTime multiplies it by 1000 to get milliseconds.
        timeView.setText(formatTime(article.article_time) + "" + article.article_author);
        readNumView.setText(String.format("", article.read_num));
        // The share-source label is chosen by whether article_type is -1.
        shareArticle(article, article.article_type == -1 ? "" : "");
        /*收藏*/
        favTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserSession.isLoggedIn()) {
                    if (article.is_collection) {
                        toggleFav(article.article_id + "", article, favIcon);
                    } else {
                        toggleFavWithCredit(article.article_id + "", article, privilegeView, favIcon);
                    }
                } else {
                    ActivityNavigator.openUserLogin(context);
                }
            }
        });
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.isLoggedIn()) {
                    if (article.is_collection) {
                        toggleFav(article.article_id + "", article, favIcon);
                    } else {
                        toggleFavWithCredit(article.article_id + "", article, privilegeView, favIcon);
                    }
                } else {
                    ActivityNavigator.openUserLogin(context);
                }
            }
        });
        // The icon and text colour are set from the current flag before any tap, so a recycled
        // holder does not keep the previous row's state.
        updateFavIcon(article.is_collection);
        /*议题*/
        View.OnClickListener openSubjectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("subject_path_key", "");
                bundle.putString("subjectId", article.subject_id + "");
                SubjectDetailActivity.showActivity(context, bundle);
            }
        };
        avatarView.setOnClickListener(openSubjectListener);
        userNameView.setText(article.subject_name);
        userNameView.setOnClickListener(openSubjectListener);
        // Type -1 rows put article_title into the brief view and lay out comma-separated images;
        // other types show the title and the brief separately with at most one cover image.
        if (article.article_type == -1) {
            titleView.setVisibility(View.GONE);
            briefView.setVisibility(TextUtils.isEmpty(article.article_title) ? View.GONE : View.VISIBLE);
            briefView.setText(article.article_title);
            // The previous row's thumbnails are cleared first, or a recycled holder would keep
            // adding children.
            imageListLayout.removeAllViews();
            imageListLayout.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.GONE);
            // Splitting on commas turns "a,b,c" into three URLs, and a null or empty article_img
            // gives an empty array.
            final String[] imageUrls = TextUtils.isEmpty(article.article_img) ? new String[0] : article.article_img.split(",");
            if (TextUtils.isEmpty(article.article_img)) {
                imageListLayout.removeAllViews();
                imageListLayout.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
            } else if (imageUrls.length == 1) {
                CommentListAloneImageView view = new CommentListAloneImageView(getContext());
                view.setData(imageUrls[0]);
                com.jakewharton.rxbinding.view.RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The shared viewer state is cleared and then loaded with just this
                        // drawable, URL, title and time, and the viewer opens at index 0.
                        PhotoViewerState.getInstance().clear();
                        PhotoViewerState.getInstance().images.add(view.getImage().getDrawable());
                        PhotoViewerState.getInstance().urls.add(imageUrls[0]);
                        PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(article.article_title);
                        PhotoViewerState.getInstance().publishTime = article.article_time;
                        Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                        intent.putExtra("bitmaps_index", 0);
                        getContext().startActivity(intent);
                    }
                });
                imageListLayout.addView(view);
            } else if (imageUrls.length > 1) {
                // At most nine thumbnails are shown; with 12 URLs, count is 9 and the last three
                // are dropped.
                int count = imageUrls.length > 9 ? 9 : imageUrls.length;
                for (int i = 0; i < count; i++) {
                    CommentListImageView view = new CommentListImageView(getContext());
                    view.setData(imageUrls[i]);
                    // These are final copies so the click listener can capture the thumbnail total
                    // and the tapped index.
                    final int total = count;
                    final int imageIndex = i;
                    view.setOnClickListener(new CommentListImageView.OnListImageClickListener() {
                        @Override
                        public void onImageClick() {
                            PhotoViewerState.getInstance().clear();
                            PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(article.article_title);
                            PhotoViewerState.getInstance().publishTime = article.article_time;
                            // At click time the viewer's list is rebuilt from the flexbox children
                            // rather than from imageUrls, so it receives the drawables as they are
                            // currently shown. Each URL is read back from the image's tag, and
                            // null children are skipped.
                            for (int j = 0; j < total; j++) {
                                CommentListImageView view = (CommentListImageView) imageListLayout.getReorderedChildAt(j);
                                if (view != null) {
                                    PhotoViewerState.getInstance().images.add(view.getImage().getDrawable());
                                    PhotoViewerState.getInstance().urls.add((String) view.getImage().getTag());
                                }
                            }
                            Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                            // The viewer opens on the tapped thumbnail; tapping the third
                            // thumbnail passes index 2.
                            intent.putExtra("bitmaps_index", imageIndex);
                            getContext().startActivity(intent);
                        }
                    });
                    imageListLayout.addView(view);
                }
            }
            commentLayout.setOnClickListener(new ArticleClickListener(article));
        } else {
            titleView.setVisibility(TextUtils.isEmpty(article.article_title) ? View.GONE : View.VISIBLE);
            briefView.setVisibility(TextUtils.isEmpty(article.article_brief) ? View.GONE : View.VISIBLE);
            briefView.setText(article.article_brief);
            titleView.setText(article.article_title);
            imageListLayout.setVisibility(View.GONE);
            // The cover URL is passed through CommonUtils.appendThumbFlash, cached on disk as the
            // decoded resource, and given a placeholder that depends on the theme.
            if (TextUtils.isEmpty(article.article_img)) {
                coverImage.setVisibility(View.GONE);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                GlideHelper.requestManagerOf(getContext()).load(CommonUtils.appendThumbFlash(article.article_img)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white)).into(coverImage.getImageView());
            }
            commentLayout.setOnClickListener(new ArticleClickListener(article));
        }
        // The subject avatar is loaded without Glide's default animation and uses the same theme
        // placeholder.
        GlideHelper.requestManagerOf(itemView.getContext()).load(CommonUtils.appendThumbFlash(article.subject_img)).dontAnimate().placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white)).into(avatarView);
        // A tap on the row opens the article's schema when there is one, and otherwise opens the
        // article by its id through ActivityNavigator.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.logError("schema=" + article.schema);
                if (!TextUtils.isEmpty(article.schema)) {
                    SchemeRouter.openUrl(article.schema, context);
                } else {
                    ActivityNavigator.openConsultDeepnessSerialized(context, article.article_id + "");
                }
            }
        });
        // The push view receives the user id, the subject id (converted through its string form to
        // an Integer), the push flag and the adapter.
        msgView.bind(TopicUtils.getUid(), Integer.valueOf(article.subject_id + ""), article.is_push, getAdapter());

        // A count of zero gets a fixed label instead of a number, and any other count is shown as
        // digits.
        if (article.comments_num == 0) {
            commentCountView.setText("");
        } else {
            commentCountView.setText(String.valueOf(article.comments_num));
        }
    }

    /**
     * Renders both the timestamp and the current time as yyyy-MM-dd in the CHINA locale to find
     * out whether they fall on the same day. A different day switches to a month-day, time and
     * weekday pattern, and the same day switches to a separate pattern. The same formatter is
     * reused after applyPattern.
     */
    private String formatTime(long timestamp) {
        Date date = new Date(timestamp * 1000);
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String format_date = sdf.format(date);
        String format_today = sdf.format(new Date());
        String timeString = "";
        if (!format_date.equals(format_today)) {
            sdf.applyPattern("MM-dd HH:mm EEEE");
        } else {
            sdf.applyPattern("");
        }
        timeString = sdf.format(date);
        return timeString;
    }

    /**
     * Binds one stock chip. When the chip reports a change, the new rise and status are written
     * back into the StockFundFlow, so a later rebind of the same object shows the latest values.
     */
    private void bindStock(StockFundFlow stock, StockTextView view) {
        view.bind(stock.stockID, stock.name, stock.RiseRange.value, stock.schema, stock.status, new StockTextView.StockTextChangeListener() {
            @Override
            public void onChange(double rise, String status) {
                stock.RiseRange = new NullableDouble(rise);
                stock.status = status;
            }
        });
    }

    /**
     * Adds the article to the user's collection. Only after the server result is the flag flipped
     * and the icon refreshed. A positive creditsNum pops in the credit label, and otherwise a
     * toast is shown; the icon pulses in both cases.
     */
    private void toggleFavWithCredit(String id, final ArticleDetail item, final TextView creditView, final ImageView imageView) {

        ConsultApi.addCollection(id, false, new ResultCallback2<CreditsBean>() {
            @Override
            public void onResult(@NonNull CreditsBean creditsBean) {
                item.is_collection = !item.is_collection;
                updateFavIcon(item.is_collection);
                if (creditsBean.creditsNum > 0) {
                    creditView.setVisibility(View.VISIBLE);
                    AnimationHelper.popInText(creditView);
                } else {
                    Toast.makeText(itemView.getContext(), "", Toast.LENGTH_SHORT).show();
                }
                AnimationHelper.pulseImage(imageView);
            }
        });
    }

    /**
     * Removes the article from the collection. On completion it flips the flag rather than setting
     * it to false, refreshes the icon, plays the alternate pulse and shows a toast.
     */
    private void toggleFav(final String id, final ArticleDetail item, final ImageView imageView) {
        ConsultApi.removeCollection(id, false, new ActionCallback() {
            @Override
            public void onComplete() {
                item.is_collection = !item.is_collection;
                updateFavIcon(item.is_collection);
                AnimationHelper.pulseImageAlt(imageView);
                Toast.makeText(itemView.getContext(), "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Picks the drawable and the text colour through SkinCompatResources so that both follow the
     * active skin: the active icon and one colour when collected, the plain icon and another
     * colour when not.
     */
    private void updateFavIcon(boolean is_collection) {
        int textColor;
        if (is_collection) {
            favIcon.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.tele_fav_active_icon));
            textColor = skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.skin_798398_999999);
        } else {
            favIcon.setImageDrawable(skin.support.content.res.SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.tele_fav_icon));
            textColor = skin.support.content.res.SkinCompatResources.getColor(itemView.getContext(), R.color.skin_424C5E_999999);
        }
        favTextView.setTextColor(textColor);
    }

    /**
     * Opens the article's schema with extras and ignores taps that CommonUtils.isFastClick flags.
     * Type -1 passes the comment count and logs a telegram_details event; other types set
     * expand_keyboard_key to true.
     */
    private class ArticleClickListener implements View.OnClickListener {
        private ArticleDetail article;

        private ArticleClickListener(ArticleDetail article) {
            this.article = article;
        }

        @Override
        public void onClick(View v) {
            if (!CommonUtils.isFastClick()) {
                Bundle data = new Bundle();
                if (article.article_type == -1) {
                    data.putInt("comment_num_key", article.comments_num);
                    Map<String, Object> values = new HashMap<>();
                    values.put("path", "");
                    AnalyticsTracker.trackEventWithParams(context, "telegram_details", values);
                } else {
                    data.putBoolean("expand_keyboard_key", true);
                }
                SchemeRouter.openUrl(article.schema, context, data);
            }
        }
    }

    /**
     * 分享
     */
    private void shareArticle(ArticleDetail article, String shareFrom) {
        // Copies the display and share fields into an ArticleSummaryBean for the share bar. The
        // title, content and article_title fields all take article_title.
        ArticleSummaryBean articleSummaryBean = new ArticleSummaryBean();
        articleSummaryBean.type = article.article_type;
        articleSummaryBean.id = article.article_id + "";
        articleSummaryBean.shareNum = article.shareNum;
        articleSummaryBean.ctime = article.article_time;
        articleSummaryBean.content = article.article_title;
        articleSummaryBean.recommend = article.articleRecommend + "";
        articleSummaryBean.shareurl = article.share_url;
        articleSummaryBean.title = article.article_title;
        // title与article_title一致
        articleSummaryBean.article_title = article.article_title;
        articleSummaryBean.share_img = article.share_img;
        articleSummaryBean.article_brief = article.article_brief;

        articleSummaryBean.share_url = article.share_url;
        articleSummaryBean.stocksObjects = article.stocklist;
        articleSummaryBean.subjectKeyObjects = article.subjects;
        // The body image is the first segment of article_img as returned by
        // StringUtils2.getFirstSegment, or null when that call returns null.
        if (StringUtils2.getFirstSegment(article.article_img) != null) {
            articleSummaryBean.telegraphBodyImage = StringUtils2.getFirstSegment(article.article_img);
        } else {
            articleSummaryBean.telegraphBodyImage = null;
        }
        shareLayout.bind(articleSummaryBean, shareFrom);
    }
}
