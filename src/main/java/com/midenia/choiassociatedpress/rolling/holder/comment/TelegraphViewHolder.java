/*
 * Renders one telegraph news item in a RecyclerView list: time, read count, body text with
 * tappable plate names, an optional title, images, sub-titles, up to two stocks and up to five
 * topics. The constructor looks up every view once, and bindData fills them, calling bindContent,
 * bindImages, bindSubTitles and bindStocks in turn. Plate names arrive wrapped in pairs of
 * #PLATE_MARK# markers inside the content. bindData strips the markers, records their positions in
 * plateIndexes and searchOffset, and turns each name into an underlined, bold link. Image taps
 * fill the shared PhotoViewerState singleton before starting PhotoViewPagerActivity.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.BracketTextUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.CommentListAloneImageView;
import com.midenia.choiassociatedpress.common.widget.CommentListImageView;
import com.midenia.choiassociatedpress.common.widget.StockTextLayout;
import com.midenia.choiassociatedpress.common.widget.UnderlineReplacementSpan;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.rolling.widget.TopicTextView;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;
import com.midenia.choiassociatedpress.vip.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import platform.util.ClipboardUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

import rx.functions.Action1;

public class TelegraphViewHolder extends BaseViewHolder<ArticleDetail> {
    private Context context;
    private TextView contentView;
    private TextView titleView;
    private TextView timeView;
    private TextView readCountView;
    private LinearLayout topicContainer;
    private FlowLayout topicFlow;
    private ImageView circleButton;
    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView sinaButton;
    private FlexboxLayout imageFlexLayout;
    private LinearLayout imageContainer;
    private LinearLayout subTitleContainer;
    private LinearLayout stockContainer;
    private StockTextLayout stockView1;
    private StockTextLayout stockView2;
    /**
     * Start and end offsets of plate names in the marker-free text, stored in pairs: a start at
     * each even index and its end at the next index. The list is cleared at the start of every
     * bind because the holder is reused.
     */
    private List<Integer> plateIndexes = new ArrayList<>();
    /**
     * Marker placed around each plate name in article.content. It is removed before display and
     * before the text is copied to the clipboard.
     */
    private final String plateMark = "#PLATE_MARK#";
    /**
     * Set after the first bindImages call on this holder; while it is true, bindImages adds no
     * image views.
     */
    private boolean imagesAdded;
    /**
     * Set at the end of every bindSubTitles call, so sub-title rows are built at most once per
     * holder.
     */
    private boolean subTitlesAdded;

    public TelegraphViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        contentView = getView(R.id.telegraph_detail_content);
        titleView = getView(R.id.telegraph_detail_title);
        timeView = getView(R.id.telegraph_detail_time);
        readCountView = getView(R.id.telegraph_detail_read_count);
        topicContainer = getView(R.id.ll_topic);
        topicFlow = getView(R.id.fl_topic);
        wechatButton = getView(R.id.wechat_iv);
        circleButton = getView(R.id.circle_iv);
        qqButton = getView(R.id.qq_iv);
        sinaButton = getView(R.id.sina_iv);
        imageFlexLayout = getView(R.id.telegraph_fbl_img_list);
        imageContainer = getView(R.id.telegraph_ll_imgs);
        subTitleContainer = getView(R.id.telegraph_ll_sub_titles);
        stockContainer = getView(R.id.ll_stock);
        stockView1 = getView(R.id.stock_item_1);
        stockView2 = getView(R.id.stock_item_2);
    }

    @Override
    public void bindData(final ArticleDetail article, final int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        // The cast requires the adapter to be a MultiTypeAdapter, whose itemClickListener receives
        // the share-button taps below.
        final MultiTypeAdapter multiAdapter = (MultiTypeAdapter) adapter;

        // Each share button sends the same article and position with its own action code, and the
        // adapter's listener does the sharing.
        wechatButton.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                multiAdapter.itemClickListener.onItemClick(article, position, 1007);
            }
        });
        circleButton.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                multiAdapter.itemClickListener.onItemClick(article, position, 1008);
            }
        });
        qqButton.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                multiAdapter.itemClickListener.onItemClick(article, position, 1009);
            }
        });
        sinaButton.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                multiAdapter.itemClickListener.onItemClick(article, position, 2000);
            }
        });

        // Body color is the theme default, replaced by the highlight color when the article is
        // recommended (see recommendColor).
        int defaultColor =
            CommonUtils.getThemeColor(context, R.color.skin_D6D6E0_333333, R.color.skin_D6D6E0_333333_white);
        int contentColor = recommendColor(article, defaultColor);

        // The pattern yyyy-MM-dd HH:mm gives a 16-character string whose hour starts at index 11,
        // so substring(11) below leaves just HH:mm.
        String timeStr = DateUtils2.format(article.getTimeInMillis(), new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
        timeView.setText(timeStr);
        readCountView.setText(article.reading_num + " 阅读");

        String content = article.content;
        // Content that does not open with 【 gets two leading spaces, which separate it from a time
        // placed in front. An empty string is left unchanged.
        if (content.length() > 0 && !content.substring(0, 1).equals("【")) {
            content = (String) TextUtils.concat("  ", content);
        }
        String timeDesc = timeStr.substring(11);
        // Without a title, the time leads the body text. With a title, the time goes into the
        // title view instead, and the body is passed through removeBracketPrefix.
        String showContent = StringUtils2.isBlank(article.title) ?
            timeDesc + content : BracketTextUtils.removeBracketPrefix(content);

        // Record each marker position while stripping it; consecutive pairs delimit a plate name
        plateIndexes.clear();
        // Trace: in "a#PLATE_MARK#AB#PLATE_MARK#c" the first marker is found at 1 and removed,
        // leaving "aAB#PLATE_MARK#c". The next marker is searched for from offset 1, found at 3
        // and removed, giving "aABc" and plateIndexes [1, 3], so "AB" becomes a plate. The search
        // resumes at the last marker index because each removal shifts the later text left.
        searchOffset = 0;
        while (showContent.indexOf(plateMark, searchOffset) != -1) {
            int markIndex = showContent.indexOf(plateMark, searchOffset);
            plateIndexes.add(markIndex);
            searchOffset = markIndex;
            showContent = showContent.replaceFirst(plateMark, "");
        }
        final SpannableString spannableString;
        spannableString = new SpannableString(showContent);
        // The loop steps by two and reads index i + 1 as the end. An odd number of markers makes
        // get(i + 1) throw IndexOutOfBoundsException.
        for (int i = 0; i < plateIndexes.size(); i += 2) {
            // The captured name is compared with article.plates when the span is tapped.
            final String plateName = (String) showContent.subSequence(plateIndexes.get(i), plateIndexes.get(i + 1));
            // Three spans cover the same range: an underline drawn by UnderlineReplacementSpan
            // with 1dp values, bold style, and a click handler.
            spannableString.setSpan(
                new UnderlineReplacementSpan(context.getResources().getColor(R.color.skin_FF9A02_FF9A02),
                    DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 1)),
                plateIndexes.get(i), plateIndexes.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                plateIndexes.get(i), plateIndexes.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // On a tap, the first plate whose name equals this text is used. If its schema
                    // contains plate_detail, a section_details event with path 文章 is logged first,
                    // then the schema is opened and the search stops. If plates is null or no name
                    // matches, the tap does nothing.
                    if (article.plates != null) {
                        for (int index = 0; index < article.plates.size(); index++) {
                            if (plateName.equals(article.plates.get(index).name)) {
                                String schema = article.plates.get(index).schema;
                                if (schema.contains("plate_detail")) {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("path", "文章");
                                    AnalyticsTracker.trackEventWithParams(context, "section_details", map);
                                }

                                SchemeRouter.openUrl(schema, context);
                                return;
                            }
                        }
                    }
                }
            }, plateIndexes.get(i), plateIndexes.get(i + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // bindContent also installs LinkMovementMethod, without which the ClickableSpans would not
        // react to taps.
        bindContent(contentView, article, spannableString, contentColor);

        // Title color is chosen the same way as the body color, starting from a different theme
        // default.
        defaultColor =
            CommonUtils.getThemeColor(context, R.color.skin_FFFFFF_000000, R.color.skin_FFFFFF_000000_white);
        int titleColor = recommendColor(article, defaultColor);
        titleView.setTextColor(titleColor);

        // With a title present, the title view shows the time plus the bracketed title found in
        // the content. If none is found, it shows the time, a space and article.title.
        if (StringUtils2.isNotBlank(article.title)) {
            String str = BracketTextUtils.getBracketTitle(article.content);
            Log.d("AAAA", "realTitle="+str);
            if (StringUtils2.isNotBlank(str)){
                titleView.setText(timeStr.substring(11) + str);
            }else {
                titleView.setText(timeStr.substring(11) + " " + article.title);
            }
            titleView.setVisibility(View.VISIBLE);

            // Long-pressing the title does the same as long-pressing the body, which is set up in
            // bindContent.
            titleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    String copyContent = article.content.replaceAll(plateMark, "");
                    if (TextUtils.isEmpty(copyContent)) return false;
                    MainApi.recordRollShare(article.type, article.id);
                    copyContent += "(来自示例新闻APP)";
                    ClipboardUtils.copyToClipboard(context, copyContent);
                    ToastUtils.show("复制成功");
                    return true;
                }
            });
        } else  {
            titleView.setVisibility(View.GONE);
        }

        bindImages(article);
        bindSubTitles(article);
        bindStocks(article.stocks);

        // Topic chips are rebuilt on every bind, showing at most the first five subjects on one
        // line. With no subjects, the whole topic row is hidden.
        topicFlow.removeAllViews();
        final List<SubjectRef> subjectIds = article.subjects;
        if (subjectIds != null && subjectIds.size() > 0) {
            topicFlow.setSingleLine(true);
            topicContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < subjectIds.size() && i < 5; i++) {
                topicFlow.addView(createTopicView(subjectIds.get(i)));
            }
        } else {
            topicContainer.setVisibility(View.GONE);
        }

    }

    private void bindContent(TextView contentView,
        final ArticleDetail article,
        final SpannableString spannableString,
        int contentColor) {
        contentView.setText(spannableString, TextView.BufferType.NORMAL);
        contentView.setText(spannableString, TextView.BufferType.NORMAL);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setTextColor(contentColor);

        // Copies the content with all plate markers removed, plus a source suffix, after recording
        // the share with MainApi. Empty content returns false, so the long press is not consumed.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                String copyContent = article.content.replaceAll(plateMark, "");
                if (TextUtils.isEmpty(copyContent)) return false;
                MainApi.recordRollShare(article.type, article.id);
                copyContent += "(来自示例新闻APP)";
                ClipboardUtils.copyToClipboard(context, copyContent);
                ToastUtils.show("复制成功");
                return true;
            }
        });
    }

    /**
     * A recommend value of "1" or "2" picks the theme's highlight color. Null or any other value
     * returns the given default unchanged.
     */
    private int recommendColor(ArticleDetail article, int defaultRes) {
        return (article.recommend != null && (article.recommend.equals("1") || article.recommend.equals("2"))) ? CommonUtils.getThemeColor(context, R.color.skin_roll_import_color, R.color.skin_roll_import_color_white)
            : defaultRes;
    }

    /**
     * With a null or empty list, both stock views and their container are hidden. One stock shows
     * only the first view. Two or more show the first two, and the rest are ignored.
     */
    private void bindStocks(ArrayList<StockFundFlow> stockFundFlows) {
        if (stockFundFlows == null || stockFundFlows.size() == 0) {
            stockView1.setVisibility(View.GONE);
            stockView2.setVisibility(View.GONE);
            stockContainer.setVisibility(View.GONE);
        } else if(stockFundFlows.size() == 1) {
            bindStock(stockFundFlows.get(0), stockView1);
            stockView1.setVisibility(View.VISIBLE);
            stockView2.setVisibility(View.GONE);
            stockContainer.setVisibility(View.VISIBLE);
        } else {
            bindStock(stockFundFlows.get(0), stockView1);
            bindStock(stockFundFlows.get(1), stockView2);
            stockView1.setVisibility(View.VISIBLE);
            stockView2.setVisibility(View.VISIBLE);
            stockContainer.setVisibility(View.VISIBLE);
        }

        // Click listeners are set on both views whatever the count, with the same source label.
        stockView1.setOnClickListener(new StockTextLayout.RouteClickListener("电报详情页"));
        stockView2.setOnClickListener(new StockTextLayout.RouteClickListener("电报详情页"));
    }

    /**
     * The change listener writes the latest rise and status back into the StockFundFlow, so a
     * later bind of the same item shows the updated values.
     */
    private void bindStock(final StockFundFlow stock, StockTextLayout stockView) {
        stockView.bind(stock.stockID, stock.name,
            stock.RiseRange.value, stock.schema, stock.status, new StockTextLayout.StockLayoutChangeListener() {
                @Override
                public void onChange(double rising, String status) {
                    stock.RiseRange = new NullableDouble(rising);
                    stock.status = status;
                }
            });
    }

    /**
     * Each chip logs the topic-open event and then opens the subject detail screen. Margins of 8dp
     * on the right and 5dp above and below space the chips within the flow layout.
     */
    private View createTopicView(final SubjectRef subjectRef) {
        TopicTextView tagChildView = new TopicTextView(context);
        tagChildView.setText(subjectRef.subjectName);
        tagChildView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                AnalyticsTracker.openTopicDetail(context, "电报详情页");
                SubjectDetailActivity.showActivity(context, subjectRef.subjectId + "");
            }
        });
        ViewGroup.MarginLayoutParams params =
            new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dpToPx(context, 8);
        params.topMargin = DensityUtils.dpToPx(context, 5);
        params.bottomMargin = DensityUtils.dpToPx(context, 5);
        tagChildView.setLayoutParams(params);
        return tagChildView;
    }

    private void bindImages(final ArticleDetail article) {
        // Views are added only while imagesAdded is false, that is, on the first call for this
        // holder.
        if (!imagesAdded) {
            // A single image gets the standalone view type, with clicks throttled to one per
            // second. Any other count uses grid image views.
            if (article.images.size() == 1) {
                final CommentListAloneImageView imageView = new CommentListAloneImageView(context);
                imageView.setData(article.images.get(0));
                com.jakewharton.rxbinding.view.RxView.clicks(imageView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override public void call(Void aVoid) {
                            // The viewer reads its pictures from the PhotoViewerState singleton,
                            // so the state is cleared and refilled before the activity starts.
                            // Index 0 opens the only picture.
                            PhotoViewerState.getInstance().clear();
                            PhotoViewerState.getInstance().images.add(imageView.getImage().getDrawable());
                            PhotoViewerState.getInstance().urls.add(article.images.get(0));
                            PhotoViewerState.getInstance().description = BracketTextUtils.removeBracketPrefix(article.content);
                            PhotoViewerState.getInstance().publishTime = article.ctime;
                            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
                            intent.putExtra("bitmaps_index", 0);
                            context.startActivity(intent);
                        }
                    });
                imageFlexLayout.addView(imageView);
                imageFlexLayout.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
            } else {
                // At most nine images are added; the tenth and later entries are skipped.
                for (int index = 0; index < article.images.size() &&
                    index < 9; index++) {
                    final CommentListImageView imageView = new CommentListImageView(context);
                    imageView.setData(article.images.get(index));
                    final int finalIndex = index;
                    imageView.setOnClickListener(new CommentListImageView.OnListImageClickListener() {
                        @Override public void onImageClick() {
                            // Each tap rebuilds the viewer list from every displayed grid child in
                            // layout order, taking each drawable and the URL stored in the image's
                            // tag. It then opens the viewer at the tapped position, finalIndex.
                            PhotoViewerState.getInstance().clear();
                            for (int j = 0; j < article.images.size() &&
                                j < 9; j++) {
                                CommentListImageView aloneImageView =
                                    ((CommentListImageView) imageFlexLayout.getReorderedChildAt(j));
                                if (aloneImageView != null) {
                                    PhotoViewerState.getInstance().images.add(aloneImageView.getImage().getDrawable());
                                    PhotoViewerState.getInstance().urls.add((String) aloneImageView.getImage().getTag());
                                    PhotoViewerState.getInstance().description = BracketTextUtils.removeBracketPrefix(article.content);
                                    PhotoViewerState.getInstance().publishTime = article.ctime;
                                }
                            }
                            Intent intent = new Intent(context, PhotoViewPagerActivity.class);
                            intent.putExtra("bitmaps_index", finalIndex);
                            context.startActivity(intent);
                        }
                    });
                    imageFlexLayout.addView(imageView);
                }
                // An empty image list adds no views and leaves visibility as it was.
                if (article.images.size() > 0) {
                    imageFlexLayout.setVisibility(View.VISIBLE);
                    imageContainer.setVisibility(View.VISIBLE);
                }
            }
            imagesAdded = true;
        }
    }

    private void bindSubTitles(ArticleDetail article) {
        // Rows are built only when the flag is false and the list is non-empty. The flag is set
        // even when the list is null or empty, so later calls build nothing.
        if (!subTitlesAdded && article.subTitles != null && article.subTitles.size() > 0) {
            subTitleContainer.setVisibility(View.VISIBLE);
            subTitleContainer.removeAllViews();
            for (final ArticleDetail.SubTitle subTitle : article.subTitles) {
                // Inflating with a null parent means the layout parameters on the row's XML root
                // are not applied, and the container's defaults are used.
                View view = LayoutInflater.from(context).inflate(R.layout.item_tele_subtitle, null);
                TextView textView = (TextView) view.findViewById(R.id.home_item_subTitle_text);
                textView.setText(subTitle.name);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // A tap opens the sub-title's schema only when the schema is non-empty and
                        // isFastClick does not reject the tap.
                        if (!TextUtils.isEmpty(subTitle.schema) && !CommonUtils.isFastClick()) {
                            SchemeRouter.openUrl(subTitle.schema, context);
                        }
                    }
                });
                subTitleContainer.addView(view);
            }
        }
        subTitlesAdded = true;
    }

    /**
     * Scan position for plate markers, reset to 0 in bindData before the marker loop runs.
     */
    int searchOffset = 0;
}
