/*
 * Binds a StockSection into a StockUpRankLayout, passing its symbol, name, change and last price
 * together with a price listener.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight.StockUpRankLayout;

@ItemLayout(layoutRes = R.layout.widget_stock_up_rank)
public class StockUpRankHolder extends BaseViewHolder<StockSection> {

    private final StockUpRankLayout rankLayout;

    public StockUpRankHolder(View itemView) {
        super(itemView);
        this.rankLayout = (StockUpRankLayout)itemView.findViewById(R.id.stock_up_rank_layout);
    }

    @Override
    public void bind(final StockSection section, int position) {
        // When the layout reports new values, the listener writes them back into the section, so a
        // later bind of the same section starts from the latest price and change rate instead of
        // the ones it was first loaded with.
        this.rankLayout.bind(section.symbol, section.name, section.change, section.last, new StockUpRankLayout.PriceListener() {
            @Override
            public void onPriceChange(NullableDouble last, NullableDouble changeRate) {
                section.change = changeRate;
                section.last = last;
            }
        });
    }
}
