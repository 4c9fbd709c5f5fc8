/*
 * Binds a QuoStocks row by stretching the item to full width with wrapping height, then writing a
 * fixed label followed by "p=" and the adapter position into the name text view; the stock data
 * itself is never read.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;

public class LianNameViewHolder extends BaseViewHolder<QuoStocks> {

    public LianNameViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(QuoStocks data, int position, RecyclerView.Adapter<BaseViewHolder> adapter) {
        // The layout params are replaced on each bind, so the row always fills the parent's width
        // and wraps its content height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        TextView lianName = (TextView) getView(R.id.quotation_stock_lian_name);
        lianName.setText("雄安基建p=" + position);
    }
}
