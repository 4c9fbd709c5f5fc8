/*
 * Binds one recommended-reading item into a row: title, optional brief, optional thumbnail, and an
 * info line of author, date and read count. All views are looked up once in the constructor and
 * reused across binds. After layout, a posted task measures the three info texts against the row
 * width; when they do not fit, it moves the author and date into other views. Read state lives in
 * the Deepness section of SectionPrefs: binding only reads it to dim titles already read, and a
 * click writes it before opening the article or consult screen.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

import platform.util.DateFormatter2;

/**
 * 电报详情相关深度内容
 */
public class    RelatedArticleViewHolder extends BaseViewHolder<ArticleDetail.RecommendedReading> {
    private Context context;
    private TextView title;
    private TextView brief;
    private TextView readTime;
    private TextView author;
    private TextView readCount;
    private CardView cardView;
    private RelativeLayout rootLayout;
    private TextView authorNameInline;
    private TextView authorCopy;
    private LinearLayout infoLayout;
    private ImageView thumbnail;

    public RelatedArticleViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        title = (TextView) getView(R.id.title1);
        brief = (TextView) getView(R.id.tele_related_biref);
        readTime = (TextView) getView(R.id.relate_read_time);
        author = (TextView) getView(R.id.author_name);
        readCount = (TextView) getView(R.id.relate_read_nums);
        cardView = (CardView) getView(R.id.card_view);
        rootLayout = (RelativeLayout) getView(R.id.layout);
        authorNameInline = (TextView) getView(R.id.author_name);
        authorCopy = (TextView) getView(R.id.author_copy);
        infoLayout = (LinearLayout) getView(R.id.linear_layout);
        thumbnail = (ImageView) getView(R.id.image1);
    }

    @Override
    public void bindData(final ArticleDetail.RecommendedReading item, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        // ctime is in seconds; the formatter gets milliseconds and the MM-dd pattern, so the time
        // of day is dropped.
        final DateFormatter2 dateFormatter = new DateFormatter2(item.ctime * 1000L);
        dateFormatter.setPattern("MM-dd");

        if (StringUtils2.isNotBlank(item.author)) {
            author.setText(item.author);
        } else {
            author.setText("星闻报");
        }

        readTime.setText(dateFormatter.format(false));   //相关文章中是有时间的，没有小时和分钟

        // Runs on every bind. An id already stored as read by a click is shown at 0.8; any other
        // is shown at full opacity. Binding stores nothing.
        setItemAlpha(SectionPrefs.getInstance().containsInSection(item.id, SectionPrefs.Section.Deepness) ? 0.8F : 1.0F);

        title.setText(item.title);
        String brief1 = item.brief;
        if (StringUtils2.isBlank(brief1)) {
            brief.setVisibility(View.GONE);
        } else {
            brief.setVisibility(View.VISIBLE);
            brief.setText(brief1);
        }

        // img must not be null; an empty URL hides both the image and its card.
        if (item.img.isEmpty()) {
            thumbnail.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
        } else {
            // The context is cast to Activity, so the row must live in one; the image load is
            // skipped once that Activity is destroyed.
            if(!((Activity)context).isDestroyed())
                GlideHelper.requestManagerOf(context).load(item.img).placeholder(R.drawable.default_news_small).into(thumbnail);
            cardView.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.VISIBLE);
        }
        // The default author is written into the item here so the posted measurement below sees a
        // non-blank author; this changes the item object itself.
        if (!StringUtils2.isNotBlank(item.author)) {
            item.author = "星闻报";
        }

        //设置文章作者、时间和阅读量的展示，一行放不下时作者移到下一行显示
        infoLayout.post(new Runnable() {
            @Override
            public void run() {
                float width = infoLayout.getWidth();
                float temp = measureViewWidth(authorNameInline, item.author)
                        + measureViewWidth(readTime, dateFormatter.format(false))
                        + measureViewWidth(readCount, String.format("%s%s", formatReadCount(item.readingNum), "已阅读"));
                // When the sum overflows, the inline author is hidden, readTime shows the author
                // and authorCopy shows the date. For example, widths 120 + 60 + 90 = 270 in a row
                // 250 wide take this branch.
                if (temp > width) {
                    authorCopy.setText(dateFormatter.format(false));
                    authorNameInline.setVisibility(View.GONE);
                    readTime.setText(item.author);
                    authorCopy.setVisibility(View.VISIBLE);
                } else {
                    readTime.setText(dateFormatter.format(false));
                    authorCopy.setVisibility(View.GONE);
                    authorNameInline.setText(item.author);
                    authorNameInline.setVisibility(View.VISIBLE);
                }
            }
        });

        // Uses the same text that the posted task measures, so the fit check matches what is
        // displayed.
        readCount.setText(String.format("%s%s", formatReadCount(item.readingNum), "已阅读"));

        //单击
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps; the id is recorded as read before
                // navigating.
                if (!CommonUtils.isFastClick()) {
                    //消除未读态
                    markArticleRead(item.id);
                    // Type "-1" opens the article detail for a result, with request code 1005;
                    // every other type opens the consult screen with params_type "2".
                    if ("-1".equals(item.type)) {    //Article
                        Bundle bundle = new Bundle();
                        bundle.putString("article_id", item.id);
                        ActivityNavigator.startActivityForResultFromContext(context, CommentDetailActivity.class, bundle, 1005);
                    } else {    //Consult
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("article_id", item.id);
                        bundle.putString("params_type", "2");
                        ActivityNavigator.startActivityWithBundle(context, ConsultDeepnessActivity.class, bundle);
                    }
                }
            }
        });
    }


    /**
     * 展示阅读量
     */
    private String formatReadCount(int readNum) {
        // Values from 10000 up are shown in units of ten thousand with "w+": 12345 gives "1w+",
        // 999 gives "999", and 0 or a negative value gives "0".
        String formatStr = "0";
        if (readNum / 10000 > 0) {
            formatStr = readNum / 10000 + "w+";
        } else if (readNum > 0) {
            formatStr = readNum + "";
        }
        return formatStr;
    }


    /**
     * 相关文章标记已读态，已读过的降低标题透明度
     */
    private void markArticleRead(String id) {
        // An id already stored keeps alpha 0.8. A new id is stored but stays at 1.0 until a later
        // bind reads it back and dims the title.
        if (SectionPrefs.getInstance().containsInSection(id, SectionPrefs.Section.Deepness)) {
            setItemAlpha(0.8F);
        } else {
            SectionPrefs.getInstance().addItem(SectionPrefs.Section.Deepness, id);
            setItemAlpha(1.0F);
        }
    }

    /**
     * Only the title's alpha changes; the other views in the row keep full opacity.
     */
    public void setItemAlpha(float alpha) {
        title.setAlpha(alpha);
    }


    /**
     * 计算文字及边距所占宽度
     */
    private float measureViewWidth(TextView textView, String content) {

        // The result is text width plus horizontal margins and padding. The cast requires each
        // measured view to sit in a LinearLayout; otherwise it throws ClassCastException.
        float v =                                                       //文字大小
                textView.getPaint().measureText(content)
                        + ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin   //外边距
                        + ((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin
                        + textView.getPaddingLeft()                         //内边距
                        + textView.getPaddingRight();

        return v;
    }
}
