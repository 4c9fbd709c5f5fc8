/*
 * Shows a flat RecyclerView list of StockSection quotes, one layout per row, filled with name,
 * symbol, last price and a change rate colored by its sign. Tapping a row opens
 * StockDetailActivity for that stock's symbol and logs the visit through AnalyticsTracker, with
 * CommonUtils.isFastClick filtering out rapid repeat taps.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import java.util.List;

public class QuotationStockAdapter extends RecyclerView.Adapter{
    private List<StockSection> items;
    private Context context;

    public QuotationStockAdapter(Context context, List<StockSection> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored since every row uses the same layout.
        return createHolder(viewGroup, i);
    }

    @NonNull
    public StockViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the layout's XML sizing while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_quotation_stock_item, parent, false);
        return new StockViewHolder(view);
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns StockViewHolder.
        bindHolder((StockViewHolder) viewHolder, position);
    }

    public void bindHolder(@NonNull StockViewHolder holder, final int position){
        final StockSection mStock = items.get(position);
        holder.nameView.setText(mStock.name);
        holder.codeView.setText(mStock.symbol);
        double upDownRate = mStock.change.doubleValue();
        String price = CommonUtils.formatTwoDecimals(mStock.last.doubleValue());
        // An empty last value shows "--" instead of the formatted price.
        String currentPrice = mStock.last.isEmpty() ? "--" : price;
        String upDownRateString;
        int color;
        // Positive rates get a leading plus sign and red, zero uses the raw value formatted as an
        // integer with grey, and negative rates keep their minus sign with green, matching the
        // stock rows of QuotationHushenAdapter.
        if (upDownRate > 0) {
            upDownRateString = "+" + CommonUtils.formatTwoDecimals(upDownRate) + "%";
            color = CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white);
        } else if (upDownRate == 0) {
            upDownRateString = CommonUtils.formatInteger(mStock.change.rawValue()) + "%";
            color = CommonUtils.getThemeColor(context, R.color.skin_common_grey, R.color.skin_common_grey_white);
        } else {
            upDownRateString = CommonUtils.formatTwoDecimals(upDownRate) + "%";
            color = CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white);
        }

        holder.priceView.setText(currentPrice);
        holder.changeView.setText(upDownRateString);
        holder.changeView.setTextColor(color);
        // A recycled holder gets a fresh listener on every bind, so a tap always opens the stock
        // now shown, not one bound earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When isFastClick reports a repeat tap, neither the screen nor the analytics
                // event is triggered.
                if (!CommonUtils.isFastClick()) {
                    Intent intent = StockDetailActivity.newIntent(context, mStock.symbol);
                    context.startActivity(intent);
                    AnalyticsTracker.openQuotesPage(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up its four text views once, using the same view ids as the stock row in
     * QuotationHushenAdapter.
     */
    public class StockViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView changeView;

        public StockViewHolder(View view){
            super(view);
            nameView = (TextView) view.findViewById(R.id.item_quotationhushen_textview_name);
            codeView = (TextView) view.findViewById(R.id.item_quotationhushen_textview_code);
            priceView = (TextView) view.findViewById(R.id.item_quotationhushen_textview_price);
            changeView = (TextView) view.findViewById(R.id.item_quotationhushen_textview_increceamount);
        }
    }
}
