/*
 * Binds one article entry of a subject detail list into a card showing a date and author line,
 * title, brief, up to two stock tags, images, read count, favorite icon and share bar. The
 * constructor looks up every view once and installs the card and favorite listeners, which call
 * getData() at click time, so they act on whatever item the holder currently shows. The favorite
 * calls change is_collection on the bound item only inside their success callbacks, and bind later
 * redraws the icon from that flag. Items with article_type -1 take their own path: a normal-weight
 * title, no brief, a grid of up to nine thumbnails that open the photo pager through the shared
 * PhotoViewerState singleton, and different extras when the comment row is tapped. Other items
 * with an image show one cropped cover loaded by Glide.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.CommentListAloneImageView;
import com.midenia.choiassociatedpress.common.widget.CommentListImageView;
import com.midenia.choiassociatedpress.common.widget.StockTextView;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.rolling.bean.ArticleSummaryBean;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.rolling.widget.CommonShareLayout;
import com.midenia.choiassociatedpress.talk.model.SubjectDetail;
import com.midenia.choiassociatedpress.talk.widget.spannableTextView.span.ImageSpannableTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@ItemLayout(layoutRes = R.layout.item_subject_detail_article)
public class ArticleHolder extends BaseViewHolder<SubjectDetail.DetailArticle> {

    /**
     * The same view references are refilled on each bind call, so bind sets visibility and content
     * for each of them to avoid showing values left over from a previously bound item.
     */
    private TextView dateFrom;
    private ImageSpannableTextView articleTitle;
    private TextView articleBrief;
    private StockTextView firstStock;
    private StockTextView secondStock;
    private TextView readCount;
    private FlexboxLayout imageList;
    private ImageView articleImage;
    private CardView imageCard;
    private ImageView collectIcon;
    private TextView privilegeText;
    private TextView commentCount;
    private LinearLayout commentLayout;
    private CommonShareLayout shareLayout;

    public ArticleHolder(View view) {
        super(view);

        dateFrom = findView(R.id.tv_date_from);
        articleTitle = findView(R.id.tv_article_title);
        articleBrief = findView(R.id.tv_article_brief);
        firstStock = findView(R.id.tv_stock0);
        secondStock = findView(R.id.tv_stock1);
        readCount = findView(R.id.tv_read_num);
        imageList = findView(R.id.fbl_img_list);
        articleImage = findView(R.id.iv_article_img);
        imageCard = findView(R.id.cv_article_img);
        collectIcon = findView(R.id.iv_collection);
        privilegeText = findView(R.id.add_privilege_tv);
        commentLayout = findView(R.id.comment_layout);
        commentCount = findView(R.id.home_comment_count);
        shareLayout = findView(R.id.subject_share_rootView);

        // Taps are debounced, and a user who is not logged in goes to the login screen instead of
        // toggling; the current is_collection flag decides whether the tap adds or removes.
        findView(R.id.home_favor_layout).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserSession.isLoggedIn()) {
                    if (getData().is_collection) {
                        removeFavorite();
                    } else {
                        addFavorite();
                    }
                } else {
                    ActivityNavigator.openUserLogin(getContext());
                }
            }
        });

        // With no jump_url the card opens the deep article screen by numeric id; otherwise it
        // routes the URL, and an analytics event is logged first only for article_type -1.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getData().jump_url)) {
                    ActivityNavigator.openConsultDeepnessSerialized(getContext(), getData().article_id + "");
                } else {
                    if (getData().article_type == -1) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", "");
                        AnalyticsTracker.trackEventWithParams(getContext(), "telegram_details", map);
                    }
                    SchemeRouter.openUrl(getData().jump_url, getContext());
                }
            }
        });
    }

    /**
     * Requests the collection add for the bound article id; nothing local changes unless onSuccess
     * runs, where the flag is set and the icon switches to the active drawable for the current
     * theme.
     */
    private void addFavorite() {
        ConsultApi.addCollection(getData().article_id + "", false, new ResultCallback2<CreditsBean>() {
            @Override
            public void onSuccess(@NonNull CreditsBean creditsBean) {
                getData().is_collection = true;
                collectIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.tele_fav_active_icon,
                        R.drawable.tele_fav_active_icon_white));
                // A positive creditsNum shows the privilege label with a pop-in animation; zero or
                // less shows a short toast instead.
                if (creditsBean.creditsNum > 0) {
                    privilegeText.setVisibility(View.VISIBLE);
                    AnimationHelper.popInText(privilegeText);
                } else {
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirrors addFavorite: the flag is cleared and the inactive icon set only inside onSuccess,
     * followed by a short toast.
     */
    private void removeFavorite() {
        ConsultApi.removeCollection(getData().article_id + "", false, new ActionCallback() {
            @Override
            public void onSuccess() {
                getData().is_collection = false;
                collectIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.tele_fav_icon,
                        R.drawable.tele_fav_icon_white));
                Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds every part of the card from detail; bindShare runs before the rest, and the stock
     * quotes it copies are the same objects the stock views later update.
     */
    @Override
    public void bind(final SubjectDetail.DetailArticle detail, int position) {
        final Context context = getContext();

        // A null or empty author is replaced so the formatted date line never prints the word
        // null.
        if (TextUtils.isEmpty(detail.article_author)) {
            detail.article_author = "";
        }
        // article_time is in seconds; formatTime converts it before formatting.
        String start = formatTime(detail.article_time);
        dateFrom.setText(context.getString(R.string.article_date_from, start, detail.article_author));
        commentCount.setText(ChartFormatter.format("", detail.comments_num));

        bindShare(detail);

        if (TextUtils.isEmpty(detail.article_title)) {
            articleTitle.setVisibility(View.GONE);
        } else {
            articleTitle.setVisibility(View.VISIBLE);
            // Pinned items get the top icon in front of the title through setIconAndText; others
            // get plain text.
            if (detail.isTop) {
                articleTitle.setIconAndText(R.drawable.deepness_top, detail.article_title);
            } else {
                articleTitle.setText(detail.article_title);
            }
            if (detail.article_type == -1) {
                articleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            } else {
                articleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }

        // For article_type -1 the brief text is still set but the view stays hidden, so only other
        // types ever show it.
        if (TextUtils.isEmpty(detail.article_brief)) {
            articleBrief.setVisibility(View.GONE);
        } else {
            articleBrief.setText(detail.article_brief);
            if (detail.article_type == -1) {
                articleBrief.setVisibility(View.GONE);
            } else {
                articleBrief.setVisibility(View.VISIBLE);
            }
        }

        // At most two stock tags are shown: a null or empty list hides both, one quote fills the
        // first tag, and with three or more quotes only indexes 0 and 1 are bound while bindShare
        // still copies every quote.
        final List<SubjectDetail.DetailArticle.StockQuote> stockList = detail.stock_list;
        if (stockList == null || stockList.size() == 0) {
            firstStock.setVisibility(View.GONE);
            secondStock.setVisibility(View.GONE);
        } else if (stockList.size() == 1) {
            bindStock(stockList.get(0), firstStock);

            firstStock.setVisibility(View.VISIBLE);
            secondStock.setVisibility(View.GONE);
        } else {
            bindStock(stockList.get(0), firstStock);
            bindStock(stockList.get(1), secondStock);
            firstStock.setVisibility(View.VISIBLE);
            secondStock.setVisibility(View.VISIBLE);
        }

        // The route listeners are reset on both stock views on every bind, whether or not the
        // views are visible.
        firstStock.setOnClickListener(new StockTextView.RouteClickListener(""));
        secondStock.setOnClickListener(new StockTextView.RouteClickListener(""));

        // Three image layouts: no image string hides all image views, article_type -1 builds a
        // thumbnail grid, and any other type shows a single cover card.
        if (TextUtils.isEmpty(detail.article_img)) {
            imageList.setVisibility(View.GONE);
            articleImage.setVisibility(View.GONE);
            imageCard.setVisibility(View.GONE);
        } else if (detail.article_type == -1) {
            // Thumbnails are added as new child views, so the grid is emptied first; without this
            // a reused holder would keep the previous item's images.
            imageList.removeAllViews();
            imageList.setVisibility(View.VISIBLE);
            articleImage.setVisibility(View.GONE);
            imageCard.setVisibility(View.GONE);

            // article_img is split on commas, so a value holding three URLs separated by commas
            // yields three entries.
            final String[] imageUrls = detail.article_img.split(",");
            final int count;
            // A single URL gets one standalone image whose clicks are throttled with RxBinding.
            if (imageUrls.length == 1) {
                final CommentListAloneImageView imageView = new CommentListAloneImageView(getContext());
                imageView.setData(imageUrls[0]);
                // throttled clicks: at most one per second
                com.jakewharton.rxbinding.view.RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        // PhotoViewerState is a shared singleton, so it is cleared before this
                        // item's drawable, URL, bracket title and time are added; the pager then
                        // opens at index 0.
                        PhotoViewerState.getInstance().clear();
                        PhotoViewerState.getInstance().images.add(imageView.getImage().getDrawable());
                        PhotoViewerState.getInstance().urls.add(imageUrls[0]);
                        PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(detail.article_title);
                        PhotoViewerState.getInstance().publishTime = detail.article_time;
                        Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                        intent.putExtra("bitmaps_index", 0);
                        getContext().startActivity(intent);
                    }
                });
                imageList.addView(imageView);
            } else {
                // The grid is capped at nine images; for 12 URLs count is 9 and the last three are
                // never shown.
                if (imageUrls.length > 9) {
                    count = 9;
                } else {
                    count = imageUrls.length;
                }
                for (int i = 0; i < count; i++) {
                    // The loop index is copied to a final local so each click listener remembers
                    // which thumbnail it belongs to and passes it as bitmaps_index.
                    final int index = i;
                    final CommentListImageView imageView = new CommentListImageView(getContext());
                    imageView.setData(imageUrls[i]);

                    imageView.setOnClickListener(new CommentListImageView.OnListImageClickListener() {
                        @Override
                        public void onImageClick() {
                            PhotoViewerState.getInstance().clear();
                            PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(detail.article_title);
                            PhotoViewerState.getInstance().publishTime = detail.article_time;
                            // The viewer lists are rebuilt at click time from the grid's children
                            // in reordered-child order, taking each drawable and the URL stored in
                            // the image's tag; null children are skipped, so the lists can be
                            // shorter than count.
                            for (int j = 0; j < count; j++) {
                                CommentListImageView imageView = (CommentListImageView)
                                        imageList.getReorderedChildAt(j);
                                if (imageView != null) {
                                    PhotoViewerState.getInstance().images.add(imageView.getImage().getDrawable());
                                    PhotoViewerState.getInstance().urls.add((String) imageView.getImage().getTag());
                                }
                            }
                            Intent intent = new Intent(getContext(), PhotoViewPagerActivity.class);
                            intent.putExtra("bitmaps_index", index);
                            getContext().startActivity(intent);
                        }
                    });
                    imageList.addView(imageView);
                }
            }
        } else {
            // Non-grid items hide the thumbnail grid and show the card holding the single cover
            // image.
            imageList.setVisibility(View.GONE);
            articleImage.setVisibility(View.VISIBLE);
            imageCard.setVisibility(View.VISIBLE);

            loadImage(context, detail.article_img);
        }

        // read_num is concatenated into a string and passed into the localized read-count format.
        String num = detail.read_num + "";
        if (TextUtils.isEmpty(num)) {
            num = "0";
        }
        readCount.setText(String.format(Locale.getDefault(),
                context.getString(R.string.home_read_count), num));

        // The icon is redrawn from is_collection on every bind, picking between the normal and
        // white drawables by theme.
        if (detail.is_collection) {
            collectIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.tele_fav_active_icon,
                    R.drawable.tele_fav_active_icon_white));
        } else {
            collectIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.tele_fav_icon,
                    R.drawable.tele_fav_icon_white));
        }
        // A new listener is created per bind so the comment row always opens the item now bound.
        commentLayout.setOnClickListener(new JumpClickListener(context, detail));

    }

    /**
     * Loads the thumbnail variant of the URL through Glide, caches the decoded resource on disk,
     * center-crops it, and shows a theme-specific placeholder while loading.
     */
    private void loadImage(Context context, String url) {
        GlideHelper.requestManagerOf(context).load(CommonUtils.appendThumbFlash(url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder,
                R.drawable.featured_placeholder_white))
                .into(articleImage);
    }

    /**
     * The change listener writes updates back into the quote object itself, so later binds of this
     * item and bindShare read the latest rise range and status.
     */
    private void bindStock(final SubjectDetail.DetailArticle.StockQuote stock, StockTextView stockView) {
        stockView.bind(stock.StockID, stock.name, stock.RiseRange, stock.schema, stock.status,
                new StockTextView.StockTextChangeListener() {
                    @Override
                    public void onChange(double riseRange, String status) {
                        // keep the bound quote in sync with the value the view shows
                        stock.RiseRange = riseRange;
                        stock.status = status;
                    }
                });
    }

    /**
     * Multiplies seconds by 1000 on a long, so 1700000000 becomes 1700000000000 ms, then compares
     * the yyyy-MM-dd form of that time with today's date to pick the output pattern.
     */
    private String formatTime(long time) {
        String res;

        Date date = new Date(time * 1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String today = dateFormat.format(new Date());
        if (!dateFormat.format(date).equals(today)) {
            // Times outside today are shown as month-day, hour:minute and the full weekday name,
            // using Chinese locale symbols.
            dateFormat.applyPattern("MM-dd HH:mm EEEE");
            res = dateFormat.format(date);
        } else {
            dateFormat.applyPattern("");
            res = dateFormat.format(date);
        }
        return res;
    }

    /**
     * Copies the article into a fresh ArticleSummaryBean for the share bar: ids and the recommend
     * flag become strings, and the title fills content, title and article_title.
     */
    private void bindShare(SubjectDetail.DetailArticle detail) {
        ArticleSummaryBean bean = new ArticleSummaryBean();
        bean.type = detail.article_type;
        bean.id = detail.article_id + "";
        bean.shareNum = detail.shareNum;
        bean.ctime = detail.article_time;

        bean.content = detail.article_title;
        bean.recommend = detail.articleRecommend + "";
        bean.shareurl = detail.share_url;

        bean.title = detail.article_title;
        bean.article_title = detail.article_title;
        bean.share_img = detail.share_img;

        bean.article_brief = detail.article_brief;
        bean.share_url = detail.share_url;

        // Each quote becomes a StockFundFlow carrying status, name and a NullableDouble rise
        // range; stocksObjects is assigned only when the list has at least one quote.
        if (detail.stock_list != null && detail.stock_list.size() > 0) {
            List<StockFundFlow> stocksObjects = new ArrayList<>();
            for (int i = 0; i < detail.stock_list.size(); i++) {
                StockFundFlow stock = new StockFundFlow();
                SubjectDetail.DetailArticle.StockQuote stockQuote = detail.stock_list.get(i);
                stock.status = stockQuote.status;
                stock.name = stockQuote.name;
                stock.RiseRange = new NullableDouble(stockQuote.RiseRange);
                stocksObjects.add(stock);
                bean.stocksObjects = stocksObjects;
            }
        }

        bean.subjectKeyObjects = detail.subjects;
        // The share image for the telegraph body is whatever StringUtils2.getFirstSegment returns
        // for article_img, or null.
        bean.telegraphBodyImage = StringUtils2.getFirstSegment(detail.article_img) == null ? null :
                StringUtils2.getFirstSegment(detail.article_img);
        shareLayout.bind(bean, detail.article_type == -1 ?
                "" : "");
    }

    /**
     * Captures the context and the article at bind time and routes the article's jump_url with
     * extras: article_type -1 passes the comment count under comment_num_key, other types set
     * expand_keyboard_key to true.
     */
    private class JumpClickListener implements View.OnClickListener {

        private SubjectDetail.DetailArticle article;
        private Context context;

        private JumpClickListener(Context ctx, SubjectDetail.DetailArticle detail) {
            this.article = detail;
            this.context = ctx;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            if (article.article_type == -1) {
                bundle.putInt("comment_num_key", article.comments_num);
            } else {
                bundle.putBoolean("expand_keyboard_key", true);
            }

            SchemeRouter.openUrl(article.jump_url, context, bundle);
        }
    }
}
