/*
 * Binds one row of the pushed-articles history list from a HistoryArticle and routes taps by the
 * item's type. A type of -1 marks a rolling news item: it shows its content and a roll tag and
 * opens a comment detail. Types 20000 to 30000 open in the browser, and every other type opens the
 * serialized deep-read screen. bind sets each optional view's visibility on every call, so
 * recycled rows never keep stale state.
 */
package com.midenia.choiassociatedpress.history.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.TimeFormatUtils;
import com.midenia.choiassociatedpress.history.model.HistoryArticle;

/**
 * The type Push history view holder.
 */
@ItemLayout(layoutRes = R.layout.item_push_history)
public class PushHistoryViewHolder extends BaseViewHolder<HistoryArticle> {

    private TextView titleView;
    private TextView timeView;
    private TextView buyNumView;
    private TextView authorView;
    private View rollTagView;

    /**
     * Instantiates a new Push history view holder.
     *
     * @param itemView the item view
     */
    public PushHistoryViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.tv_title);
        timeView = (TextView) findView(R.id.tv_time);
        buyNumView = (TextView) findView(R.id.tv_buy_num);
        authorView = (TextView) findView(R.id.tv_author);
        rollTagView = findView(R.id.tv_roll_tag);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryArticle item = getData();
                // Routing checks -1 first, then the inclusive range. Type 20000 or 30000 opens the
                // browser, while 30001, like any other negative type, falls through to the last
                // branch.
                if (item.type == -1) {
                    ActivityNavigator.openCommentDetailById(getContext(), item.articleId + "");
                } else if ( item.type >= 20000 && item.type <= 30000){
                    ActivityNavigator.openBrowserForArticle(getContext(), item.articleId);
                } else {
                    ActivityNavigator.openConsultDeepnessSerialized(getContext(), item.articleId + "");
                }
            }
        });
    }

    @Override
    public void bind(HistoryArticle data, int position) {
        // The displayed time comes from sortScore, not saveTime.
        timeView.setText(TimeFormatUtils.formatTime(data.sortScore));
        // The unlock count shows only when positive. For example, buyNum 12 shows "12人解锁", and 0
        // hides the view.
        if (data.buyNum > 0) {
            buyNumView.setText(data.buyNum + "人解锁");
            buyNumView.setVisibility(View.VISIBLE);
        } else {
            buyNumView.setVisibility(View.GONE);
        }
        if (data.type == -1) {
            titleView.setText(data.content);
            authorView.setVisibility(View.GONE);
            rollTagView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(data.title);
            // A null or empty author hides the line instead of showing the prefix alone.
            if (!TextUtils.isEmpty(data.author)) {
                authorView.setText("来自 " + data.author);
                authorView.setVisibility(View.VISIBLE);
            } else {
                authorView.setVisibility(View.GONE);
            }
            rollTagView.setVisibility(View.GONE);
        }
    }

}
