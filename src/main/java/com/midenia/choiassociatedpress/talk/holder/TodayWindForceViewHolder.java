/*
 * Renders one ranked theme entry with a No.N badge, the subject name, a driver line, a stock
 * switcher and a follow button. A row click opens the entry's plate schema when one is set and the
 * subject detail page otherwise. Follow changes are written back into the bound PlateWindForce,
 * and a new follow opens the push-subscription dialog built in showPushDialog.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.FontManager;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.widget.MoveBottomTextView;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.model.WindForceResponse;
import com.midenia.choiassociatedpress.talk.widget.ConcernBigView;
import com.midenia.choiassociatedpress.talk.widget.StockSwitcherView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;

@ItemLayout(layoutRes = R.layout.today_windforce_item)
public class TodayWindForceViewHolder extends BaseViewHolder<WindForceResponse.PlateWindForce> {

    private final ConcernBigView concernView;
    private final MoveBottomTextView numView;
    private final TextView briefView;
    private final TextView subjectTitleView;
    private final StockSwitcherView stockSwitcher;


    public TodayWindForceViewHolder(View itemView) {
        super(itemView);
        subjectTitleView = (TextView) findView(R.id.today_wind_force_title);
        concernView = (ConcernBigView) findView(R.id.today_wind_force_concern);
        numView = (MoveBottomTextView) findView(R.id.left_num_tv);
        stockSwitcher = (StockSwitcherView) findView(R.id.today_wind_force_stock);
        briefView = (TextView) findView(R.id.today_wind_force_brif);
    }

    @Override
    public void bind(final WindForceResponse.PlateWindForce item, int position) {
        // The rank is one-based, so position 0 shows No.1, and the typeface span covers the whole
        // badge text.
        int num = position + 1;
        String strTag = "No." + num;
        SpannableString spanSchoolString = new SpannableString(strTag);
        spanSchoolString.setSpan(FontManager.getInstance(itemView.getContext()).createRollingWidget(), 0, strTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        numView.setTextString(spanSchoolString);
        // 小于等于三，证明在前三名
        if (num > 3) {
            numView.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.shape_theme_num_more));
        } else {
            numView.setBackground(skin.support.content.res.SkinCompatResources.getDrawable(itemView.getContext(), R.drawable.shape_theme_num));
        }

        // The text-bottom offset and fake bold are set on every bind, so every rank gets the same
        // badge text style whatever its background.
        numView.setTextBottom(1);
        numView.setFakeBoldText(true);
        stockSwitcher.setStocks(item.stockses);
        // The brief line is a fixed label and a vertical bar, followed by item.driver as it is.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("驱动 | ");
        ssb.append(item.driver);
        subjectTitleView.setText(item.subject_name);
        briefView.setText(ssb);
        //关注改变监听
        concernView.bind(Integer.valueOf(item.subject_id + ""), item.is_attention);
        // Every callback is tracked as a follow-page event. The bean is updated only on a real
        // change, and the push dialog opens only on a change to followed.
        concernView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int subjectId, boolean isAttention, boolean attentionChanged) {
                AnalyticsTracker.openFollowPage(itemView.getContext(), "主题推荐页");
                if (!attentionChanged) return;
                item.is_attention = isAttention;
                if (isAttention) {
                    showPushDialog(item.subject_name, item.subject_id);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.logError("主题推荐   主题推荐item");
                // isFastClick drops a tap that comes too soon after the previous one, so a double
                // tap does not open two pages.
                if (CommonUtils.isFastClick()) return;
                // A plateSchema that StringUtils2 finds not blank goes through SchemeRouter;
                // otherwise the subject detail page opens with the theme recommendation path and
                // the subject id as text.
                if ((StringUtils2.isNotBlank(item.plateSchema))) {
                    SchemeRouter.openUrl(item.plateSchema, itemView.getContext());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("subject_path_key", "主题推荐页");
                    bundle.putString("subjectId", item.subject_id + "");
                    SubjectDetailActivity.showActivity(itemView.getContext(), bundle);
                }
            }
        });
    }

    /**
     * Builds and shows the push-subscription dialog for one subject with the topic subject_push_
     * followed by the id, so id 8 gives subject_push_8; both callbacks only dismiss it.
     */
    private void showPushDialog(final String subjectName, final String subjectId) {
        final PushBindDialog pushBindDialog = new PushBindDialog(
                itemView.getContext(), R.style.MyDialog);
        pushBindDialog.setTopicName(subjectName);
        pushBindDialog.setTopics("subject_push_" + subjectId);
        pushBindDialog.show();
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
