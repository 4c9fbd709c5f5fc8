/*
 * Binds one recommended subject in the topic ranking: name, a 新 or 热 badge, avatar, follower count
 * and a follow button. The follow listener keeps the item's attention_num and is_push in step with
 * the button and redraws the count. A follow made by the user also logs an event and offers push
 * notifications. Tapping the row opens the subject detail screen.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.CountFormatter;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.SubjectRanking;
import com.midenia.choiassociatedpress.talk.widget.ConcernMediumView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

import java.util.HashMap;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 话题榜-推荐话题
 */
@ItemLayout(layoutRes = R.layout.viewholder_item_recommend_subject)
public class RecommendSubjectHolder extends BaseViewHolder<SubjectRanking.SubjectItem> {
    private TextView title, attentionNumView;
    private CircleImageView circleImage;
    private ConcernMediumView concernView;

    private TextView titleType;

    public RecommendSubjectHolder(View itemView) {
        super(itemView);
        title = findView(R.id.title);
        attentionNumView = findView(R.id.attention_num_tv);
        circleImage = findView(R.id.circle_img);
        concernView = findView(R.id.concern_medium);
        // The border width is fixed once here, while the border colour is set on every bind from
        // the skin resources, so it follows the current skin.
        circleImage.setBorderWidth(DensityUtils.dp2px(getContext(), 3.0F));
        titleType = findView(R.id.title_type);
    }

    @Override
    public void bind(final SubjectRanking.SubjectItem item, final int position) {
        title.setText(item.name);
        // Both badge branches set the background and the text, so a recycled holder never keeps
        // the previous item's badge.
        if (item.isNewSubject) {
            titleType.setBackground(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.shape_new));
            titleType.setText("新");
        } else {
            titleType.setBackground(SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.shape_hot));
            titleType.setText("热");
        }
        circleImage.setBorderColor(SkinCompatResources.getColor(itemView.getContext(), R.color.skin_1A2026_EEEEEE), true);
        // item.id is a string and must parse as an int here, or Integer.valueOf throws
        // NumberFormatException.
        concernView.bind(Integer.valueOf(item.id), item.is_push);
        concernView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int subjectId, final boolean isPush, boolean fromUser) {
                // The count moves by one on every follow change, whether or not fromUser is set.
                // Only a follow made by the user also logs the event and opens the push dialog.
                if (isPush) {
                    item.attention_num++;
                    if (fromUser) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", "全部话题-推荐话题");
                        AnalyticsTracker.trackEventWithParams(itemView.getContext(), "focuson_topics", map);
                        // The dialog is given the topic subject_push_ followed by the subject id,
                        // and both of its callbacks only dismiss it.
                        final PushBindDialog pushDialog = new PushBindDialog(getContext(), R.style.MyDialog);
                        pushDialog.setTopicName(item.name);
                        pushDialog.setTopics("subject_push_" + item.id);
                        pushDialog.show();
                        pushDialog.setListener(new PushBindDialog.PushBindCallback() {
                            @Override
                            public void onCancelPush() {
                                pushDialog.dismiss();
                            }

                            @Override
                            public void onPushOpened() {
                                pushDialog.dismiss();
                            }
                        });
                    }
                } else {
                    item.attention_num--;
                }
                // Storing the new state on the item lets a later rebind show the same follow state
                // and count.
                item.is_push = isPush;
                renderAttentionNum(item);
            }
        });

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(CommonUtils.selectByThemeInt(R.drawable.default_news, R.drawable.default_news_white))
                .error(CommonUtils.selectByThemeInt(R.drawable.default_news, R.drawable.default_news_white))
                .centerCrop()
                .dontAnimate();
        // setDefaultRequestOptions makes these options the defaults of the request manager for
        // this context, and this load then uses them: a theme-chosen placeholder and error image,
        // centre crop and no animation.
        Glide.with(getContext())
                .setDefaultRequestOptions(requestOptions)
                .load(item.img)
                .into(circleImage);
        renderAttentionNum(item);
        // Row taps open SubjectDetailActivity with the string id and a path key naming this list.
        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("subject_path_key", "全部话题-推荐话题");
                bundle.putString("subjectId", item.id);
                SubjectDetailActivity.showActivity(itemView.getContext(), bundle);
            }
        });

    }

    private void renderAttentionNum(SubjectRanking.SubjectItem item) {
        // Called at bind and after each follow change, it shows the formatCompact text for
        // attention_num followed by 人关注.
        attentionNumView.setText(String.format("%s%s", CountFormatter.formatCompact(item.attention_num), "人关注"));
    }
}
