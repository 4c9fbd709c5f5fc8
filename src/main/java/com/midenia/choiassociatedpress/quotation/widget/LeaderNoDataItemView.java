/*
 * Placeholder row for a list with nothing to show, which displays the entry's name as its message.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.midenia.choiassociatedpress.quotation.bean.BuyerSellerBean;

public class LeaderNoDataItemView extends BaseListItemView<BuyerSellerBean.TraderEntry> {

    TextView msgView;

    public LeaderNoDataItemView(Context context) {
        super(context);
    }

    public LeaderNoDataItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaderNoDataItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_leader_no_data;
    }

    @Override
    protected void onInflated() {
        msgView = (TextView) findViewById(R.id.tv_msg);
    }

    @Override
    public void set(@NonNull BuyerSellerBean.TraderEntry traderEntry) {
        super.set(traderEntry);
        // The message text is carried in the name field, so the owner sets the wording per list.
        msgView.setText(traderEntry.name);
    }
}
