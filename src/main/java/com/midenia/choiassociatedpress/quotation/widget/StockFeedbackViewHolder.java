/*
 * Binds the feedback row of a sector stock list. It makes the item full width with wrapping height
 * and wires the feedback text, so that a tap records an analytics event and opens the feedback
 * screen through ActivityNavigator. The QuoStocks item and position are not used.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

/**
 * 板块页面个股tag中增加反馈
 */
public class StockFeedbackViewHolder extends BaseViewHolder<QuoStocks> {

    /**
     * The context is taken from the item view at construction and reused by the click handler.
     */
    private Context context;

    public StockFeedbackViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    @Override
    public void bindData(QuoStocks quoStocks, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        final TextView textView = (TextView) getView(R.id.quotation_stock_service_feedback);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tracking and navigation are skipped for a rapid repeat tap or when the
                // context is null.
                if (!CommonUtils.isFastClick() && context != null) {
                    AnalyticsTracker.openSectorInnerButton(context, "反馈");
                    ActivityNavigator.openFeedBack(2, context);
                }
            }
        });
    }
}
