/*
 * Binds a banner list into a ViewPager carousel whose root is sized to 7/16 of the screen width.
 * The constructor sizes the root and builds one BannerController over the pager and indicator with
 * a 5000 ms auto-scroll interval. The first bind creates the RollTopBannerAdapter and hands it to
 * the controller. Later binds reuse that adapter, swapping its items and refreshing. Auto scroll
 * starts only when more than one banner is present.
 */
package com.midenia.choiassociatedpress.brokers.viewholder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.brokers.model.BrokerBannerList;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.BannerController;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.BannerIndicatorView;
import com.midenia.choiassociatedpress.rolling.adapter.RollTopBannerAdapter;

/**
 * Function：券商列表头部banner广告位
 */

@ItemLayout(layoutRes = R.layout.viewholder_banner)
public class BannerViewHolder extends BaseViewHolder<BrokerBannerList>{

    private Context context;
    private RollTopBannerAdapter bannerAdapter;
    private BannerController indicator;

    public BannerViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();

        ViewPager viewPager = (ViewPager) findView(R.id.broker_banner_viewPager);
        BannerIndicatorView indicatorView = (BannerIndicatorView) findView(R.id.broker_banner_indicator);
        RelativeLayout broker_top_rootView = (RelativeLayout) findView(R.id.broker_top_rootView);
        //高度为屏幕宽度的7/16
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.getScreenWidth(context)*7/16);
        broker_top_rootView.setLayoutParams(params);
        viewPager.setOffscreenPageLimit(2);
        if(indicator==null){
            indicator = new BannerController(indicatorView, viewPager, false);
            indicator.setAutoScrollInterval(5000L);
        }
    }

    @Override
    public void bind(BrokerBannerList data, int position) {
        // The adapter is made once per holder, so a recycled holder swaps items into the existing
        // adapter instead of setting a new one.
        if(bannerAdapter==null){
            bannerAdapter = new RollTopBannerAdapter(context, data.banners, 3);
            indicator.setAdapter(bannerAdapter);
        }else{
            bannerAdapter.setItems(data.banners);
            bannerAdapter.refresh();
        }
        // banners must be non-null here and above; with zero or one banner this bind does not
        // start auto scroll.
        if(data.banners.size()>1){
            indicator.startAutoScroll();
        }
    }

}
