/*
 * Binds one short-term card from a ShortChance: cash_time, subject name and description, plus a
 * follow button. The title and the card itself open the subject detail screen, and the description
 * opens the article by article_id. A follow made through a user tap opens the push-notification
 * dialog.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.ShortChanceList;
import com.midenia.choiassociatedpress.talk.widget.ConcernBigView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

/**
 * 短线潜伏模块
 */
@ItemLayout(layoutRes = R.layout.short_lurking_item)
public class ShortLurkingHolder extends BaseViewHolder<ShortChanceList.ShortChance> {
    /**
     * All four views are looked up once in the constructor and kept final; bind only rewrites
     * their contents and listeners.
     */
    private final TextView titleView, briefView, titleView2;
    private final ConcernBigView concernView;

    public ShortLurkingHolder(View itemView) {
        super(itemView);
        titleView = findView(R.id.short_lurking_title);
        briefView = findView(R.id.short_lurking_brif);
        titleView2 = findView(R.id.short_lurking_title2);
        concernView = findView(R.id.short_lurking_concern);
    }

    @Override
    public void bind(final ShortChanceList.ShortChance data, int position) {
        titleView2.setText(data.cash_time);
        titleView.setText(data.subject_name);
        briefView.setText(data.subject_description);
        // subject_id is turned into a string and parsed, so it must be numeric text, or
        // Integer.valueOf throws NumberFormatException.
        concernView.bind(Integer.valueOf("" + data.subject_id), data.is_attention);

        // This title listener is set in addition to the card-wide one below and opens the same
        // screen with the same extras.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标题只能进入主题详情页
                Bundle bundle = new Bundle();
                bundle.putString("subject_path_key", "主题推荐页");
                bundle.putString("subjectId", "" + data.subject_id);
                SubjectDetailActivity.showActivity(itemView.getContext(), bundle);
            }
        });

        briefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article id is passed as a string built from article_id.
                ActivityNavigator.openConsultDeepnessSerialized(itemView.getContext(), "" + data.article_id);
            }
        });


        concernView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int subjectId, boolean isFollow, boolean fromUser) {
                // The follow-page event is logged on every change. Only a change marked fromUser
                // updates is_attention and, when it is a follow, shows the push dialog.
                AnalyticsTracker.openFollowPage(itemView.getContext(), "主题推荐页");
                if (fromUser) {
                    data.is_attention = isFollow;
                    if (isFollow) {
                        //弹窗
                        showPushDialog(data.subject_name, data.subject_id);
                    }
                }
            }
        });


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("subject_path_key", "主题推荐页");
                bundle.putString("subjectId", "" + data.subject_id);
                SubjectDetailActivity.showActivity(itemView.getContext(), bundle);
            }
        });


    }


    /**
     * The dialog is keyed by subject_push_ followed by the subject id. Its listener is attached
     * after show(), and both callbacks only dismiss it.
     */
    private void showPushDialog(String topic, String subject) {
        final PushBindDialog pushDialog = new PushBindDialog(itemView.getContext(), R.style.MyDialog);
        pushDialog.setTopicName(topic);
        pushDialog.setTopics("subject_push_" + subject);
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
}
