/*
 * Binds one card in a list of subjects the user may be interested in, showing a cover, name,
 * follower count and follow button. Only the last card gets a 15dp right margin. Tapping the card
 * opens the subject detail screen. Toggling follow updates the bound item's flag and count in
 * place and, when the follow view asks, shows the push-bind dialog.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.SubjectInterestItem;
import com.midenia.choiassociatedpress.talk.widget.InterestedConcernView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

@ItemLayout(layoutRes = R.layout.item_subject_detail_interest_sub)
public class SubjectInterestViewHolder extends BaseViewHolder<SubjectInterestItem> {
    private ImageView coverImage;
    private TextView titleText;
    private InterestedConcernView interestView;
    private TextView attentionText;

    public SubjectInterestViewHolder(View itemView) {
        super(itemView);
        // Set once and reads getData() at tap time, so it always opens the subject bound now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectDetailActivity.showActivity(getContext(), getData().id + "");
            }
        });
        coverImage = (ImageView) findView(R.id.iv_top);
        titleText = (TextView) findView(R.id.tv_subject_name);
        attentionText = (TextView) findView(R.id.tv_attention_num);
        interestView = (InterestedConcernView) findView(R.id.iv_attention);
    }

    @Override
    public void bind(final SubjectInterestItem data, int position) {
        // Margins are recomputed only when the bound position has changed, so rebinding the same
        // position skips the layout request.
        if (getOldPosition() != position) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Only the final data item, at getDataCount() - 1, gets the 15dp end gap. Every other
            // card is reset to 0 because holders are recycled across positions.
            if (position == getAdapter().getDataCount() - 1) {
                lp.rightMargin = DensityUtils.dp2px(getContext(), 15f);
            } else {
                lp.rightMargin = 0;
            }
            itemView.requestLayout();
        }
        GlideHelper.requestManagerOf(getContext()).load(data.img)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                .into(coverImage);
        titleText.setText(data.name);
        updateAttentionText(data);
        interestView.bind(data.id, data.is_attention);
        // A new listener that captures this item is set on each bind and replaces the previous
        // one.
        interestView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int position, boolean is_attention, boolean showPush) {
                data.is_attention = is_attention;
                if(is_attention){
                    data.attention_num ++;
                    // Both dialog callbacks only dismiss it, and this holder keeps no push state.
                    if (showPush){
                        final PushBindDialog dialog = new PushBindDialog(getContext(), R.style.MyDialog);
                        dialog.setTopicName(data.name);
                        dialog.setTopics("subject_push_" + data.id);
                        dialog.show();
                        dialog.setListener(new PushBindDialog.PushBindCallback() {
                            @Override
                            public void onCancelPush() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPushOpened() {
                                dialog.dismiss();
                            }
                        });
                    }
                }else{
                    // Unfollowing decrements the count, and updateAttentionText clamps a negative
                    // result to zero.
                    data.attention_num --;
                }

                updateAttentionText(data);
            }
        });
    }

    /**
     * Uses the same rules as the header: clamp below zero, show the exact count under 10000,
     * otherwise show count/10000 as a float with attention_w_num, so 15000 shows 1.5.
     */
    private void updateAttentionText(SubjectInterestItem data) {
        if (data.attention_num < 0) {
            data.attention_num = 0;
            attentionText.setText(getContext().getString(R.string.attention_num, data.attention_num));
        } else if (data.attention_num < 10000) {
            attentionText.setText(getContext().getString(R.string.attention_num, data.attention_num));
        } else {
            float num = data.attention_num / 10000f;
            attentionText.setText(getContext().getString(R.string.attention_w_num, num));
        }
    }
}
