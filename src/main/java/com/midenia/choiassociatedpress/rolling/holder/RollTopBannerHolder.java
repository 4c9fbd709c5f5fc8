/*
 * Binds a list of Banner items into a BannerLayout of banner type 2 shown as one list row. An
 * empty list shrinks the row to 1 dp tall instead of hiding it, and a non-empty list lets it wrap
 * its content.
 */
package com.midenia.choiassociatedpress.rolling.holder;

import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.widget.BannerLayout;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.ArrayList;

@ItemLayout(layoutRes = R.layout.widget_roll_top_banner)
public class RollTopBannerHolder extends BaseViewHolder<ArrayList<Banner>> {

    private BannerLayout topBanner;

    public RollTopBannerHolder(View itemView) {
        super(itemView);
        topBanner = (BannerLayout) findView(R.id.roll_top_bannerLayout);
        topBanner.setBannerType(2);
    }

    @Override
    public void bind(ArrayList<Banner> data, int position) {
        if (data.size() == 0) {
            // Changes the existing LayoutParams in place, so the row keeps its other layout
            // settings.
            itemView.getLayoutParams().height = DensityUtils.dp2px(itemView.getContext(), 1.0F);
        } else {
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Needed because editing the height field alone does not trigger a new layout pass.
        itemView.requestLayout();

        // The list is passed on even when empty, so the banner widget always gets the current
        // data.
        topBanner.setData(data);
    }

}
