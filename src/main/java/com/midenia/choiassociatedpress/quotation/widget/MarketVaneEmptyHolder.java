/*
 * Placeholder list row: the ItemLayout annotation supplies its layout, and bind ignores both the
 * string and the position, so the row always shows only that static layout.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;

/**
 * 股市风向标无数据
 *
 */
@ItemLayout(layoutRes = R.layout.widget_market_vane_no_data)
public class MarketVaneEmptyHolder extends BaseViewHolder<String> {

    public MarketVaneEmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(String stock, int position) {
    }
}
