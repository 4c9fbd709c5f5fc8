/*
 * Contract for choosing a stock row's layout and building a view holder from a view type.
 */
package com.midenia.choiassociatedpress.quotation;

import android.view.View;

import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

public interface QuoStockItemTypeProvider {
    int getItemLayout(QuoStocks quoStocks);
    BaseViewHolder createViewHolder(int viewType, View view);
}
