/*
 * Shows one article in a list: optional title, time, type tag, brief text, share and comment
 * counters, and a row of tappable plate tags. set fills every view from an ArticleDetail. When the
 * article has no stock list yet, it parses one out of the brief, storing both the list and the
 * cleaned brief back on the article, and then turns each stock name in the brief into a link that
 * opens that stock's detail screen. Item, comment and share taps are passed to public Action1
 * callbacks that the owner assigns. The plate-tag row is filled after layout, so it knows its
 * width and adds only the tags that fit.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.section.SectionBuilder;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import platform.util.DateFormatter;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 归档_咨询 列表item
 */

public class InfoListItemView extends BaseListItemView<ArticleDetail> {

    /**
     * Assigned by the owner and read when a click happens, so they can be set before or after
     * set(). A null callback ignores the click.
     */
    public Action1<InfoListItemView> onItemClick;
    public Action1<InfoListItemView> onCommentClick;
    public Action1<InfoListItemView> onShareClick;

    TextView tagView;
    TextView titleView;
    TextView contentView;
    TextView timeView;
    TextView shareView;
    TextView commentView;
    View lineView;
    LinearLayout plateTagsLayout;

    public InfoListItemView(Context context) {
        super(context);
    }

    public InfoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_info;
    }

    @Override
    protected void onInflated() {
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        tagView = (TextView) findViewById(R.id.tv_tag);
        contentView = (TextView) findViewById(R.id.tv_content);
        shareView = (TextView) findViewById(R.id.tv_shared);
        commentView = (TextView) findViewById(R.id.tv_comment);
        lineView = findViewById(R.id.v_line);
        plateTagsLayout = (LinearLayout) findViewById(R.id.ll_plate_tags);

        //dpi 换算系数
        float scale = getResources().getDisplayMetrics().density;

        Drawable drawable = getResources().getDrawable(R.drawable.tele_share_icon);
        // The cast applies to scale before the multiply, so the icon size uses the whole-number
        // part of the density; for example, a density of 2.75 gives 2 × 15 = 30 px.
        drawable.setBounds(0, 0, (int) scale * 15, (int) scale * 15);
        shareView.setCompoundDrawables(drawable, null, null, null);

        Drawable commentDrawable = getResources().getDrawable(R.drawable.tele_common_icon);
        commentDrawable.setBounds(0, 0, (int) scale * 15, (int) scale * 15);
        commentView.setCompoundDrawables(commentDrawable, null, null, null);
    }

    @Override
    public void set(@NonNull final ArticleDetail article) {
        super.set(article);

        if(TextUtils.isEmpty(article.title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(article.title);
        }

        // ctime is in seconds, so it is multiplied by 1000L into milliseconds. The long literal
        // keeps the product from overflowing int.
        timeView.setText(DateFormatter.format(new Date(article.ctime * 1000L), "yyyy-MM-dd HH:mm"));

        tagView.setText(article.typeName);

        // Parses only when stock is null. The parsed list and the rewritten brief are written back
        // onto the article, so a later bind of the same object uses them instead of parsing the
        // original text again.
        if (article.stock == null) {
            Object[] objects = SectionBuilder.parseStock(article.brief);
            article.setStock((List) objects[0]);
            article.brief = (String) objects[1];
        }

        int defaultTitle = CommonUtils.getThemeColor(getContext(), R.color.skin_common_title, R.color.skin_common_title_white);

        // Compared as the string "1". Recommended articles use the highlight color for both the
        // title and the content; all others use the normal title color.
        if (article.recommend != null && article.recommend.equals("1")) {
            defaultTitle = CommonUtils.getThemeColor(getContext(), R.color.skin_roll_import_color, R.color.skin_roll_import_color_white);
        }
        contentView.setTextColor(defaultTitle);
        titleView.setTextColor(defaultTitle);

        // LinkMovementMethod is what sends taps inside the text to the ClickableSpans. Plain text
        // gets no movement method set here.
        if (article.stock != null && article.stock.size() > 0) {
            SpannableString ss = new SpannableString(article.brief);
            ss = addStockLinks(article, ss, 0);
            contentView.setText(ss);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setText(article.brief);
        }



        // Items of this type show their full text. Other types are cut to 5 lines, and only this
        // type can get the image marker appended after the brief.
        if ("快讯".equals(article.typeName)) {
            contentView.setMaxLines(Integer.MAX_VALUE);
            if (article.hasImg == 1) {
                Drawable drawable = getResources().getDrawable(R.drawable.tele_with_icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan ib = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // The string holds two spaces and the image span covers only the second one, so
                // the first stays as a gap between the text and the icon.
                SpannableString imgss = new SpannableString("  ");
                imgss.setSpan(ib, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.append(imgss);
            }
        } else {
            contentView.setMaxLines(5);
        }


        // 事件通知
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null) {
                    onItemClick.call(InfoListItemView.this);
                }
            }
        });

        // The comment and share views get their own listeners, so taps on them go to
        // onCommentClick and onShareClick instead of the item click. All three listeners are
        // replaced on every bind.
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCommentClick != null) {
                    onCommentClick.call(InfoListItemView.this);
                }
            }
        });

        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onShareClick != null) {
                    onShareClick.call(InfoListItemView.this);
                }
            }
        });

        // Posted so it runs after layout, when getWidth returns the row's real width. A run on a
        // view that has not been laid out yet would see 0 and add no tags.
        plateTagsLayout.post(new Runnable() {
            @Override
            public void run() {
                // Tags from the previous bind are removed before the empty check, so a recycled
                // view never shows another article's tags.
                plateTagsLayout.removeAllViews();
                if (article.plateTags == null || article.plateTags.size() <= 0) {
                    return;
                }
                int maxWidth = plateTagsLayout.getWidth();
                int currentWidth = 0;
                for (final ArticleDetail.PlateTag tag : article.plateTags) {
                    if (!TextUtils.isEmpty(tag.name)) {
                        TextView textview = (TextView) View.inflate(getContext(), R.layout.widget_article_tag, null);
                        textview.setText(tag.name);
                        textview.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SchemeRouter.openUrl(tag.schema, getContext());
                            }
                        });
                        // 先测量一下再说
                        textview.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        int width = textview.getMeasuredWidth();
                        // The gap is a raw 20 px left margin before each tag, including the first,
                        // and is not scaled by density.
                        int margin = 20;
                        // Tags are added left to right while the running width still fits. For
                        // example, with maxWidth 300 and tag widths 100, 120 and 90, the running
                        // total goes to 120, then 260, and the third tag would make it 370, so it
                        // stops there.
                        if (currentWidth + margin + width <= maxWidth) {
                            currentWidth += width + margin;
                            plateTagsLayout.addView(textview);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textview.getLayoutParams();
                            params.setMargins(margin, 0, 0, 0);
                            textview.setLayoutParams(params);

                        } else {
                            // Stops at the first tag that does not fit rather than trying the
                            // later, possibly shorter ones. Tags with an empty name are skipped
                            // without using any width.
                            break;
                        }
                    }
                }
            }
        });


    }

    /**
     * start is added to each stock's offset, but an entry with an offset of -1 is skipped. Entries with a
     * null or empty name are skipped. A null or non-numeric "start" makes Integer.valueOf throw.
     * Each span ends at offset plus name length.
     */
    private SpannableString addStockLinks(ArticleDetail article, SpannableString ss, int start) {
        for (int i = 0; i < article.getStock().size(); i++) {
            final HashMap<String, String> item = article.getStock().get(i);
            final String stockName = item.get("stockName");
            final String stockId = item.get("stockId");
            final String startIndex = item.get("start");
            if (stockName != null && !stockName.equals("")) {
                int startPosition = Integer.valueOf(startIndex);
                if (startPosition == -1) {
                    continue;
                }
                startPosition = startPosition + start;
                // The span covers the stock name's characters starting at its offset; for example,
                // a "start" of 5 and a four-character name gives the range 5 to 9.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Called each time the span is drawn, so the link color is looked up again
                        // for the current theme, and the underline is turned off.
                        ds.setColor(CommonUtils.getThemeColor(getContext(), R.color.blue, R.color.blue_white));
                        ds.setUnderlineText(false); // 去掉下划线
                    }

                    @Override
                    public void onClick(View widget) {
                        // 行情分析
                        Intent intent = StockDetailActivity.newIntent(getContext(), stockId);
                        // stockId is captured when the span is built, so each link opens the stock
                        // it was made for.
                        getContext().startActivity(intent);
                    }
                }, startPosition, startPosition + stockName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;

    }
}
