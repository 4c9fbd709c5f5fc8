/*
 * Shows watchlist stocks in a RecyclerView: codes gives the order and count of rows, and stockMap
 * supplies each row's quote, looked up by code. Each row's OptionalStockView receives an update
 * listener that writes changed fields back into the map's existing quote object. It also receives
 * a click listener that logs an analytics event when listType is "optional_type". Both collections
 * are held by reference and shared with the caller.
 */
package com.midenia.choiassociatedpress.quotation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;
import com.midenia.choiassociatedpress.quotation.widget.OptionalStockView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionalStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> codes;
    /**
     * Public and shared by reference, so updates written by row listeners are visible to other
     * holders of the map.
     */
    public HashMap<String, StockQuoteBrief> stockMap;

    /**
     * Set through setListType; while it is not "optional_type", including null, row clicks log
     * nothing.
     */
    private String listType;

    public OptionalStockAdapter(Context context, List<String> codes, HashMap<String, StockQuoteBrief> stockMap) {
        this.context = context;
        this.codes = codes;
        this.stockMap = stockMap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout width and height attributes are not turned
        // into RecyclerView layout params.
        View inflate = View.inflate(context, R.layout.item_optional_normal, null);
        return new OptionalStockViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StockQuoteBrief stockQuote = stockMap == null ? null : stockMap.get(codes.get(position));

        // A missing map or missing quote returns without binding, so the holder keeps whatever it
        // showed before.
        if (stockMap == null || stockQuote == null) {
            return;
        }
        ((OptionalStockViewHolder) holder).stockView.bind(codes.get(position), stockQuote, new OptionalStockView.StockListener() {
            @Override
            public void onStockUpdated(StockQuoteBrief stockNew) {
                // Fields are copied into the existing quote rather than replacing the map entry,
                // so every reference to that object sees the new values.
                stockQuote.name = stockNew.name;
                stockQuote.last = stockNew.last;
                stockQuote.change = stockNew.change;
                stockQuote.amt = stockNew.amt;
                stockQuote.diff = stockNew.diff;
                stockQuote.status = stockNew.status;
            }
        });
        ((OptionalStockViewHolder) holder).stockView.setCountOnClickListener(new OptionalStockView.ClickListener() {
            @Override
            public void onItemClick(View view) {
                if ("optional_type".equals(listType)) {
                    // Codes starting with "cls" log "section_details" with path "自选"; all other
                    // codes log "stock_details" with path "自选页".
                    if (codes.get(position).startsWith("cls")) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("path", "自选");
                        AnalyticsTracker.trackEventWithParams(context, "section_details", params);
                    } else {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("path", "自选页");
                        AnalyticsTracker.trackEventWithParams(context, "stock_details", params);
                    }
                }
            }
        });

    }

    public void setListType(String type) {
        this.listType = type;
    }

    @Override
    public int getItemCount() {
        // The row count comes from codes alone, so codes must not be null; a code with no quote
        // still takes a row.
        return codes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is only ever recycled for the same
        // position.
        return position;
    }

    class OptionalStockViewHolder extends RecyclerView.ViewHolder {

        OptionalStockView stockView;

        public OptionalStockViewHolder(View itemView) {
            super(itemView);
            stockView = (OptionalStockView) itemView.findViewById(R.id.optional_stock);
        }
    }
}
