/*
 * Renders one tile of a horizontal strip and picks one of three layouts from the SubjectBrief's
 * type: type 1 is a fixed entry tile with a tag image, type 2 is a fixed entry tile that checks
 * login, and any other type shows a real subject with its image, name and follow circle. Holders
 * are recycled, so each branch of bind sets the visibility of the views it toggles instead of
 * relying on the previous binding. Follow changes are written back into the bound SubjectBrief. A
 * new follow also sends an analytics event and opens a push-subscription dialog.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.main.holder.IndexPair;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.SubjectTalkActivity;
import com.midenia.choiassociatedpress.talk.model.SubjectBrief;
import com.midenia.choiassociatedpress.talk.widget.CardViewToRoundImageView;
import com.midenia.choiassociatedpress.talk.widget.ConcernCircleView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@ItemLayout(layoutRes = R.layout.concern_horizontail_item)
public class ConcernHorizontalItemViewHolder extends BaseViewHolder<SubjectBrief> {
    private final TextView titleView;
    /**
     * Taken from the item view in the constructor and used by the follow callback for analytics
     * and the dialog; the click handlers call itemView.getContext() instead.
     */
    private Context context;
    private final CardViewToRoundImageView roundImageView;
    private final ConcernCircleView concernCircleView;
    private final TextView concernTitleView;
    private final ImageView tagImageView;

    public ConcernHorizontalItemViewHolder(View view) {
        super(view);
        context = view.getContext();
        titleView = (TextView) findView(R.id.item_concern_title);
        roundImageView = (CardViewToRoundImageView) findView(R.id.roundView);
        concernCircleView = (ConcernCircleView) findView(R.id.concernView);
        concernTitleView = (TextView) findView(R.id.concern_title);
        tagImageView = (ImageView) findView(R.id.image_tag);
    }

    @Override
    public void bind(final SubjectBrief concernHorizontalBean, int position) {
        // Neither fixed tile sets the round image's visibility; it stays visible because only the
        // subject branch sets it, and that branch sets it to VISIBLE.
        if (concernHorizontalBean.type == 1) {
            tagImageView.setVisibility(View.VISIBLE);
            concernTitleView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            concernCircleView.setVisibility(View.GONE);

            tagImageView.setImageResource(R.drawable.all_talk_tag);
            concernTitleView.setText("全部话题");
            // The cover is hidden on both fixed tiles and shown again only in the subject branch,
            // so a recycled view cannot keep the wrong cover state.
            roundImageView.hideCover();

            roundImageView.setImageResource(R.drawable.all_talk_bg);
            roundImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts a sticky IndexPair with begin and end both 1; because it is sticky, a
                    // subscriber that registers after the click still receives the latest pair.
                    IndexPair pair = new IndexPair();
                    pair.begin = 1;
                    pair.end = 1;
                    EventBus.getDefault().postSticky(pair);
                }
            });
        } else if (concernHorizontalBean.type == 2) {
            roundImageView.hideCover();
            tagImageView.setVisibility(View.GONE);
            concernTitleView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            concernCircleView.setVisibility(View.GONE);

            roundImageView.setImageResource(R.drawable.my_concern_bg);
            concernTitleView.setText("我的关注");
            roundImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users open SubjectTalkActivity and everyone else opens
                    // UserLoginActivity; nothing here reopens SubjectTalkActivity after the login.
                    if (UserSession.isLoggedIn()) {
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), SubjectTalkActivity.class));
                    } else {
                        itemView.getContext().startActivity(new Intent(itemView.getContext(), UserLoginActivity.class));
                    }
                }
            });
        } else {
            tagImageView.setVisibility(View.GONE);
            concernTitleView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            concernCircleView.setVisibility(View.VISIBLE);
            roundImageView.setVisibility(View.VISIBLE);

            // The id is turned into text and parsed back to an int, so 42 becomes "42" and then
            // 42; an id whose text is not a plain integer throws NumberFormatException while
            // binding.
            concernCircleView.bind(Integer.valueOf(concernHorizontalBean.id + ""), concernHorizontalBean.is_attention);
            // The placeholder is chosen by the current theme, and the image is center-cropped into
            // the inner ImageView of the rounded card.
            GlideHelper.requestManagerOf(itemView.getContext()).load(concernHorizontalBean.img).centerCrop()
                    .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white)).into(roundImageView.getImageView());
            roundImageView.showCover();
            titleView.setText(concernHorizontalBean.name);
            concernCircleView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
                @Override
                public void onFollowChanged(int subjectId, boolean isAttention, boolean attentionChanged) {
                    // Writing the new state back into the bean keeps a later rebind of this
                    // position in step with the follow circle without reloading the list.
                    concernHorizontalBean.is_attention = isAttention;
                    // The dialog opens only on a real change to followed; an unfollow, or a
                    // callback that reports no change, just updates the bean.
                    if (attentionChanged && isAttention) {
                        Map<String, Object> eventObject = new HashMap<>();
                        eventObject.put("path", "关注页");
                        AnalyticsTracker.trackEventWithParams(context, "focuson_topics", eventObject);
                        final PushBindDialog pushBindDialog = new PushBindDialog(context, R.style.MyDialog);
                        pushBindDialog.setTopicName(concernHorizontalBean.name);
                        // The push topic is the subject id behind a fixed prefix, so id 7 gives
                        // subject_push_7.
                        pushBindDialog.setTopics("subject_push_" + concernHorizontalBean.id);
                        pushBindDialog.show();
                        // Both outcomes only dismiss the dialog, so this holder does nothing more
                        // with the user's choice.
                        pushBindDialog.setListener(new PushBindDialog.PushBindCallback() {
                            @Override
                            public void onCancelPush() {
                                pushBindDialog.dismiss();
                            }

                            @Override
                            public void onPushOpened() {
                                pushBindDialog.dismiss();
                            }
                        });
                    }
                }
            });
            roundImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle carries the entry-path label and the subject id as text under the
                    // two keys SubjectDetailActivity.showActivity receives.
                    Bundle bundle = new Bundle();
                    bundle.putString("subject_path_key", "首页关注");
                    bundle.putString("subjectId", concernHorizontalBean.id + "");
                    SubjectDetailActivity.showActivity(itemView.getContext(), bundle);
                }
            });
        }
    }
}
