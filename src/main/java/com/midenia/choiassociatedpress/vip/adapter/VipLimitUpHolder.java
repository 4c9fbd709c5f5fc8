/*
 * Shows one sector row: the sector name and a nested vertical list of its stocks, each drawn by
 * VipLimitStockHolder. The nested adapter is built once per holder and reused. Bind swaps its
 * items, then attaches it with a fresh layout manager.
 */
package com.midenia.choiassociatedpress.vip.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.consult.model.StockUpItem;
import com.midenia.choiassociatedpress.vip.model.StockPlate;

@ItemLayout(layoutRes = R.layout.viewholder_limitup_stockpup)
public class VipLimitUpHolder extends BaseViewHolder<StockPlate> {
    private Context context;
    private TextView nameView;
    private RecyclerView recyclerView;
    private SingleTypeAdapter<StockUpItem> adapter;

    public VipLimitUpHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        nameView = (TextView) findView(R.id.limit_stock_up_name);
        recyclerView = (RecyclerView) findView(R.id.limit_recyclerview);
        // One adapter per holder, so recycled rows refill it instead of allocating a new one on
        // each bind.
        adapter = new SingleTypeAdapter<>(VipLimitStockHolder.class);
    }

    @Override
    public void bind(StockPlate data, int position) {
        nameView.setText(data.plateName);
        // A new LinearLayoutManager is created on each bind and set before the adapter is
        // attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setItems(data.stockList);
        recyclerView.setAdapter(adapter);
    }
}
