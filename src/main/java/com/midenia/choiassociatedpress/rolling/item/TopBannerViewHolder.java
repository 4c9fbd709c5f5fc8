/*
 * Binds a channel record to the top of the list: a banner carousel configured from the bean, and
 * below it a single latest-item row built from bean.rollBarBean. The row shows a time and a brief
 * whose leading bracketed heading is bolded, and it is hidden when the brief is blank. Tapping its
 * icon posts a CountValue event on the default EventBus. Tapping the row opens
 * CommentDetailActivity with the item's id.
 */
package com.midenia.choiassociatedpress.rolling.item;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.BannerLayout;
import com.midenia.choiassociatedpress.rolling.bean.ChannelBean;
import com.midenia.choiassociatedpress.rolling.data.CountValue;

import de.greenrobot.event.EventBus;

@ItemLayout(layoutRes = R.layout.item_depth_top_banner)
public class TopBannerViewHolder extends BaseViewHolder<ChannelBean> {

    private SpannableStringBuilder spannableTitle;
    private Context context;

    public TopBannerViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    @Override
    public void bind(final ChannelBean bean, int position) {
        BannerLayout topBanner = (BannerLayout) findView(R.id.top_bannerLayout);
        // Banner type, assembled flag and channel title are set before setData supplies
        // bannerList, and requestLayout asks the row to measure again.
        topBanner.setBannerType(4);
        topBanner.setAssembled(bean.assembled);
        topBanner.setChannelTitle(bean.channelTitle);
        itemView.requestLayout();

        LinearLayout fl_newst = (LinearLayout) findView(R.id.fl_newst);
        LinearLayout ll_newst = (LinearLayout) findView(R.id.ll_newst);
        ImageView iv_newest_tele = (ImageView) findView(R.id.iv_newest_tele);
        TextView tv_newst_tele = (TextView) findView(R.id.tv_newst_tele);
        TextView tv_time = (TextView) findView(R.id.tv_time);

        topBanner.setData(bean.bannerList);
        // brief stays empty when rollBarBean is null, which later hides fl_newst.
        String brief = "";


        if (bean.rollBarBean != null) {
            tv_time.setText(DateUtils2.formatHourMinute(bean.rollBarBean.ctime));
            brief = bean.rollBarBean.brief;
            // Bold the leading 【...】 heading of the brief.
            if (brief.startsWith("【")) {
                // count is the index of the first closing bracket, and the bold span covers 0 up
                // to count exclusive. For "【AB】cd", count is 3, so the opening bracket and "AB"
                // are bold but the closing bracket is not. If there is no closing bracket, the
                // text view is not updated in this bind.
                int count = brief.indexOf("】");
                if (count != -1) {
                    // The builder is reused across binds and cleared first, so text from the
                    // previous item is dropped before the new brief is appended.
                    if (spannableTitle == null) {
                        spannableTitle = new SpannableStringBuilder();
                    }
                    spannableTitle.clear();
                    spannableTitle.append(brief);
                    StyleSpan span2 = new StyleSpan(Typeface.BOLD);
                    spannableTitle.setSpan(span2, 0, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv_newst_tele.setText(spannableTitle);
                }
            } else {
                tv_newst_tele.setText(brief);
            }
        }

        // A null rollBarBean leaves brief empty, so the isBlank check hides the row in that case
        // as well as for a blank brief.
        fl_newst.setVisibility(StringUtils2.isBlank(brief) ? View.GONE : View.VISIBLE);
        iv_newest_tele.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Posts CountValue(1) for any subscriber on the default bus; this holder itself
                // does not handle the event.
                EventBus.getDefault().post(new CountValue(1));
            }
        });
        ll_newst.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Bundle bundle = new Bundle();

                // rollBarBean is checked at tap time, and without one the bundle carries no
                // article_id.
                if (bean.rollBarBean != null) {
                    bundle.putString("article_id", bean.rollBarBean.id + "");
                }

                AnalyticsTracker.trackNewsArticleView(context, "最新电报");
                ActivityNavigator.startActivityWithBundle(context, CommentDetailActivity.class, bundle);
            }
        });
    }
}
