/*
 * Binds one expert row: the avatar, loaded through Glide from the thumbnail-suffixed URL, plus the
 * name and description. Tapping the row opens the detail screen for the expert.
 */
package com.midenia.choiassociatedpress.famous.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.famous.FamousPersonDetailActivity;
import com.midenia.choiassociatedpress.famous.album.Expert;

@ItemLayout(layoutRes = R.layout.item_famous_all_expert)
public class ExpertItemHolder extends BaseViewHolder<Expert> {
    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;

    public ExpertItemHolder(View itemView) {
        super(itemView);
        avatarView = (ImageView) findView(R.id.iv_expert_avatar);
        nameView = (TextView) findView(R.id.tv_expert_name);
        descView = (TextView) findView(R.id.tv_expert_desc);
        // Set once in the constructor; getData() is read at tap time, so a recycled holder opens
        // the expert it is bound to now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expert id is turned into a string by concatenation before being passed on.
                FamousPersonDetailActivity.showActivity(getContext(), getData().expertId+"");
            }
        });
    }


    @Override
    public void bind(Expert data, int position) {
        // Uses full disk caching and a centre crop, and shows the default avatar both while
        // loading and when the load fails.
        GlideHelper
                .requestManagerOf(getContext())
                .load(CommonUtils.appendThumbFlash(data.headImg))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(CommonUtils.getDefaultAvatarRes())
                .error(CommonUtils.getDefaultAvatarRes())
                .into(avatarView);
        nameView.setText(data.name);
        descView.setText(data.descr);
    }
}
