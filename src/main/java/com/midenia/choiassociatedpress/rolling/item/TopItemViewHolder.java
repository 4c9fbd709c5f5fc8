/*
 * Renders a pinned top article row: a title that turns theme red for level "A", an author-and-date
 * line, up to three related sub-articles shown at once with the rest behind a "more" control, and
 * a thick divider on the last item. Views and click listeners are set up once in the constructor,
 * while bind stores the current bean in item, which both listeners read at click time. The expand
 * state lives on the bean (isSubExpand), so a recycled holder restores it when the same bean is
 * bound again.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.rolling.bean.ArticleRecBean;
import com.midenia.choiassociatedpress.rolling.bean.TopArticleBean;
import com.midenia.choiassociatedpress.rolling.widget.SubLinearLayout;

import platform.util.DateFormatter2;

import java.util.List;

@ItemLayout(layoutRes = R.layout.item_depth_top)
public class TopItemViewHolder extends BaseViewHolder<TopArticleBean> {

    private final String tag = "SetTopViewHolder";
    
    /**
     * Level value that selects the red title colour in setTitle.
     */
    private static final String TAG = "A";
    
    private final Context context;
    
    private final TextView titleView;
    private final TextView sourceView;
    private final View thickLine;
    private LinearLayout subContainer;
    
    private FrameLayout subMoreFrame;
    
    private TextView subMoreText;
    
    private LinearLayout subMoreContainer;
    
    /**
     * Bean from the latest successful bind; it is null until then, and in that case both click
     * handlers do nothing.
     */
    private TopArticleBean item;
    private DateFormatter2 timeFormatter;
    
    public TopItemViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleView = (TextView) findView(R.id.tv_column_item_content);
        sourceView = (TextView) findView(R.id.tv_from_and_time);
        subContainer = (LinearLayout) findView(R.id.ll_sub_container);
        subMoreContainer = (LinearLayout) findView(R.id.ll_sub_more);
        subMoreFrame = (FrameLayout) findView(R.id.fl_sub_more);
        subMoreText = (TextView) findView(R.id.tv_sub_more);
        thickLine = findView(R.id.thick_line);
        
        // Expanding writes isSubExpand to the bean first, so renderSubArticles shows the hidden
        // sub-articles again after the row is recycled and rebound; there is no collapse path.
        subMoreText.setOnClickListener(new DebouncedClickListener() {
            
            @Override
            public void onDebouncedClick(View v) {
                if (item != null) {
                    item.isSubExpand = true;
                    subMoreText.setVisibility(View.GONE);
                    subMoreContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    if (item != null && !StringUtils2.isBlank(item.schema)) {
                        // The id goes into the Deepness section only if it is not already there,
                        // so repeated taps store it once.
                        boolean contains = SectionPrefs.getInstance().containsInSection(item.id + "", SectionPrefs.Section.Deepness);
                        if (!contains) {
                            SectionPrefs.getInstance().addItem(SectionPrefs.Section.Deepness, item.id + "");
                        }
                        
                        AnalyticsTracker.trackNewsArticleView(context, "头条" + item.topPosition);
                        
                        SchemeRouter.openUrl(item.schema, context);
                        
                    }
                }
                
            }
        });
    }
    
    @Override
    public void bind(final TopArticleBean data, int position) {
        // Beans without a title are skipped, leaving the views and item from any previous bind in
        // place.
        if (data == null || data.title == null) {
            return;
        }
        item = data;
        setTitle(titleView, data.title, data.level);
        setSourceAndTime(sourceView, data.ctime, data.author);
        renderSubArticles(data);
        thickLine.setVisibility(data.isLastitem? View.VISIBLE:View.GONE);
    }
    
    private void renderSubArticles(TopArticleBean data) {
        List<ArticleRecBean> subs = data.topArticleRecs;
        if (subs != null && subs.size() != 0) {
            int size = subs.size();
            // Example with five subs: indices 0 to 2 go into subContainer, 3 and 4 go into
            // subMoreContainer, and the more text is formatted with 2.
            if(size > 3){
                subContainer.setVisibility(View.VISIBLE);
                subMoreFrame.setVisibility(View.VISIBLE);
                subMoreText.setVisibility(data.isSubExpand ? View.GONE : View.VISIBLE);
                subMoreContainer.setVisibility(data.isSubExpand ? View.VISIBLE : View.GONE);
                // Both containers are cleared before adding because the holder is reused across
                // beans and would otherwise accumulate children.
                subContainer.removeAllViews();
                subMoreContainer.removeAllViews();
                subMoreText.setText(String.format("余下%s篇", (size - 3)));
                for (int i = 0; i < subs.size(); i++) {
                    SubLinearLayout child = new SubLinearLayout(context);
                    child.setData(subs.get(i));
                    child.setEguanSourcePath("关联" +data.topPosition + "+");
                    if(i < 3){
                        subContainer.addView(child);
                    }else {
                        subMoreContainer.addView(child);
                    }
                }
            }else {
                subContainer.setVisibility(View.VISIBLE);
                subMoreFrame.setVisibility(View.GONE);
                subContainer.removeAllViews();
                subMoreContainer.removeAllViews();
    
                for (int i = 0; i < subs.size(); i++) {
                    SubLinearLayout child = new SubLinearLayout(context);
                    child.setData(subs.get(i));
                    child.setEguanSourcePath("关联" +data.topPosition + "+");
                    subContainer.addView(child);
                }
            }
            
    
            
        } else {
            // With no subs, subContainer and subMoreFrame are hidden without clearing their
            // children.
            subContainer.setVisibility(View.GONE);
            subMoreFrame.setVisibility(View.GONE);
        }
    }
    
    private void setTitle(TextView tvTitle, String title, String level) {
        if (title != null) {
            SpannableString ss = new SpannableString(title);
            // Only an exact match on "A" colours the title; the span from 0 to title.length()
            // covers every character, and any other or null level leaves plain text.
            if (TAG.equals(level)) {
                ss.setSpan(new ForegroundColorSpan(CommonUtils.getThemeColor(context,
                        R.color.deepness_title_red,
                        R.color.deepness_title_red_white)),
                        0,
                        title.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvTitle.setText(ss);
        }
    }
    
    private void setSourceAndTime(TextView tvSourceAndTime, long ctime, String author) {
        // The formatter is created lazily once per holder and reused for every bind.
        if (null == timeFormatter) {
            this.timeFormatter = new DateFormatter2();
        }
        // ctime is scaled by 1000 before being handed to the formatter, which then prints only
        // month and day.
        timeFormatter.setTime(ctime * 1000);
        // Resulting text: a non-blank author X gives X, three spaces and the date; a null author
        // gives the default source literal, three spaces and the date; a non-null blank author
        // keeps its own characters in front of that literal.
        timeFormatter.applyPattern("MM-dd");
        
        // A blank author is followed by the default source name
        tvSourceAndTime.setText(String.format("%s%s%s",
                author == null ? "" : author,
                StringUtils2.isBlank(author) ? "示例资讯   " : "   ",
                timeFormatter.format(false)));
    }
}
