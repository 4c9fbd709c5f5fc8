/*
 * Binds an ad record to a card with a title, a tag row and up to three images taken from the
 * comma-separated bean.img. Bind reports an impression, hides the title or tag row when blank, and
 * loads each image part into its slot. The click listener sends an analytics event chosen by
 * bean.location, reports the click, then opens bean.url when it is non-empty.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.bean.AdBean;

@ItemLayout(layoutRes = R.layout.item_depth_ad_three_pic)
public class AdThreePicViewHolder extends BaseViewHolder<AdBean> {

    private final Context context;//当前的context

    public AdThreePicViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bind(final AdBean bean, final int position) {
        if (bean == null) {
            return;
        }

        AdShowReporter.reportShow(bean.id + "", bean.monitorUrl);

        TextView title = (TextView) findView(R.id.ad_three_title);
        TextView tv_tag = (TextView) findView(R.id.ad_three_tag);

        ImageView image1 = (ImageView) findView(R.id.ad_image_1);
        ImageView image2 = (ImageView) findView(R.id.ad_image_2);
        ImageView image3 = (ImageView) findView(R.id.ad_image_3);
        LinearLayout ll_name = (LinearLayout) findView(R.id.ll_ad_three_name);

        title.setText(bean.title);
        title.setVisibility(StringUtils2.isBlank(bean.title) ? View.GONE : View.VISIBLE);

        tv_tag.setText(bean.tag);
        // The tag text is always set, while visibility is applied to the whole ll_name row, which
        // is hidden when the tag is null or blank.
        ll_name.setVisibility(StringUtils2.isBlank(bean.tag) ? View.GONE : View.VISIBLE);

        // The limit of 3 keeps the array at most three long, so "a,b,c,d" gives "a", "b" and
        // "c,d". An empty img yields one empty element, so image1 is handed an empty URL.
        String[] imageArray = bean.img.split(",", 3);

        //当imageArray 长度不足3 时，以imageArray数组的长度为准
        switch (imageArray.length) {
            // The cases have no break, so length 3 loads image3, image2 and image1, and length 2
            // loads image2 then image1. An ImageView with no matching part is not touched by this
            // bind.
            case 3:
                ImageLoader.loadImage(imageArray[2], image3);

            case 2:
                ImageLoader.loadImage(imageArray[1], image2);

            case 1:
                ImageLoader.loadImage(imageArray[0], image1);

        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    // In this card, analytics runs before AdClickReporter, and locations other
                    // than these two skip only the analytics step.
                    if ("TOPARTICLE".equals(bean.location)) {
                        AnalyticsTracker.trackAdClick(context, "头条焦点", bean.id + "");

                    } else if("HAPPENING".equals(bean.location)){
                        AnalyticsTracker.trackAdClick(context, bean.depthTitle + "信息流", bean.id + "");
                        if ("要闻".equals(bean.depthTitle)) {
                            AnalyticsTracker.trackNewsArticleView(context, "列表" + bean.position + 1);
                        }
                    }

                    AdClickReporter.reportClick(bean.id + "");

                    // The ad page opens only for a non-empty URL; the click has already been
                    // reported either way.
                    if (!bean.url.isEmpty()) {
                        ActivityNavigator.openFullscreenUrl(context, bean.url, bean.fullScreen);
                    }
                }
            }
        });
    }
}
