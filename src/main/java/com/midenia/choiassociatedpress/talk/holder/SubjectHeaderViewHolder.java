/*
 * Binds the header of a subject detail screen: cover image, name, description, follower count,
 * follow button, push toggle and an optional quote panel. The cover and top-area height are set
 * only on the first bind, tracked by contentLoaded. Text, counts and icons are refreshed on every
 * bind. Follow changes and push toggles edit the bound SubjectDetail in place and redraw the count
 * and icon, so model and view stay in step without a rebind. A successful push toggle also posts a
 * CountFlag on the default EventBus.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.rolling.push.TopicUtils;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.PushBindTask;
import com.midenia.choiassociatedpress.talk.model.SubjectDetail;
import com.midenia.choiassociatedpress.talk.state.CountFlag;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;
import com.midenia.choiassociatedpress.talk.widget.SubjectQuoView;
import com.midenia.choiassociatedpress.talk.widget.spannableTextView.span.ImageSpannableTextView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

@ItemLayout(layoutRes = R.layout.item_subject_head)
public class SubjectHeaderViewHolder extends BaseViewHolder<SubjectDetail> {
    private ImageView coverImage;
    private TextView nameText;
    private ImageSpannableTextView descriptionText;
    private TextView attentionNumText;
    private SubjectFollowView followView;
    /**
     * Starts true and is cleared on the first bind, so the cover load and top-layout sizing run
     * once per holder.
     */
    private boolean contentLoaded = true;
    private ImageView pushIcon;
    private RelativeLayout topView;
    private SubjectQuoView quoView;

    public SubjectHeaderViewHolder(View itemView) {
        super(itemView);
        Log.d("SubjectQuoView", "SubjectHeaderViewHolder");

        coverImage = (ImageView) findView(R.id.iv_head_bg);
        pushIcon = (ImageView)findView(R.id.iv_push_icon);
        nameText = (TextView) findView(R.id.tv_subject_name);
        descriptionText = (ImageSpannableTextView) findView(R.id.tv_description);
        attentionNumText = (TextView) findView(R.id.tv_attention_num);
        followView = (SubjectFollowView) findView(R.id.iv_attention);
        topView = (RelativeLayout) findView(R.id.subject_head_topView);
        quoView = (SubjectQuoView) findView(R.id.subject_quo_float_view);
        // Hidden until updateTopLayout finds plate data to show.
        quoView.setVisibility(View.GONE);
        // Registered once in the constructor, so it reads the current model through getData()
        // instead of capturing a bound item.
        followView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int position, boolean is_attention, boolean showPush) {
                AnalyticsTracker.openFollowPage(getContext(), "话题详情页");
                SubjectDetail data = getData();
                data.is_attention = is_attention;
                // Following turns push off and shows the push-off icon, then may offer the push
                // dialog. Unfollowing also turns push off and hides the icon.
                if (is_attention){
                    data.is_push = false;
                    // The count moves by one locally. updateAttentionText below clamps it to zero
                    // if it goes negative.
                    data.attention_num ++;
                    pushIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.talk_sort_no_push, R.drawable.talk_sort_no_push_white));
                    pushIcon.setVisibility(View.VISIBLE);
                    if (showPush) {
                        final PushBindDialog dialog = new PushBindDialog(getContext(), R.style.MyDialog);
                        dialog.setTopicName(data.name);
                        // The topic key has the form subject_push_<id>, the same key that
                        // togglePush sends to PushBindTask.
                        dialog.setTopics("subject_push_" + data.id);
                        dialog.show();
                        // Cancelling only closes the dialog, so push stays off as set above.
                        dialog.setListener(new PushBindDialog.PushBindCallback() {
                            @Override
                            public void onCancelPush() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPushOpened() {
                                dialog.dismiss();
                                // In this path only the model flag and the icon are updated.
                                getData().is_push = true;
                                pushIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.talk_sort_push, R.drawable.talk_sort_push_white));
                            }
                        });
                    }
                }else{
                    data.is_push = false;
                    data.attention_num --;
                    pushIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.talk_sort_no_push, R.drawable.talk_sort_no_push_white));
                    pushIcon.setVisibility(View.GONE);
                }

                updateAttentionText(data);
            }
        });
        pushIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePush();
            }
        });
    }


    /**
     * Requests the opposite of the current is_push for the bound subject. The model changes only
     * after the request succeeds. A uid of -1 means there is no user id, and the tap does nothing.
     */
    private void togglePush() {
        int uid = TopicUtils.getUid();
        if (uid != -1) {
            final SubjectDetail subject = getData();
            // The subject is captured when the user taps, so the result applies to that subject
            // even if the holder is rebound before the task finishes.
            new PushBindTask(uid, "subject_push_" + subject.id, !subject.is_push) {

                @Override
                protected void onPostExecute(String o) {
                    onResult(o);
                }

                @Override
                protected void onResult(String data) {
                    // A non-blank result is treated as a failure message. A null or blank result
                    // counts as success.
                    if(StringUtils2.isNotBlank(data)){
                        ToastUtils.showToast(getContext(), "绑定失败,请稍候重试");
                    }else {
                        subject.is_push = !subject.is_push;
                        updatePushIcon(subject.is_push);
                        ToastUtils.showToast(getContext(), subject.is_push ? "已开启推送" : "已关闭推送");
                        // count carries the subject id and enabled carries the new push state, so
                        // CountFlag subscribers can update their own views.
                        CountFlag countFlag = new CountFlag();
                        countFlag.count = subject.id;
                        countFlag.enabled = subject.is_push;
                        EventBus.getDefault().post(countFlag);
                    }
                }
            }.execute();

        }
    }

    @Override
    public void bind(SubjectDetail data, int position) {
        Log.d("SubjectQuoView", "setContent");
        Context context = getContext();
        // Later binds keep the cover and top height chosen on the first bind.
        if (contentLoaded) {
            contentLoaded = false;
            GlideHelper.requestManagerOf(context).load(data.img).centerCrop()
                    .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                    .into(coverImage);
            updateTopLayout(itemView.getContext(), data);
        }
        nameText.setText(data.name);
        // The description is placed into the subject_description string resource and drawn after
        // an orange vertical-line icon.
        descriptionText.setIconAndText(R.drawable.orange_vertical_line,
                context.getString(R.string.subject_description, data.description));
        updateAttentionText(data);
        // Changes the follow view reports come back through the listener set in the constructor.
        followView.bind(data.id, data.is_attention);

        // The push icon is shown only for followed subjects, the same rule the follow listener
        // applies.
        if (data.is_attention){
            pushIcon.setVisibility(View.VISIBLE);
            updatePushIcon(data.is_push);
        }else{
            pushIcon.setVisibility(View.GONE);
        }

        bindQuoView(data);
    }

    /**
     * The top area is 200dp tall, or 230dp when plate data exists so the quote panel fits. A new
     * MATCH_PARENT-width params object replaces the view's current params.
     */
    private void updateTopLayout(Context context, SubjectDetail data) {
        int viewHeight = DensityUtils.dp2px(context, 200f);
        if(null == data || null == data.plate){
            quoView.setVisibility(View.GONE);
        }else{
            viewHeight = DensityUtils.dp2px(context, 230f);
            quoView.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight);
        topView.setLayoutParams(lp);
    }

    /**
     *   绑定数据
     */
    private void bindQuoView(SubjectDetail data){
        // Without plate data nothing is bound, and the panel keeps the visibility updateTopLayout
        // gave it.
        if(null == data || null == data.plate){
            return;
        }
        quoView.setPlatData(data.plate);
        // Tapping the count only records a section_details analytics event, with the path set to
        // the article label.
        quoView.setCountOnClickListener(new SubjectQuoView.OnCountClickListener() {
            @Override
            public void onClick2(View v) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("path", "文章");
                AnalyticsTracker.trackEventWithParams(getContext(),"section_details",params);
            }
        });

    }

    /**
     * Picks the push-on or push-off drawable, each in a default and a white theme variant.
     */
    private void updatePushIcon(boolean isPush) {
        if (isPush){
        /* 已开启推送样式 */
            pushIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.talk_sort_push, R.drawable.talk_sort_push_white));
        }else{
        /* 未推送样式 */
            pushIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.talk_sort_no_push, R.drawable.talk_sort_no_push_white));

        }
    }


    /**
     * A negative count is clamped to zero in the model and shown as 0. A count under 10000 is
     * shown exactly. From 10000 up it is shown in units of ten thousand with attention_w_num, so
     * 25000 becomes 2.5.
     */
    private void updateAttentionText(SubjectDetail data) {
        if (data.attention_num < 0) {
            data.attention_num = 0;
            attentionNumText.setText(getContext().getString(R.string.attention_num, 0));
        } else if (data.attention_num < 10000) {
            attentionNumText.setText(getContext().getString(R.string.attention_num, data.attention_num));
        } else {
            // Float division keeps the fraction: 12345 gives 1.2345, and the string resource
            // decides how it is rounded.
            float num = data.attention_num / 10000f;
            attentionNumText.setText(getContext().getString(R.string.attention_w_num, num));
        }
    }

    /**
     * Exposes the quote panel so the owning screen can reach it directly.
     */
    public SubjectQuoView getQuoView() {
        return quoView;
    }
}
