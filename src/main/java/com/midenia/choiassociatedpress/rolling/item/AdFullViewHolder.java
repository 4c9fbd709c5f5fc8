/*
 * Binds an ad record to a full-width card. Each bind reports an impression, hides the title or tag
 * when blank, sizes the image to a 16:7 box and loads it, then installs a click listener. The
 * listener reports the click, sends an analytics event chosen by bean.location, and opens bean.url
 * when it is non-empty. The context is taken once from the item view in the constructor and shared
 * by bind and the listener.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.bean.AdBean;

@ItemLayout(layoutRes = R.layout.item_depth_ad_full)
public class AdFullViewHolder extends BaseViewHolder<AdBean> {

    private final Context context;//当前的context

    public AdFullViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bind(final AdBean bean, final int position) {
        if (bean == null) {
            return;
        }

        // An impression is reported each time bind runs with a non-null bean.
        AdShowReporter.reportShow(bean.id + "", bean.monitorUrl);

        ImageView image = (ImageView) findView(R.id.iv_ad_full);
        TextView tv_ad = (TextView) findView(R.id.tv_ad);
        TextView title = (TextView) findView(R.id.ad_full_title);

        title.setText(bean.title);
        title.setVisibility(StringUtils2.isBlank(bean.title) ? View.GONE : View.VISIBLE);

        int screenWidth = DensityUtils.getScreenWidth(context);
        // The picture width is the screen width less 30dp. For example, 1080px at density 3 gives
        // 1080 - 90 = 990px, and the height becomes 990 * 7 / 16 = 433 after integer division.
        // Only the height is changed, and the cast needs the image's parent to be a FrameLayout.
        int picWidth = screenWidth - DensityUtils.dp2px(context, 30);
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) image.getLayoutParams();
        imageParams.height = picWidth * 7 / 16;
        image.setLayoutParams(imageParams);

        // Both branches set visibility, so a reused card never keeps the previous ad's label
        // showing when the new tag is null or blank.
        if (StringUtils2.isBlank(bean.tag)) {
            tv_ad.setVisibility(View.GONE);
        } else {
            tv_ad.setText(bean.tag);
            tv_ad.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadImage(bean.img, image);

        // The listener captures this bind's bean, so each bind installs a listener for the item
        // now shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    AdClickReporter.reportClick(bean.id + "");

                    // Locations other than these two send no analytics event, but the click is
                    // still reported and the URL still opened.
                    if ("TOPARTICLE".equals(bean.location)) {
                        AnalyticsTracker.trackAdClick(context, "头条焦点", bean.id + "");

                    } else if("HAPPENING".equals(bean.location)){
                        AnalyticsTracker.trackAdClick(context, bean.depthTitle + "信息流", bean.id + "");
                        if ("要闻".equals(bean.depthTitle)) {
                            AnalyticsTracker.trackNewsArticleView(context, "列表" + bean.position + 1);
                        }
                    }

                    if (!bean.url.isEmpty()) {
                        ActivityNavigator.openFullscreenUrl(context, bean.url, bean.fullScreen);
                    }
                }
            }
        });
    }
}
