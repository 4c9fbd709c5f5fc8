/*
 * Shows a market summary header: four counts from MoveCounts as plain numbers, and its time as a
 * date formatted by DateUtils2.formatChineseDate.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.consult.model.MoveCounts;

/**
 * vip的总结数据
 */
@ItemLayout(layoutRes = R.layout.viewholder_limit_stock_top_summary)
public class VipSummaryHolder extends BaseViewHolder<MoveCounts>{
    private TextView riseNumberSum;
    private TextView riseNumber;
    private TextView fallNumberSum;
    private TextView fallNumber;
    private TextView shareTime;

    /**
     * The views are looked up once here, so bind only sets text on them.
     */
    public VipSummaryHolder(View itemView) {
        super(itemView);
        riseNumberSum = (TextView)findView(R.id.tv_sum_rise_number);
        riseNumber = (TextView)findView(R.id.tv_rise_number);
        fallNumberSum = (TextView)findView(R.id.tv_sum_fall_number);
        fallNumber = (TextView)findView(R.id.tv_fall_number);
        shareTime = (TextView) findView(R.id.share_time);
    }

    @Override
    public void bind(MoveCounts data, int position) {
        // Each count goes through String.valueOf, so the number itself is what appears as text.
        riseNumberSum.setText(String.valueOf(data.lu));
        riseNumber.setText(String.valueOf(data.u5));
        fallNumberSum.setText(String.valueOf(data.ld));
        fallNumber.setText(String.valueOf(data.d5));
        shareTime.setText(DateUtils2.formatChineseDate(data.time));
    }
}
