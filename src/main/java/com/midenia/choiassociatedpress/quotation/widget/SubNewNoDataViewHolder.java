/*
 * Shows the no-data row of the new-share calendar; the layout comes from the ItemLayout
 * annotation, and bind is empty, so the String item and position are ignored.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;

/**
 * 打新股-打新日历
 * 没有数据提示
 */
@ItemLayout(layoutRes = R.layout.widget_subnew_stock_nodata)
public class SubNewNoDataViewHolder extends BaseViewHolder<String> {
    public SubNewNoDataViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(String s, int position) {

    }
}
