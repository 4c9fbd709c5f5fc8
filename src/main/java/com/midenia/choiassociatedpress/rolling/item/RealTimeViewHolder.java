/*
 * Binds a depth article record to a list row showing the title coloured by level, the brief, up to
 * two coloured tags, a month-day time, a read count and an optional image. bind stores the record
 * in boundBean and caches the row's views in fields; the private helpers read those fields, so
 * they may only run after bind has set them. Titles of articles already in the Deepness section of
 * SectionPrefs are dimmed. A click adds the article there, asks the adapter to rebind the row,
 * logs the view and opens the article page.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.SectionPrefs;
import com.midenia.choiassociatedpress.rolling.bean.DepthBean;

import platform.util.DateFormatter2;

@ItemLayout(layoutRes = R.layout.item_deepness_realtime)
public class RealTimeViewHolder extends BaseViewHolder<DepthBean> {
    private final String TAG = "RealTimeViewHolder";

    private final Context context;//当前的context

    private TextView timeView, briefView, tag1View, tag2View, readNumView;
    private ImageView imageView;

    private DateFormatter2 dateFormatter; // 做时间格式化
    private DepthBean boundBean;
    private int color;

    public RealTimeViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bind(final DepthBean bean, final int position) {
        if (bean == null) {
            return;
        }

        // The helper methods below read boundBean, so it must be set before they run.
        boundBean = bean;
        TextView titleView = (TextView) findView(R.id.title);

        tag1View = (TextView) findView(R.id.tag1);
        tag2View = (TextView) findView(R.id.tag2);

        imageView = (ImageView) findView(R.id.image);
        readNumView = (TextView) findView(R.id.depth_read_num);
        timeView = (TextView) findView(R.id.depth_time);
        briefView = (TextView) findView(R.id.tv_brief);

        titleView.setText(bean.title);
        // Level "A" gets the red colour pair, and any other level, null included, gets the general
        // pair.
        if ("A".equals(bean.level)) {
            titleView.setTextColor(CommonUtils.getThemeColor(context, R.color.deepness_title_red, R.color.deepness_title_red_white));
        } else {
            titleView.setTextColor(CommonUtils.getThemeColor(context, R.color.deepness_genaral_title, R.color.deepness_genaral_title_white));
        }

        briefView.setText(bean.brief);

        // Tags, time, image and title alpha are all set afresh on each bind, since a reused row
        // keeps whatever the last item set.
        bindTags();
        bindTimeAndReadNum();
        loadImage();
        setReadAlpha(bean, titleView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    if (!SectionPrefs.getInstance().containsInSection("" + bean.id, SectionPrefs.Section.Deepness)) {
                        SectionPrefs.getInstance().addItem(SectionPrefs.Section.Deepness, "" + bean.id);
                        // notifyItemChanged rebinds the row so setReadAlpha dims the title right
                        // away. The position used is the one captured when bind ran.
                        if (getAdapter() != null) {
                            getAdapter().notifyItemChanged(position);
                        }
                    }
                    // The label gets bean.position + 1, so position 0 is logged as 1.
                    AnalyticsTracker.trackNewsArticleView(context, "列表" + (bean.position + 1));
                    ActivityNavigator.openConsultDeepnessPage(context, String.valueOf(bean.id));
                }
            }
        });
    }



    private void loadImage() {
        // An empty image string hides the view; otherwise the image is loaded through the
        // transformed loader.
        if (!boundBean.image.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadTransformedImage(boundBean.image, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    private void bindTimeAndReadNum() {
        // The formatter is created once per holder and reused on later binds.
        if (dateFormatter == null) {
            dateFormatter = new DateFormatter2();
        }
        // ctime is in seconds. Multiplying by the long 1000L keeps the product in long; for
        // example, 1,700,000,000 s becomes 1,700,000,000,000 ms, far beyond int range.
        dateFormatter.setTime(boundBean.ctime * 1000L);
        dateFormatter.applyPattern("MM-dd");
        readNumView.setText(String.format("%s%s", formatReadNum(boundBean.readingNum), "已阅读"));
        timeView.setText(dateFormatter.formatTime(false));
    }

    private void bindTags() {
        // Both tags are hidden first, so a row bound to an item with fewer tags does not keep
        // earlier labels. For example, a single tag shows only tag1View.
        tag1View.setVisibility(View.GONE);
        tag2View.setVisibility(View.GONE);

        final int count = boundBean.articleTags.size();
        if (count > 0) {
            bindTag(tag1View, 0, boundBean);
        }
        if (count > 1) {
            bindTag(tag2View, 1, boundBean);
        }
    }

    /**
     * Counts of 10000 or more are shown in whole ten-thousands with "w+", so 25000 gives "2w+".
     * Counts from 1 to 9999 are shown as is, and zero or a negative count shows "0".
     */
    private String formatReadNum(int readNum) {
        String readString = "0";
        if (readNum / 10000 > 0) {
            readString = readNum / 10000 + "w+";
        } else if (readNum > 0) {
            readString = readNum + "";
        }
        return readString;
    }

    private void bindTag(final TextView textView, int index, final DepthBean data) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(data.articleTags.get(index).name);
        try {
            // A string that Color.parseColor rejects lands in the catch and uses the fixed default
            // colour. The result is kept in the shared color field and used for both stroke and
            // text.
            color = Color.parseColor(data.articleTags.get(index).color);
        } catch (Exception exception) {
            color = Color.parseColor("#47A2FD");
        }
        // mutate() gives this view its own drawable state, so changing the stroke does not
        // recolour other views sharing the same background. The background must be a
        // GradientDrawable for the cast.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setStroke(DensityUtils.dp2px(context, 1), color);
        textView.setTextColor(color);
    }


    /**
     * Read articles show at 0.7 alpha, and all others are reset to 1 so a reused title does not
     * stay dimmed.
     */
    public void setReadAlpha(DepthBean bean, TextView title) {

        if (SectionPrefs.getInstance().containsInSection(bean.id + "", SectionPrefs.Section.Deepness)) {
            title.setAlpha(0.7f);
        } else {
            title.setAlpha(1f);
        }
    }

}
