/*
 * Maps each quotation stock row to a layout and builds the matching view holder: getItemLayout
 * picks a layout from the row's top and footer flags, and createViewHolder takes such a layout id
 * as its view type and pairs each of the three layouts with a holder class.
 */
package com.midenia.choiassociatedpress.quotation;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.quotation.widget.LianNameViewHolder;
import com.midenia.choiassociatedpress.quotation.widget.QuoStockViewHolder;
import com.midenia.choiassociatedpress.quotation.widget.StockFeedbackViewHolder;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

public class QuoStockItemFactory implements QuoStockItemTypeProvider {
    private final int topLayoutRes = R.layout.quo_stock_top_item;
    private final int listLayoutRes = R.layout.quo_stock_list_item;
    private final int bottomLayoutRes = R.layout.quo_stock_bottom_item;

    @Override
    public int getItemLayout(QuoStocks quoStocks) {
        // isToper is checked before isFooter, so a row with both flags still gets the top layout,
        // and a row with neither gets the list layout.
        return quoStocks.isToper ? R.layout.quo_stock_top_item
                : quoStocks.isFooter ? R.layout.quo_stock_bottom_item : R.layout.quo_stock_list_item;
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, View view) {
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case R.layout.quo_stock_top_item:
                viewHolder = new LianNameViewHolder(view);
                break;
            case R.layout.quo_stock_list_item:
                viewHolder = new QuoStockViewHolder(view);
                break;
            case R.layout.quo_stock_bottom_item:
                viewHolder = new StockFeedbackViewHolder(view);
                break;
        }
        // Null when viewType is not one of the three layout ids.
        return viewHolder;
    }
}
