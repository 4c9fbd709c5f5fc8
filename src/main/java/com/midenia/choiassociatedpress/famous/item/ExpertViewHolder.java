/*
 * Shows an Expert as a row with avatar, name and description; TopViewHolder uses it for its
 * horizontal expert list. Tapping the row opens that expert's detail page.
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

@ItemLayout(layoutRes = R.layout.item_famous_main_expert)
public class ExpertViewHolder extends BaseViewHolder<Expert> {

    private ImageView avatarImage;
    private TextView nameText;
    private TextView descText;

    public ExpertViewHolder(View itemView) {
        super(itemView);

        avatarImage = (ImageView) findView(R.id.iv_expert_avatar);
        nameText = (TextView) findView(R.id.tv_expert_name);
        descText = (TextView) findView(R.id.tv_expert_desc);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData() is read at click time, so a recycled holder opens the expert it
                // currently shows; expertId is passed as a String.
                FamousPersonDetailActivity.showActivity(ExpertViewHolder.this.getContext(), "" + getData().expertId);
            }
        });
    }

    @Override
    public void bind(Expert data, int position) {
        // Unlike the album rows, this load has no rounded-corner transform. The default avatar is
        // used both as the placeholder and as the error image.
        GlideHelper.requestManagerOf(getContext()).
                load(CommonUtils.appendThumbFlash(data.headImg)).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                centerCrop().
                placeholder(CommonUtils.getDefaultAvatarRes()).
                error(CommonUtils.getDefaultAvatarRes()).
                into(avatarImage);
        nameText.setText(data.name);
        descText.setText(data.descr);
    }
}
