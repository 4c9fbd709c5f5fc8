/*
 * Binds the top summary card of the market-watch page from a MarketSentimentBrief. Each figure is
 * written into its text view and coloured red or green from the current theme by one of three
 * rules. Fund flows and the average change split at zero, the three rates split at 0.5, and market
 * heat splits at 50; the heat split also swaps the heat circle and the progress drawable for the
 * current skin. Rates arrive as fractions and are multiplied by 100 for display.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.quotation.bean.MarketSentimentBrief;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

/**
 * 盯盘-顶部
 */
@ItemLayout(layoutRes = R.layout.widget_tape_top_layout)
public class TapeTopViewHolder extends BaseViewHolder<MarketSentimentBrief> {
    public TapeTopViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(MarketSentimentBrief item, int position) {
        TextView successRate = findView(R.id.quotation_read_tape_limit_percent);
        TextView finallyNum = findView(R.id.quotation_read_tape_limit_up);
        TextView everNum = findView(R.id.quotation_read_tape_limit_open);
        TextView upYestAvChange = findView(R.id.quotation_read_tape_limit_yestShow);
        TextView highOpenRate = findView(R.id.quotation_read_tape_limit_high);
        TextView interestRate = findView(R.id.quotation_read_tape_limit_profit);
        TextView hkshFundflow = findView(R.id.quotation_read_tape_huliuru);
        TextView hkszFundflow = findView(R.id.quotation_read_tape_shenliuru);

        ImageView circle = findView(R.id.quotation_read_tape_circle);
        // Red and green are resolved from the theme once per bind and shared by every colouring
        // step below.
        int red = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
        int green = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
        // A non-negative flow gets red and an explicit plus sign, so zero counts as positive; a
        // negative flow turns green with no added sign.
        if (item.hkshFundflow >= 0) {
            hkshFundflow.setTextColor(red);
            hkshFundflow.setText("+" + ChartFormatter.formatAmount(item.hkshFundflow));
        } else {
            hkshFundflow.setTextColor(green);
            hkshFundflow.setText(ChartFormatter.formatAmount(item.hkshFundflow));
        }
        if (item.hkszFundflow >= 0) {
            hkszFundflow.setTextColor(red);
            hkszFundflow.setText("+" + ChartFormatter.formatAmount(item.hkszFundflow));
        } else {
            hkszFundflow.setTextColor(green);
            hkszFundflow.setText(ChartFormatter.formatAmount(item.hkszFundflow));
        }
        setRateColor(item.successRate, successRate,red,green);
        // successRate is a fraction: 0.62 becomes 62 before formatting and is red because it is at
        // least 0.5.
        successRate.setText(CommonUtils.formatInteger(item.successRate * 100) + "%");
        finallyNum.setText(item.numUpFinally + "");
        everNum.setText(item.numUpEver + "");
        setChangeColor(item.upYestAvChange, upYestAvChange,red,green);
        // The same sign rule as the fund flows applies here with two decimals; the value is not
        // scaled by 100 before the percent suffix, unlike the rates.
        if (item.upYestAvChange >= 0) {
            upYestAvChange.setText("+" + CommonUtils.formatTwoDecimals(item.upYestAvChange) + "%");
        } else {
            upYestAvChange.setText(CommonUtils.formatTwoDecimals(item.upYestAvChange) + "%");
        }
        setRateColor(item.highOpenRate, highOpenRate,red,green);
        highOpenRate.setText(CommonUtils.formatInteger(item.highOpenRate * 100) + "%");
        setRateColor(item.interestRate, interestRate,red,green);
        interestRate.setText(CommonUtils.formatInteger(item.interestRate * 100) + "%");
        double marketHeat = item.marketHeat;
        ProgressBar progressBar = findView(R.id.quotation_read_tape_progress);
        TextView tapeHeat = findView(R.id.quotation_read_tape_heat);
        // Heat below 50 uses green text, circle and bar; 50 and above uses red.
        // ThemeSettings.defaultSkin picks between the default and the white-skin drawable of each
        // colour.
        if (marketHeat < 50) {
            tapeHeat.setTextColor(green);
            circle.setBackgroundResource(R.drawable.readtape_circle_green);
            if (ThemeSettings.defaultSkin) {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.quo_tape_progress));
            } else {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.quo_tape_progress_white));
            }
        } else {
            tapeHeat.setTextColor(red);
            circle.setBackgroundResource(R.drawable.readtape_circle_red);
            if (ThemeSettings.defaultSkin) {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.quo_tape_red_progress));
            } else {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.quo_tape_red_progress_white));
            }
        }
        // Values under 10 get 4 added for the bar only, and the label prints the unadjusted
        // item.marketHeat. For example, a heat of 3.2 gives bar progress 7 (7.2 truncated) and the
        // label 3.2°.
        if (marketHeat < 10) {
            marketHeat = marketHeat + 4;
        }
        progressBar.setProgress((int) marketHeat);
        tapeHeat.setText(CommonUtils.formatOneDecimal(item.marketHeat) + "°");
    }


    /**
     * Colours by sign, with zero and above red and below zero green; it is used for the average
     * change, which centres on zero.
     */
    private void setChangeColor(double changeRate, TextView textView, int red, int green) {
        if (changeRate >= 0) {
            textView.setTextColor(red);
        } else {
            textView.setTextColor(green);
        }
    }

    /**
     * Colours a fraction red at 0.5 or above and green below it, so 0.49 is green and 0.5 is red.
     */
    private void setRateColor(double rate, TextView rateTextView, int red, int green) {
        if (rate >= 0.5) {
            rateTextView.setTextColor(red);
        } else {
            rateTextView.setTextColor(green);
        }
    }


}
