/*
 * Header row above a buyer or seller list. It ignores the entry's data except its type, and sets
 * the column labels for either the buying or the selling side, with amounts given in units of ten
 * thousand.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.quotation.bean.BuyerSellerBean;

public class LeaderBuyerTopItemView extends BaseListItemView<BuyerSellerBean.TraderEntry> {
    TextView nameView;
    TextView moneyView;

    public LeaderBuyerTopItemView(Context context) {
        super(context);
    }

    public LeaderBuyerTopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaderBuyerTopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_buyer_top;
    }

    @Override
    protected void onInflated() {
        nameView = (TextView) findViewById(R.id.tv_name);
        moneyView = (TextView) findViewById(R.id.tv_money);
    }

    @Override
    public void set(@NonNull BuyerSellerBean.TraderEntry traderEntry) {
        super.set(traderEntry);
        // The header uses type 2 for the buy side, while the data rows use type 3. Any other value
        // shows the sell labels.
        if (traderEntry.type == 2) {
            nameView.setText("买入营业部");
            moneyView.setText("买入金额（万）");
        } else {
            nameView.setText("卖出营业部");
            moneyView.setText("卖出金额（万）");
        }

    }
}
