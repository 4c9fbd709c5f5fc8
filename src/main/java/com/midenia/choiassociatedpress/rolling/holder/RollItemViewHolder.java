/*
 * Binds one rolling news item into a list row: a colored time-and-content title that expands and
 * collapses, an image grid, subtitle links, explain and topic chips, up to two stock quotes and a
 * bottom button bar. Which rows are expanded is a list of adapter positions kept in the adapter
 * extra "roll_item_adapter_expaned". bind reads that list, and a title click changes it, writes it
 * back and calls notifyItemChanged so bind runs again with the new state. Read state comes from
 * SectionPrefs under the Rolling section and decides the title colors. Photo taps fill the shared
 * PhotoViewerState singleton before starting PhotoViewPagerActivity.
 */
package com.midenia.choiassociatedpress.rolling.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.BracketTextUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.CommentListAloneImageView;
import com.midenia.choiassociatedpress.common.widget.CommentListImageView;
import com.midenia.choiassociatedpress.common.widget.RollEllipsizingTextView;
import com.midenia.choiassociatedpress.common.widget.StockTextLayout;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.rolling.RollApi;
import com.midenia.choiassociatedpress.rolling.bean.StatusBean;
import com.midenia.choiassociatedpress.rolling.widget.RollButtonLayout;
import com.midenia.choiassociatedpress.rolling.widget.TopicTextView;
import com.midenia.choiassociatedpress.rolling.widget.UnscrambleTextView;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;
import com.midenia.choiassociatedpress.vip.widget.FlowLayout;
import platform.util.ClipboardUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@ItemLayout(layoutRes = R.layout.roll_tele_item)
public class RollItemViewHolder extends BaseViewHolder<ArticleDetail> {

    /**
     * Title line limit used while this row's position is in the expanded list.
     */
    private static final int EXPANDED_MAX_LINES = 100;
    /**
     * Collapsed title limit. The constructor also applies it, so a row starts collapsed before its
     * first bind.
     */
    private static final int COLLAPSED_MAX_LINES = 3;

    /**
     * Taken from getContext() once. The favourite click casts it to Activity, so that path needs
     * the holder to be created with an Activity context.
     */
    private Context context;

    private RollEllipsizingTextView titleView;
    /**
     * Receives the same spanned title as titleView, but no line limit or expand logic is applied
     * to it here.
     */
    private TextView baseTitleView;

    private TextView sectionNameView;
    private LinearLayout stickyTimeLayout;

    private LinearLayout subTitlesLayout;
    private FlexboxLayout imageListLayout;
    private View lineView;
    private FlowLayout topicLayout;
    private LinearLayout stockLayout;
    private StockTextLayout firstStockView;
    private StockTextLayout secondStockView;
    private RollButtonLayout bottomButtonLayout;

