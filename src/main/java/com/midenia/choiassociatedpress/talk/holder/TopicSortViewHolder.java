/*
 * Binds a topic card in a topic-category list: round cover image, title, follower count and follow
 * button. bindData looks up its views on every call and stores the count TextView in a field, so
 * updateConcernText can reach it from the follow callback. A follow change adjusts the local
 * count. When the follow view asks for push, the change goes to the MultiTypeAdapter's item click
 * listener with code 1001 instead of being stored here. Tapping the card opens the subject detail
 * screen with the id and a path label in a Bundle.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.CountFormatter;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.widget.circleImageView.CircleImageView;
import com.midenia.choiassociatedpress.rolling.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.SubjectCard;
import com.midenia.choiassociatedpress.talk.widget.ConcernMediumView;
import com.midenia.choiassociatedpress.talk.widget.EllipsisEndTextView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

import java.util.HashMap;
import java.util.Map;

public class TopicSortViewHolder extends BaseViewHolder<SubjectCard> {
    private Context context;
    /**
     * Reassigned in every bindData call and read by updateConcernText.
     */
    private TextView concernText;

    public TopicSortViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bindData(SubjectCard item, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) adapter;
        EllipsisEndTextView titleText = (EllipsisEndTextView) getView(R.id.talk_sort_title);
        concernText = (TextView) getView(R.id.talk_sort_concern);
        CircleImageView imageView = (CircleImageView) getView(R.id.talk_sort_image);
        ConcernMediumView concernView = (ConcernMediumView) getView(R.id.concern_image);

        // The id goes through a string into Integer.valueOf, so it must be a valid int or a
        // NumberFormatException is thrown.
        concernView.bind(Integer.valueOf("" + item.id), item.is_attention);
        updateConcernText(item);

        imageView.setBorderWidth(DensityUtils.dp2px(context, 3f));
        imageView.setBorderColor(CommonUtils.getThemeColor(context, R.color.skin_1A2026_EEEEEE, R.color.skin_1A2026_EEEEEE_white), true);

        concernView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int changedPosition, boolean is_attention, boolean showPush) {
                SubjectCard data = item;
                // Following records a focuson_topics event. The count moves by one in either
                // direction.
                if (is_attention) {
                    Map<String, Object> params = new HashMap<String,Object>();
                    params.put("path", "全部话题-话题分类 ");
                    AnalyticsTracker.trackEventWithParams(itemView.getContext(),"focuson_topics",params);
                    data.attention_num++;
                } else {
                    data.attention_num--;
                }
                updateConcernText(data);
                // When push is to be offered, is_attention is left unchanged here and the
                // adapter's listener gets the item, its bind position and code 1001. Otherwise the
                // new follow state is stored on the item directly.
                if (showPush) {
                    if( multiTypeAdapter.itemClickListener != null){
                        multiTypeAdapter.itemClickListener.onItemClick(item, position, 1001);
                    }
                } else {
                    item.is_attention = is_attention;
                }
            }
        });

        // No image request is made when the item has no image URL.
        if (TextUtils.isEmpty(item.img) == false){
            RequestOptions options = new RequestOptions().centerCrop()
                    .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate();
            // applyDefaultRequestOptions sets these options as defaults on the request manager
            // from Glide.with(context), not only on this single load.
            Glide.with(context).applyDefaultRequestOptions(options).load(item.img).into(imageView);
        }

        titleText.setText(item.name);
        // The Bundle carries subject_path_key and subjectId, with the id converted to a string.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("subject_path_key", "全部话题-话题分类");
                bundle.putString("subjectId", item.id + "");
                SubjectDetailActivity.showActivity(itemView.getContext(), bundle);
            }
        });
    }

    /**
     * CountFormatter.formatCompact shortens the count, and the fixed follower suffix is appended
     * to it.
     */
    private void updateConcernText(SubjectCard data) {
        concernText.setText(String.format("%s%s", CountFormatter.formatCompact(data.attention_num), "人关注"));
    }
}
