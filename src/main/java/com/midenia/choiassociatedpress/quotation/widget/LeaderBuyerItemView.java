/*
 * Shows one buyer or seller row: the trader name, the amount, and that amount as a percent of the
 * total amount. A type of 3 takes the buy side in red, and any other type takes the sell side in
 * green. Colors are read directly from resources rather than through the theme helper used
 * elsewhere.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.quotation.bean.BuyerSellerBean;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

public class LeaderBuyerItemView extends BaseListItemView<BuyerSellerBean.TraderEntry> {

    TextView nameView;
    TextView moneyView;
    TextView changeView;

    public LeaderBuyerItemView(Context context) {
        super(context);
    }

    public LeaderBuyerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaderBuyerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_leader_buyer;
    }

    @Override
    protected void onInflated() {
        nameView = (TextView) findViewById(R.id.tv_name);
        moneyView = (TextView) findViewById(R.id.tv_money);
        changeView = (TextView) findViewById(R.id.tv_change);
    }

    @Override
    public void set(@NonNull BuyerSellerBean.TraderEntry traderEntry) {
        super.set(traderEntry);
        // Only type 3 is treated as a buyer. Any other type value falls into the sell branch.
        if (traderEntry.type == 3) {
            //买入
            moneyView.setTextColor(getResources().getColor(R.color.skin_common_red));
            changeView.setTextColor(getResources().getColor(R.color.skin_common_red));
            nameView.setText(traderEntry.name);
            // A negative value shows "--". The amount is formatted from the raw value rather than
            // from the double.
            if (traderEntry.buy.getDoubleValue() >= 0) {
                String stockBuyMoneyStr = ChartFormatter.formatMoney(traderEntry.buy.getValue());
                moneyView.setText(stockBuyMoneyStr);
            } else {
                moneyView.setText("--");
            }
            // The percent needs both values present and non-negative. Otherwise "--%" is shown.
            if (traderEntry.amt.isEmpty() || traderEntry.amt.getDoubleValue() < 0 ||
                    traderEntry.buy.isEmpty() || traderEntry.buy.getDoubleValue() < 0) {
                changeView.setText("--%");
            } else {
                // For example, a buy of 250 and a total of 1000 gives 250 / 1000 × 100 = 25, shown
                // as "25.00%".
                Double d = traderEntry.buy.getDoubleValue() / traderEntry.amt.getDoubleValue() * 100;
                changeView.setText(CommonUtils.formatNumber(d, "0.00") + "%");
            }
        } else {
            //卖出
            moneyView.setTextColor(getResources().getColor(R.color.skin_common_green));
            changeView.setTextColor(getResources().getColor(R.color.skin_common_green));
            nameView.setText(traderEntry.name);
            // Same rules as the buy branch, applied to the sell value.
            if (traderEntry.sell.getDoubleValue() >= 0) {
                String stockBuyMoneyStr = ChartFormatter.formatMoney(traderEntry.sell.getValue());
                moneyView.setText(stockBuyMoneyStr);
            } else {
                moneyView.setText("--");
            }
            if (traderEntry.amt.isEmpty() || traderEntry.amt.getDoubleValue() < 0 ||
                    traderEntry.sell.isEmpty() || traderEntry.sell.getDoubleValue() < 0) {
                changeView.setText("--%");
            } else {
                Double d = traderEntry.sell.getDoubleValue() / traderEntry.amt.getDoubleValue() * 100;
                changeView.setText(CommonUtils.formatNumber(d, "0.00") + "%");
            }
        }

    }
}