    public RollItemViewHolder(View view) {
        super(view);
        context = getContext();
        sectionNameView = (TextView) findView(R.id.roll_item_section_name);
        stickyTimeLayout = (LinearLayout) findView(R.id.home_sticky_time);
        titleView = (RollEllipsizingTextView) findView(R.id.home_title);
        titleView.setMaxLines(COLLAPSED_MAX_LINES);
        titleView.setIncludeFontPadding(false);
        baseTitleView = (TextView) findView(R.id.home_title_base);
        subTitlesLayout = (LinearLayout) findView(R.id.ll_sub_titles);
        imageListLayout = (FlexboxLayout) findView(R.id.fbl_img_list);

        lineView = findView(R.id.home_line);
        topicLayout = (FlowLayout) findView(R.id.fl_topic);
        stockLayout = (LinearLayout) findView(R.id.ll_stock);
        firstStockView = (StockTextLayout) findView(R.id.stock_item_1);
        secondStockView = (StockTextLayout) findView(R.id.stock_item_2);
        bottomButtonLayout = (RollButtonLayout) findView(R.id.roll_bottom_rootView);

        // The only listener set in the constructor. Because a recycled holder is rebound to other
        // items, it reads the current item through getData() at click time instead of capturing a
        // bind argument. Logged-out users are sent to the login screen for result with request
        // code 1025, and the favourite is not toggled.
        bottomButtonLayout.getFavLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetail data = getData();
                if (!UserSession.isLoggedIn()) {
                    ActivityNavigator.startActivityForResult2((Activity) context, UserLoginActivity.class, 1025);
                } else {
                    bottomButtonLayout.toggleFavorite(data);
                }
            }
        });
    }

    @Override
    public void bind(ArticleDetail article, int position) {
        // One list is shared by every row of the adapter and holds Integer positions added by
        // toggleExpand. The adapter must put this extra before binding, because bindTitle and
        // updateImageVisibility call contains on it without a null check.
        ArrayList expaneds = (ArrayList) getAdapter().getExtra("roll_item_adapter_expaned");

        updateStickyTime(article);
        bindTitle(article, expaneds, position);

        // Holders are recycled, so the previous item's thumbnails are removed and the grid is
        // hidden before rebuilding. updateImageVisibility then shows it again only for expanded
        // rows that have images.
        imageListLayout.removeAllViews();
        imageListLayout.setVisibility(View.GONE);
        bindImages(article);
        updateImageVisibility(article, expaneds, position);

        int someone = article.collection;

        bottomButtonLayout.setItemBottomFav(someone);
        bottomButtonLayout.setItemBottomCounts(article);
        bottomButtonLayout.setArticle(article);
        bindSubTitles(article.subTitles);
        // bindTopics only adds chips, so without this clear they would pile up on every rebind.
        topicLayout.removeAllViews();

        ArrayList<SubjectRef> subjects = article.subjects;

        bindTopics(article.explainNum , subjects , article);
        bindStocks(article.stocklist);
        lineView.setVisibility(View.VISIBLE);
        // Listeners are set again on every bind so that they capture this article, this position
        // and the current expanded list.
        setClickListeners(article, position, expaneds);
        setCommentClick(article);
    }


    /**
     * The sticky time block is shown only for items flagged needShowSticky. sectionNameView always
     * gets the item's time formatted with DateUtils2.DEFAULT_FORMAT.
     */
    private void updateStickyTime(ArticleDetail article) {
        if (article.needShowSticky) {
            stickyTimeLayout.setVisibility(View.VISIBLE);
        } else {
            stickyTimeLayout.setVisibility(View.GONE);
        }
        String format = DateUtils2.format(article.getTimeInMillis(), DateUtils2.DEFAULT_FORMAT);
        sectionNameView.setText(format);
    }

    /**
     * 根据是否展开设置显示/隐藏图片。
     *
     */
    private void updateImageVisibility(ArticleDetail article, ArrayList<Integer> expaneds, int position) {
        // Example: with expaneds [2, 5], position 5 gets 100 title lines and a visible grid if it
        // has images, while position 3 gets 3 lines and a hidden grid.
        if (expaneds.contains(position)) {
            // 如果是展开状态，显示图片
            if (article.images.size() > 0) {
                imageListLayout.setVisibility(View.VISIBLE);
            }
            titleView.setMaxLines(EXPANDED_MAX_LINES);
        } else {
            // 如果是折叠状态，隐藏图片
            titleView.setMaxLines(COLLAPSED_MAX_LINES);
            imageListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @param expaneds 是否展开的数组
     * @Title: 标题初始化显示
     */
    private void bindTitle(ArticleDetail article, ArrayList<Integer> expaneds, int position) {
        // Keeps the characters from index 11 onward as the bold time prefix. A time string shorter
        // than 11 characters throws StringIndexOutOfBoundsException.
        String time = article.getTime().substring(11);
        String content = article.content;

        SpannableString timeSpan = new SpannableString(time);
        SpannableString contentSpan = new SpannableString(content);

        // markRead writes this flag when a row is collapsed or its comment button is tapped, so
        // the colors change on the next bind.
        boolean isRead = SectionPrefs.getInstance().containsInSection(article.id, SectionPrefs.Section.Rolling);

        // 内容颜色
        int contentColor;
        // 时间颜色
        int timeColor;

        // 重要新闻默认颜色
        int defaultImportantColor =

                CommonUtils.
                        getThemeColor(context, R.color.skin_roll_import_color,
                                R.color.skin_roll_import_color_white);

        // A recommend value of "1" or "2" marks an important item. If it is read, both time and
        // content use the read color. If it is unread, both use the important color. For a normal
        // item, the content is 9595A7 when read and D6D6E0 when unread, and the time takes the
        // read color when read and the important color when unread.
        if ((article.recommend != null && article.recommend.equals("1")) ||
                (article.recommend != null && article.recommend.equals("2"))) {
            // 如果显示过，同时是重要新闻
            if (isRead) {
                // 时间颜色
                timeColor = CommonUtils.
                        getThemeColor(context, R.color.skin_roll_import_read_color,
                                R.color.skin_roll_import_read_color_white);
                contentColor = CommonUtils.
                        getThemeColor(context, R.color.skin_roll_import_read_color,
                                R.color.skin_roll_import_read_color_white);
            } else {
                timeColor = defaultImportantColor;
                contentColor = CommonUtils.
                        getThemeColor(context, R.color.skin_roll_import_color,
                                R.color.skin_roll_import_color_white);
            }
        } else {
            if (isRead) {
                contentColor = CommonUtils.getThemeColor(context, R.color.skin_9595A7_999999,
                        R.color.skin_9595A7_999999_white);
                timeColor = CommonUtils.
                        getThemeColor(context, R.color.skin_roll_import_read_color,
                                R.color.skin_roll_import_read_color_white);
            } else {
                contentColor = CommonUtils.getThemeColor(context, R.color.skin_D6D6E0_525252,
                        R.color.skin_D6D6E0_525252_white);
                timeColor = defaultImportantColor;
            }
        }
        // Each span covers its whole string: the time is bold and the content is normal weight, so
        // only the prefix stands out.
        timeSpan.setSpan(new ForegroundColorSpan(timeColor), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(contentColor), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new StyleSpan(Typeface.NORMAL), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A two-space gap goes between time and content unless the content opens with "【", in
        // which case the bracket follows the time directly. Empty content gets no gap.
        if (content.length() > 0 && !content.substring(0, 1).equals("【")) {
            contentSpan = new SpannableString(TextUtils.concat("  ", contentSpan));
        }

        // Final title is time, then the optional gap, then content. The same spanned text goes to
        // both title views.
        SpannableString title = new SpannableString(TextUtils.concat(timeSpan, contentSpan));

        baseTitleView.setText(title, TextView.BufferType.SPANNABLE);
        // 根据item的expand状态决定是否显示图片
        titleView.setShouldShowImg((!expaneds.contains(position) && article.images.size() > 0));
        titleView.setText(title, TextView.BufferType.SPANNABLE);
        // The position is stored as a tag for toggleExpand. getTag returns Object, so
        // remove(Object) there removes the matching Integer value and not the element at that
        // index.
        titleView.setTag(position);
    }

    /**
     * 图片列表展示
     */
    private void bindImages(final ArticleDetail article) {
        // A single image gets one large view. Two or more images get thumbnail views, capped at
        // nine.
        if (article.images.size() > 0) {
            if (article.images.size() == 1) {
                // 大图展示
                final CommentListAloneImageView imageView = new CommentListAloneImageView(getContext());
                imageView.setData(article.images.get(0));

                // Only the first click in each one-second window is handled, so a double tap does
                // not start the viewer twice.
                com.jakewharton.rxbinding.view.RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {

                                // PhotoViewerState is a process-wide singleton, so it is cleared
                                // before this item's drawable, URL, bracket title and publish time
                                // are added.
                                PhotoViewerState.getInstance().clear();
                                PhotoViewerState.getInstance().images.add(imageView.getImage().getDrawable());
                                PhotoViewerState.getInstance().urls.add(article.images.get(0));
                                PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(article.getContent());
                                PhotoViewerState.getInstance().publishTime = article.ctime;
                                Intent photoIntent = new Intent(getContext(), PhotoViewPagerActivity.class);
                                photoIntent.putExtra("bitmaps_index", 0);
                                getContext().startActivity(photoIntent);
                            }
                        });
                imageListLayout.addView(imageView);
            } else {
                // Example: an item with 12 images adds thumbnails for indexes 0 to 8 only.
                for (int i = 0; i < article.images.size() && i < 9; i++) {
                    CommentListImageView imageView = new CommentListImageView(getContext());
                    imageView.setData(article.images.get(i));
                    // Final copy of the loop index for the listener. It becomes the viewer's
                    // starting index.
                    final int index = i;
                    imageView.setOnClickListener(new CommentListImageView.OnListImageClickListener() {
                        @Override
                        public void onImageClick() {
                            PhotoViewerState.getInstance().clear();
                            PhotoViewerState.getInstance().title = BracketTextUtils.getBracketTitle(article.getContent());
                            PhotoViewerState.getInstance().publishTime = article.ctime;
                            // The viewer lists are rebuilt from the grid's children in display
                            // order. Each URL is read from the image view's tag, and null children
                            // are skipped.
                            for (int index = 0; index < article.images.size() && index < 9; index++) {
                                CommentListImageView img = (CommentListImageView) imageListLayout.getReorderedChildAt(index);
                                if (img != null) {
                                    PhotoViewerState.getInstance().images.add(img.getImage().getDrawable());
                                    PhotoViewerState.getInstance().urls.add((String) img.getImage().getTag());
                                }
                            }
                            final Intent photoIntent = new Intent(getContext(), PhotoViewPagerActivity.class);
                            photoIntent.putExtra("bitmaps_index", index);
                            getContext().startActivity(photoIntent);
                        }
                    });
                    imageListLayout.addView(imageView);
                }
            }
        }
    }

    /**
     * @param subTitles 绑定子标题
     */
    private void bindSubTitles(List<ArticleDetail.SubTitle> subTitles) {
        // Null or empty subtitles hide the block. Otherwise, old rows are removed and one
        // clickable row is inflated for each subtitle.
        if (subTitles != null && subTitles.size() > 0) {
            subTitlesLayout.setVisibility(View.VISIBLE);
            subTitlesLayout.removeAllViews();
            for (final ArticleDetail.SubTitle subTitle : subTitles) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_tele_subtitle, null);
                TextView tv = ((TextView) view.findViewById(R.id.home_item_subTitle_text));
                tv.setText(subTitle.name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is ignored during fast repeat clicks or when the subtitle has
                        // no schema. Schemas containing "plate_detail" also log a section_details
                        // event before routing.
                        if (!CommonUtils.isFastClick() && !TextUtils.isEmpty(subTitle.schema)) {

                            if (subTitle.schema.contains("plate_detail")) {
                                Map<String, Object> m = new HashMap<>();
                                m.put("path", "文章");
                                AnalyticsTracker.trackEventWithParams(context, "section_details", m);
                            }
                            SchemeRouter.openUrl(subTitle.schema, context);
                        }
                    }
                });
                subTitlesLayout.addView(view);
            }
        } else {
            subTitlesLayout.setVisibility(View.GONE);
        }
    }


    /**
     * @Title: 绑定Explain
     */
    private void bindTopics(int explainNum, List<SubjectRef> subjects ,ArticleDetail article) {

        //1. 有explain标签
        if (explainNum >= 0) {
            // An explainNum of zero or more shows the explain chip first, followed by at most five
            // topic chips. A negative value means no chip.
            topicLayout.setSingleLine(true);
            topicLayout.setVisibility(View.VISIBLE);
            topicLayout.addView(createExplainView(article , explainNum));

            //2. 有话题
            if (subjects != null && subjects.size() > 0) {
                // At most five topics are shown. Example: seven subjects add indexes 0 to 4.
                for (int i = 0; i < subjects.size() && i < 5; i++) {
                    topicLayout.addView(createTopicView(subjects.get(i)));
                }
            }
        } else if (subjects != null && subjects.size() > 0) {//3. 没有explain标签，只有话题
            topicLayout.setSingleLine(true);
            topicLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < subjects.size() && i < 5; i++) {
                topicLayout.addView(createTopicView(subjects.get(i)));
            }
        } else {//没有explain标签，也没有话题
            topicLayout.setVisibility(View.GONE);
        }

    }

    private void bindStocks(List<StockFundFlow> stockFundFlows) {
        // Both stock views get route listeners with this tag, even when they are hidden.
        String tag = "电报";
        // Null or empty list hides all three stock views. One entry fills only the first view. Two
        // or more fill both views, and entries from index 2 on are ignored.
        if (stockFundFlows == null || stockFundFlows.size() == 0) {
            firstStockView.setVisibility(View.GONE);
            secondStockView.setVisibility(View.GONE);
            stockLayout.setVisibility(View.GONE);
        } else if (stockFundFlows.size() == 1) {
            bindStock(stockFundFlows.get(0), firstStockView);
            firstStockView.setVisibility(View.VISIBLE);
            secondStockView.setVisibility(View.GONE);
            stockLayout.setVisibility(View.VISIBLE);
        } else {
            bindStock(stockFundFlows.get(0), firstStockView);
            bindStock(stockFundFlows.get(1), secondStockView);
            firstStockView.setVisibility(View.VISIBLE);
            secondStockView.setVisibility(View.VISIBLE);
            stockLayout.setVisibility(View.VISIBLE);
        }
        firstStockView.setOnClickListener(new StockTextLayout.RouteClickListener(tag));
        secondStockView.setOnClickListener(new StockTextLayout.RouteClickListener(tag));
    }

    /**
     * Passes the current rise range and status to the layout. The change listener writes refreshed
     * values back into the StockFundFlow model, so a later rebind shows them instead of stale
     * ones.
     */
    private void bindStock(final StockFundFlow stockFundFlow, StockTextLayout layout) {
        layout.bind(stockFundFlow.stockID, stockFundFlow.name, stockFundFlow.RiseRange.value,
                stockFundFlow.schema, stockFundFlow.status, new StockTextLayout.StockLayoutChangeListener() {
                    @Override
                    public void onChange(double riseRangeValue, String status) {
                        stockFundFlow.RiseRange = new NullableDouble(riseRangeValue);
                        stockFundFlow.status = status;
                    }
                });
    }

    private void setClickListeners(final ArticleDetail article, final int position, final ArrayList<Integer> expaneds) {
        // Toggles this row in the shared list, stores the list back in the adapter and rebinds the
        // row so that line limit and grid visibility are reapplied. The position is the one
        // captured at bind time.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击的时候展开,或者取消展开内容
                toggleExpand(expaneds, article);
                getAdapter().putExtra("roll_item_adapter_expaned", expaneds);
                getAdapter().notifyItemChanged(position);
            }
        });

        // Copies the HM time plus content plus the app suffix. It returns false for empty content,
        // so the long press is not consumed.
        titleView.setLongClickable(true);
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //复制电报内容
                String content = article.content;
                if (!TextUtils.isEmpty(content)) {
                    //复制 埋点
                    MainApi.recordRollShare(article.type, article.id);
                    String needShareContent = article.getHMTime() + content + "(来自示例新闻APP)";
                    ClipboardUtils.copyToClipboard(context, needShareContent);
                    ToastUtils.show("复制成功");
                    return true;
                }
                return false;
            }
        });
    }

    private void toggleExpand(ArrayList<Integer> expaneds, ArticleDetail article) {
        // Collapsing removes the position, hides the grid and marks the item read. Expanding only
        // adds the position. So an item becomes read only after it has been expanded and then
        // collapsed.
        if (expaneds.contains(titleView.getTag())) {
            // 已经展开了，那么就要关闭
            expaneds.remove(titleView.getTag());
            imageListLayout.setVisibility(View.GONE);
            titleView.setShouldShowImg(article.images.size() > 0);
            markRead(article);
        } else {
            // 没有展开，那么展开
            expaneds.add((Integer) titleView.getTag());
            titleView.setShouldShowImg(false);
            if (article.images.size() > 0) {
                imageListLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds the id only when it is absent, so repeated collapses or comment taps never store
     * duplicates.
     */
    private void markRead(ArticleDetail article) {
        boolean isread = SectionPrefs.getInstance().containsInSection(article.id, SectionPrefs.Section.Rolling);
        if (!isread) {
            SectionPrefs.getInstance().addItem(SectionPrefs.Section.Rolling, article.id);
        }
    }


    /**
     * The comment tap marks the item read and rebinds this row so its colors update, then opens
     * comment detail. getAdapterPosition is used here instead of a bind-time position.
     */
    private void setCommentClick(final ArticleDetail article) {
        bottomButtonLayout.getCommentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    markRead(article);
                    getAdapter().notifyItemChanged(getAdapterPosition());
                    ActivityNavigator.openCommentDetailWithParams(context, article);
                }
            }
        });
    }

    private View createExplainView(final ArticleDetail article , int explainNum){
        UnscrambleTextView explainTextView = new UnscrambleTextView(context, explainNum);
        explainTextView.setupView(explainNum);
        explainTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // This adapter flag is set while an explain check is in flight. Further taps
                    // by logged-in users send no new request until onSuccess or onFailure clears it.
                    boolean explainState = (Boolean) getAdapter().getExtra("roll_item_adapter_explainState");
                    AnalyticsTracker.trackEvent(context, "telegraph_interpretation");
                    // The article id is stored on every tap, whether or not the user is logged in.
                    getAdapter().putExtra("roll_item_article_id", article.id);
                    // Logged-out users go straight to the privilege page. Logged-in users trigger
                    // a server check only when no check is already pending.
                    if (UserSession.isLoggedIn()) {
                        if (!explainState) {
                            requestExplain(article);
                        }
                    } else {
                        openPrivilegePage();
                    }

                }
            }
        });
        // An 8dp right margin spaces the chips. Topic chips use the same margin.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.rightMargin = DensityUtils.dp2px(context, 8.0F);

        explainTextView.setLayoutParams(marginLayoutParams);
        return explainTextView;
    }

    private View createTopicView(final SubjectRef subject) {
        TopicTextView tv = new TopicTextView(context);
        tv.setText(subject.subjectName);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.logDebug("onClick: " + subject.subjectName);
                Bundle bundle = new Bundle();
                // Topic taps open subject detail with a fixed path label and the subject id as a
                // string.
                bundle.putString("subject_path_key", "" + "电报文章");
                bundle.putString("subjectId", "" + subject.subjectId);
                SubjectDetailActivity.showActivity(context, bundle);
            }
        });
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.rightMargin = DensityUtils.dp2px(context, 8.0F);
        tv.setLayoutParams(marginLayoutParams);
        return tv;
    }

    /**
     * onStart raises the pending flag, and both onSuccess and onFailure lower it. A status of 0
     * opens the privilege page, and any other status shows the explanation.
     */
    private void requestExplain(final ArticleDetail article) {
        RollApi.checkArticleExplain(new ResultCallback2<StatusBean>() {
            @Override
            public void onStart() {
                getAdapter().putExtra("roll_item_adapter_explainState", true);
            }

            @Override
            public void onSuccess(@NonNull StatusBean statusBean) {
                getAdapter().putExtra("roll_item_adapter_explainState", false);
                if (statusBean.status == 0) {
                    openPrivilegePage();
                } else {
                    showExplain(article);
                }
            }

            @Override
            public void onFailure() {
                getAdapter().putExtra("roll_item_adapter_explainState", false);
            }

        });
    }

    private void openPrivilegePage() {
        // The privilege description page on api3Domain opens in a web shell with request code 1001
        // and the "rollingMain" source. The CLEAR_TOP and NEW_TASK flags allow starting it from
        // any context.
        String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/telegraph_privilege_desc");
        Intent intent = VipWebShellPlusActivity.newIntent(context, url, 1001, "rollingMain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showExplain(final ArticleDetail article) {
        // explainNum 0 shows the "in progress" toast, a positive value opens comment detail, and a
        // negative value does nothing.
        if (article.explainNum == 0) {
            Toast.makeText(context, R.string.tele_explain_ing, Toast.LENGTH_LONG).show();
        } else if (article.explainNum > 0) {
            ActivityNavigator.openCommentDetailWithParams(context, article);
        }
    }
}
