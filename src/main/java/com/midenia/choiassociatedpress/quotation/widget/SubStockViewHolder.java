/*
 * Binds one NewStockStatus row: name, code, last price with a 元 suffix, daily and cumulative
 * change rates, upDaysNotOpen and tradeDays with a 天 suffix, and the issue date formatted by
 * DateUtils2. Rates of zero or above are red with '+', and rates below zero are green. The daily
 * rate is shown only for status "L". A tap opens StockDetailActivity for the row's symbol unless
 * CommonUtils.isFastClick flags it as a rapid repeat.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.NewStockStatus;

@ItemLayout(layoutRes = R.layout.widget_subsock_listitem)
public class SubStockViewHolder extends BaseViewHolder<NewStockStatus> {

    public SubStockViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(NewStockStatus item, int position) {
        final TextView name=(TextView)findView(R.id.subStock_item_name);
        final TextView code=(TextView)findView(R.id.subStock_item_code);
        TextView price=(TextView)findView(R.id.subStock_item_price);
        TextView rate=(TextView)findView(R.id.subStock_item_radio);
        TextView limits=(TextView)findView(R.id.subStock_item_days);
        TextView riseRate=(TextView)findView(R.id.subStock_item_totalRadio);
        TextView marketDays=(TextView)findView(R.id.subStock_item_marketdays);
        TextView tradeDays=(TextView)findView(R.id.subStock_item_tradedays);
        // The symbol goes into a final local so the anonymous click listener set below can capture
        // it.
        final String symbolCode=item.symbol;
        name.setText(item.name);
        code.setText(symbolCode);
        String changeRate,changeRate1;
        int stringId;
        double changeRateNum=item.change;
        // Only status "L" shows the daily rate. Here zero counts as a rise, so 0 gets the '+'
        // prefix and red, unlike the grid cells, where zero is grey.
        if ("L".equals(item.status)){
            if(changeRateNum>=0){
                stringId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                changeRate= "+" + CommonUtils.formatTwoDecimals(item.change)+"%";
            }else {
                stringId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
                changeRate=CommonUtils.formatTwoDecimals(item.change)+"%";
            }
            rate.setText(changeRate);
            rate.setTextColor(stringId);
        }else{
            stringId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white);
            rate.setText("-.--");
            rate.setTextColor(stringId);
        }
        price.setText(CommonUtils.formatTwoDecimals(item.last)+"元");
        limits.setText(item.upDaysNotOpen+"天");
        // The cumulative change is shown whatever the status, with the same rule: zero or above
        // gets '+' and red.
        if(item.totalChange>=0){
            stringId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
            changeRate1= "+" + CommonUtils.formatTwoDecimals(item.totalChange)+"%";
        }else {
            stringId = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
            changeRate1=CommonUtils.formatTwoDecimals(item.totalChange)+"%";
        }
        riseRate.setText(changeRate1);
        riseRate.setTextColor(stringId);
        marketDays.setText(DateUtils2.formatDate(item.issueData));
        tradeDays.setText(item.tradeDays+"天");
        // The listener is reset on each bind. isFastClick filters rapid repeated taps so a quick
        // double tap does not open the detail screen twice.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isFastClick()){
                    Intent intent=  StockDetailActivity.newIntent(itemView.getContext(),symbolCode);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }

}
