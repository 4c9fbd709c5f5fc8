/*
 * Binds an AdBean to a small list ad row: it reports the impression on every bind, fills in the
 * title, tag and image, and installs a click listener that reports the click, sends analytics and
 * opens the ad URL. The views are looked up again in each bind rather than cached, and the
 * listener is replaced each time, so it always refers to the latest bound ad.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.content.Context;
import android.util.Log;
import android.view.View;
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
import com.midenia.choiassociatedpress.common.util.ImageLoader;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.rolling.bean.AdBean;

@ItemLayout(layoutRes = R.layout.item_deepness_ad_small)
public class SmallAdViewHolder extends BaseViewHolder<AdBean> {

    private String tag = "AdViewHolder";

    private final Context context;

    public SmallAdViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

    }

    @Override
    public void bind( final AdBean ad, int position) {
        // A null ad leaves the row as it was, with no impression report and no new listener.
        if (ad!=null) {
            AdShowReporter.reportShow("" + ad.id, ad.monitorUrl);
            ImageView img_adImage = (ImageView) findView(R.id.depth_ad_image);
            TextView  txt_articleTitle = (TextView)findView(R.id.depth_ad_title);
            TextView txt_tag = (TextView)findView(R.id.ad_tag);
            TextView tvAdName = (TextView) findView(R.id.tv_ad_name);

            txt_articleTitle.setText(ad.title);
            txt_articleTitle.setTextColor(CommonUtils.getThemeColor(context,
                    R.color.deepness_genaral_title,
                    R.color.deepness_genaral_title_white));

            if (StringUtils2.isBlank(ad.tag)) {//没有tag就不显示了
                Log.i(tag, "setUpView: GONE");
                txt_tag.setVisibility(View.GONE);

            } else {
                //有tag显示
                txt_tag.setText(ad.tag);
                txt_tag.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the image slot's space, so the row layout stays the
            // same whether or not an image exists, unlike the tag, which collapses.
            if (StringUtils2.isBlank(ad.img)) {//没有图片就隐藏了
                img_adImage.setVisibility(View.INVISIBLE);
            } else {
                img_adImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(ad.img, img_adImage);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks flagged by CommonUtils.isFastClick are dropped entirely, so no click
                    // report is sent for them.
                    if (!CommonUtils.isFastClick()) {
                        AdClickReporter.reportClick("" + ad.id);
                        if("要闻".equals(ad.depthTitle)){
                            // The label joins the literal, ad.position and a trailing 1 as
                            // strings, so position 3 gives 列表31.
                            AnalyticsTracker.trackNewsArticleView(context, "列表" + ad.position+"1");
                        }
                        // The click is always reported, but the ad analytics and the navigation
                        // only happen when the ad has a URL.
                        if (!ad.url.isEmpty()) {
                            AnalyticsTracker.trackAdClick(context, ad.depthTitle + "信息流", "" + ad.id);
                            ActivityNavigator.openFullscreenUrl(context, ad.url, ad.fullScreen);
                        }
                    }
                }

            });
        }



    }


}
