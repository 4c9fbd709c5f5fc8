/*
 * Binds one stock record to a list row: name and code, a change percentage and last price coloured
 * by direction, two columns whose content depends on stickyType, an optional reason line with an
 * icon, and a click that opens the stock detail screen. Each colour comes from
 * CommonUtils.getThemeColor given a pair of colour resources. Each bind looks the views up again
 * and replaces the click listener, so a recycled row takes this stock's code.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;
import com.midenia.choiassociatedpress.talk.widget.spannableTextView.span.ImageSpannableTextView;

/**
 * 股市风向标停牌和涨跌停
 *
 */
@ItemLayout(layoutRes = R.layout.widget_market_vane_listitem)
public class MarketVaneHolder extends BaseViewHolder<StockDetail> {

    public MarketVaneHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(StockDetail stock, int position) {
        TextView market_item_stock_name = findView(R.id.market_item_stock_name);
        TextView market_item_stock_code = findView(R.id.market_item_stock_code);
        TextView market_item_radio = findView(R.id.market_item_radio);
        TextView market_item_price = findView(R.id.market_item_price);
        TextView market_item_right = findView(R.id.market_item_right);
        TextView market_item_center = findView(R.id.market_item_center);
        //股票代码
        final String stockCode = stock.symbol;
        //股票名称
        market_item_stock_name.setText(stock.stockName);
        //股票代码
        market_item_stock_code.setText(stockCode);
        int style;
        //涨跌幅
        String ratioStr = "";
        double ratio = stock.change;
        // Only status "L" reaches the coloured branches; any other status, null included, shows
        // grey "-.--" in place of the change. A change of exactly 0 takes the red branch and gets
        // a plus sign.
        if (!"L".equals(stock.status)) {
            style = CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white);
            ratioStr = "-.--";
        } else if (ratio >= 0) {
            style = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
            ratioStr = "+" + CommonUtils.formatTwoDecimals(ratio) + "%";
        } else {
            style = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
            ratioStr = CommonUtils.formatTwoDecimals(ratio) + "%";
        }
        // The same colour goes to both the ratio and the price, so the two always follow the
        // direction of the change.
        market_item_radio.setTextColor(style);
        market_item_price.setTextColor(style);
        market_item_radio.setText(ratioStr);
        //股票的最新价
        market_item_price.setText(CommonUtils.formatTwoDecimals(stock.last));
        // Stays 0 when tradeDays is 0 or less, so the division never runs with a zero divisor; it
        // also stays 0 if the division throws IllegalAccessException.
        double bigDiv = 0;
        if (stock.tradeDays > 0) {
            try {
                bigDiv = DecimalMath.divideRoundHalfUp(stock.limitUpDays, stock.tradeDays, 2);
            } catch (IllegalAccessException e) {
                // 忽略，bigDiv 保持为 0
            }
            Log.d("MarketVaneHolder", "Bigdiv=" + bigDiv);
        }
        // stickyType picks what the centre and right columns show: 0 is time and b1Rate as a
        // percent, 1 is time and the formatted amount, 2 is turnover and days with limit-up count,
        // 3 is turnover and the consecutive count, 4 is turnover and time. Any other value leaves
        // both columns with whatever text the view already held.
        switch (stock.stickyType) {
            case 0:
                //时间
                market_item_center.setText(DateUtils2.formatHourMinute(stock.stime));
                //封停率
                market_item_right.setText(CommonUtils.formatTwoDecimals(stock.b1Rate * 100) + "%");
                break;
            case 1:
                //时间
                market_item_center.setText(DateUtils2.formatHourMinute(stock.stime));
                //成交额
                market_item_right.setText(ChartFormatter.formatAmount(stock.amt));
                break;
            case 2:
                //换手率
                market_item_center.setText(CommonUtils.formatTwoDecimals(stock.tr) + "%");
                //天数和涨停次数
                market_item_right.setText(stock.tradeDays + "天" + stock.limitUpDays + "涨停");
                break;
            case 3:
                //换手率
                market_item_center.setText(CommonUtils.formatTwoDecimals(stock.tr) + "%");
                //连板数
                market_item_right.setText(stock.upConsecutive + "");
                break;
            case 4:
                //换手率
                market_item_center.setText(CommonUtils.formatTwoDecimals(stock.tr) + "%");
                //时间
                market_item_right.setText(DateUtils2.formatHourMinute(stock.stime));
                break;
            default:
                break;
        }
        //原因
        ImageSpannableTextView reasonTextView = findView(R.id.market_item_stock_reason);
        String reason = stock.reason;
        // A blank reason hides the view with GONE so it takes no space; otherwise a leading space
        // separates the text from the icon.
        if (StringUtils2.isNotBlank(reason)) {
            reasonTextView.setIconAndText(R.drawable.market_reason_icon, " " + reason);
            reasonTextView.setVisibility(View.VISIBLE);
        } else {
            reasonTextView.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens only when CommonUtils.isFastClick returns false.
                if (!CommonUtils.isFastClick()) {
                    Intent intent = StockDetailActivity.newIntent(itemView.getContext(), stockCode);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }
}
