/*
 * Binds a full-width advert card in a top-article list. Each bind reports an ad impression, fills
 * the title, tag and image, and sizes the image from the screen width. When an ad is present, it
 * also installs a click handler that reports the click, logs it to analytics and opens the ad URL.
 * All content comes from the bean's ad field; with a null ad, the title and tag are hidden and
 * this bind sets no click handler.
 */
package com.midenia.choiassociatedpress.rolling.holder2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.bean.TopArticleBean;

public class AdViewHolder extends BaseViewHolder<TopArticleBean> {
    private final Context context;

    public AdViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindData(TopArticleBean data, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        MultiTypeAdapter adapter1 = (MultiTypeAdapter) adapter;
        //提交广告展示
        if (data.ad != null) {
            // The impression is reported on every bind, so a card that scrolls away and is bound
            // again reports again. The id becomes a string by concatenation with an empty string.
            AdShowReporter.reportShow(data.ad.id + "", data.ad.monitorUrl);
        }
        ImageView imageView = (ImageView) getView(R.id.iv_ad_full);
        TextView adTag = (TextView) getView(R.id.tv_ad);
        TextView adTitle = (TextView) getView(R.id.ad_full_title);
        adTitle.setText(data.ad == null ? null : data.ad.title);
        adTitle.setVisibility(data.ad == null || StringUtils2.isBlank(data.ad.title) ? View.GONE : View.VISIBLE);
        // Card width is the screen width minus 30dp, and the image keeps a 16:7 ratio. Example: on
        // a 1080px screen where dp2px gives 90, the width is 990 and the height is 990 * 7 / 16 =
        // 433 after integer division.
        int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 30);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = width * 7 / 16;
        imageView.setLayoutParams(layoutParams);
        if (data.ad == null) {
            adTag.setVisibility(View.GONE);
        } else {
            if (data.ad.tag == null || "".equals(data.ad.tag)) {
                adTag.setVisibility(View.GONE);
            }
            adTag.setText(data.ad.tag);
            ImageLoader.loadImage(data.ad.img, imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When CommonUtils.isFastClick returns true, the tap does nothing: no report,
                    // no analytics, no navigation.
                    if (CommonUtils.isFastClick()) {
                        return;
                    } else {
                        //提交广告点击
                        AdClickReporter.reportClick(data.ad.id + "");
                        AnalyticsTracker.trackAdClick(context, "头条焦点", data.ad.id + "");
                        // Navigation happens only for a non-empty URL, but the click is still
                        // reported and tracked when the URL is empty.
                        if (!data.ad.url.isEmpty()) {
                            ActivityNavigator.openFullscreenUrl(context, data.ad.url, data.ad.fullScreen);
                        }
                    }
                }
            });
        }
    }
}
