/*
 * Binds the top image advert of a telegraph detail. The banner image loads first; then the ad root
 * is either hidden, or shown with a show report, an optional tag, a height of 7/16 of the screen
 * width, and a click handler that reports the click and opens the ad link.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 电报详情顶部图片静态广告
 */

public class StaticAdvertViewHolder extends BaseViewHolder<ArticleDetail.TopAd> {
    private Context context;
    private final String tag = "SaticAdvertViewHolder";

    public StaticAdvertViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindData(final ArticleDetail.TopAd item, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        ImageView bannerView = (ImageView) getView(R.id.telegraph_roll_image);
        TextView rollTag = (TextView) getView(R.id.telegraph_ad_tag_tv);

        // The load runs only while the host Activity is alive; the context must be an Activity for
        // the cast to hold.
        if (context != null && !((Activity) context).isDestroyed()) {
            GlideHelper
                    .requestManagerOf(context)
                    .load(item.img)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(CommonUtils.selectByThemeInt(R.drawable.default_news_square, R.drawable.default_news_square_white))
                    .into(bannerView);
        }
        RelativeLayout advertRootView = (RelativeLayout) getView(R.id.telegraph_advert_root);

        //设置广告展示
        if (item.isAd == AppConstants.AdType.adTypeZero) {
            //加载广告不显示
            advertRootView.setVisibility(View.GONE);
        } else {
            // A show is reported on every bind of a shown ad, so rebinding after a scroll reports
            // again.
            AdShowReporter.reportShow(item.id + "", item.monitorUrl);
            if (item.adTag != null && !item.adTag.isEmpty()) {
                rollTag.setText(item.adTag);
                rollTag.setVisibility(View.VISIBLE);
            }
            // Height is 7/16 of the screen width in integer math: 1080 px gives 7560 / 16 = 472.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenWidth(context) * 7 / 16);
            advertRootView.setLayoutParams(params);

            //广告跳转
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is reported before the checks, so fast repeat taps and ads without
                    // a URL are still counted; navigation needs a non-blank url and a non-fast
                    // click.
                    AdClickReporter.reportClick(item.id + "");
                    if (StringUtils2.isNotBlank(item.url) && !CommonUtils.isFastClick()) {
                        AnalyticsTracker.trackAdClick(context, "电报详情", item.id + "");
                        ActivityNavigator.openSchemeOrWebFromContext(context, item.url);
                    }
                }
            });
        }
    }

    /**
     * trackEvent时参数配置
     */
    private Map buildRouteParams() {
        // Builds a single-entry map under the Route key, for use as event parameters.
        Map paramsMap = new HashMap<String, String>();
        paramsMap.put("Route", "Teledebanner");
        return paramsMap;
    }
}
