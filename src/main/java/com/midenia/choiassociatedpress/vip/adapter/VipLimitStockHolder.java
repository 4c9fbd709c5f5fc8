/*
 * Renders one limit-up stock row: name, upper-cased code, rise time, count, reason and a strength
 * icon. Missing text and a zero count show "--", and the bottom line is hidden on the last data
 * row.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;

import java.util.Date;

import platform.util.DateFormatter;

@ItemLayout(layoutRes = R.layout.viewholder_limit_stock)
public class VipLimitStockHolder extends BaseViewHolder<StockUpItem> {

    private TextView nameView;
    private TextView codeView;
    private TextView daysView;
    private TextView briefView;
    private TextView timeView;
    private ImageView strengthView;
    private View lineView;

    public VipLimitStockHolder(View itemView) {
        super(itemView);
        nameView = (TextView) findView(R.id.tv_stock_name);
        codeView = (TextView) findView(R.id.tv_stock_code);
        daysView = (TextView) findView(R.id.tv_days);
        briefView = (TextView) findView(R.id.tv_brif);
        timeView = (TextView) findView(R.id.tv_time);
        strengthView = (ImageView) findView(R.id.iv_strength);
        lineView = findView(R.id.line_view);
    }

    @Override
    public void bind(StockUpItem data, int position) {
        // TextUtils.isEmpty treats both null and "" as missing, so either shows "--".
        if (TextUtils.isEmpty(data.stockName)) {
            nameView.setText("--");
        } else {
            nameView.setText(data.stockName);
        }

        if (TextUtils.isEmpty(data.stockCode)) {
            codeView.setText("--");
        } else {
            codeView.setText(data.stockCode.toUpperCase());
        }
        // upTime is in seconds and is scaled in long arithmetic to milliseconds for Date; for
        // example, 3600 becomes 3,600,000 ms, and only hour and minute are shown.
        timeView.setText(DateFormatter.format(new Date(data.upTime * 1000L), "HH:mm"));

        // A zero count is shown as "--" rather than 0.
        if (data.upFreq == 0) {
            daysView.setText("--");
        } else {
            daysView.setText(String.valueOf(data.upFreq));
        }

        briefView.setText(data.upReason);
        // Weights 1, 2 and 3 pick the weak, medium and strong icons; any other value, including 0,
        // falls back to the medium icon.
        if (data.weight == 1) {
            setStrengthImage(strengthView, R.drawable.stock_weak_white);
        } else if (data.weight == 2) {
            setStrengthImage(strengthView, R.drawable.stock_medium_white);
        } else if (data.weight == 3) {
            setStrengthImage(strengthView, R.drawable.stock_strong_white);
        } else {
            setStrengthImage(strengthView, R.drawable.stock_medium_white);
        }

        // Measured against getDataCount; with 3 stocks, the row at position 2 is last and hides
        // its line.
        if ((position + 1) == getAdapter().getDataCount()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A thin wrapper around setImageResource.
     */
    private void setStrengthImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
