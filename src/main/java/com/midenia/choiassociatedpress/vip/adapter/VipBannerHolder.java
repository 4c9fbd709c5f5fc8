/*
 * Shows a list of banners in one list row whose root view is the banner widget itself, so the
 * holder hands each bound list straight to that widget.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.widget.VipBannerLayout;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.List;

@ItemLayout(layoutRes = R.layout.item_vip_banner)
public class VipBannerHolder extends BaseViewHolder<List<Banner>> {

    private VipBannerLayout bannerLayout;

    public VipBannerHolder(View itemView) {
        super(itemView);
        // The cast relies on the root of item_vip_banner being a VipBannerLayout; any other root
        // throws ClassCastException when the holder is built.
        bannerLayout = (VipBannerLayout) itemView;
    }

    @Override
    public void bind(List<Banner> data, int position) {
        bannerLayout.setData(data);
    }

}
