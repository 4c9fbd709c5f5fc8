/*
 * Binds a banner row whose bottom tag image opens AppConfig.cooperationUrl as a web page through
 * ActivityNavigator when tapped.
 */
package com.midenia.choiassociatedpress.rolling.holder.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.consult.model.BannerTag;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

public class BannerTagViewHolder extends BaseViewHolder<BannerTag> {

    private Context context;

    public BannerTagViewHolder(View itemView) {
        super(itemView);
        // The item view's context, kept so the click listener can open the web page.
        context = itemView.getContext();
    }

    @Override
    public void bindData(final BannerTag banner, final int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        // The bottom tag is looked up and its listener replaced on every bind. Taps that
        // CommonUtils.isFastClick reports as too quick are ignored.
        ImageView bottomTag = (ImageView) itemView.findViewById(R.id.home_banner_bottom_tag);
        bottomTag.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    ActivityNavigator.openWebUrlFromContext(context, AppConfig.cooperationUrl);
                }
            }
        });
    }
}
