/*
 * Binds one stock row by handing the stock and the adapter's title to a QuoStockItemView. It shows
 * the stock's description with tap-to-expand, hides the divider for selected positions, and opens
 * the stock detail screen when the row is tapped. Expanded state is kept per symbol as a JSON
 * array of symbols in a SharedPrefs store, under one of two keys chosen by the adapter's mode, so
 * it is read back on every rebind. The adapter passed to bindData must be a QuoStocksAdapter,
 * because it is cast to read the title, mode and selected positions.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.adapter.QuoStocksAdapter;
import com.midenia.choiassociatedpress.quotation.bean.QuoStocks;
import com.midenia.choiassociatedpress.rolling.holder2.BaseViewHolder;
import com.midenia.choiassociatedpress.talk.widget.spannableTextView.span.ImageSpannableTextView;
import platform.util.SharedPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuoStockViewHolder extends BaseViewHolder<QuoStocks> {

    /**
     * The store is opened once per holder in the constructor, read on every bind and written on
     * every description tap.
     */
    private SharedPrefs prefs;
    private static final String TAG = "QuoStockItemViewHolder";
    private static final int COLLAPSED_LINES = 2;
    /**
     * This is the max line count for an expanded description, against 2 when collapsed.
     */
    private static final int EXPANDED_LINES = 100;

    public QuoStockViewHolder(View itemView) {
        super(itemView);
        prefs = new SharedPrefs(itemView.getContext(), "quo_stock_expansion");
    }

    @Override
    public void bindData(final QuoStocks stock, final int position, final RecyclerView.Adapter<BaseViewHolder> adapter) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        QuoStockItemView rootView = (QuoStockItemView) getView(R.id.quo_stock_item_view);
        rootView.bindStock(position, ((QuoStocksAdapter) adapter).getTitle(), stock);
        ImageSpannableTextView desc = (ImageSpannableTextView) getView(R.id.quo_stock_item_desc);
        String masterDesc = stock.desc;
        // Weight 3 always shows the description, prefixed with a tag icon and a space, even when
        // the text is blank; other weights hide the view when the description is blank.
        if (stock.weight == 3) {//加上标签
            desc.setIconAndText(R.drawable.quo_detail_item_master_tag, " " + masterDesc);
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setText(masterDesc);
            if (StringUtils2.isNotBlank(masterDesc)) {
                desc.setVisibility(View.VISIBLE);
            } else {
                desc.setVisibility(View.GONE);
            }
        }
        desc.setTag(position);

        String key;
        int mode = ((QuoStocksAdapter) adapter).getMode();
        // The default "[]" makes a missing key parse to an empty array, so the row starts
        // collapsed.
        String defVal = new JSONArray().toJSONString();
        // Mode 0 uses the stock-list key and any other mode uses the chain key, so the two lists
        // keep separate expansion sets.
        if (mode == 0) {
            key = "quo_stock_expan_symbol";

        } else {
            key = "quo_chain_expan_symbol";
        }
        String expanSymbolsStr = prefs.getString(key, defVal);
        JSONArray expanSymbols = null;
        // A stored value that fails to parse falls back to an empty array instead of letting bind
        // throw.
        try {
            expanSymbols = JSONArray.parseArray(expanSymbolsStr);
        } catch (Exception e) {
            expanSymbols = new JSONArray();
        }
        final String symbol = stock.symbol;
        // Whether the symbol is in the saved array decides the state and overwrites isExplaned on
        // the bean, so the stored list, not the bean, wins on each bind.
        if (expanSymbols.contains(symbol)) {
            stock.isExplaned = true;
            desc.setMaxLines(EXPANDED_LINES);
        } else {
            stock.isExplaned = false;
            desc.setMaxLines(COLLAPSED_LINES);
        }
        final JSONArray finalExpanSymbols = expanSymbols;
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles both the symbol's membership and the bean flag, writes the whole
                // array back under the same key the bind read, then rebinds every row to apply the
                // new line limit. For example, tapping a collapsed symbol adds it and saves it;
                // the rebind then finds it and sets 100 lines.
                if (stock.isExplaned) {
                    finalExpanSymbols.remove(symbol);
                    stock.isExplaned = false;
                } else {
                    finalExpanSymbols.add(symbol);
                    stock.isExplaned = true;
                }
                if (mode == 0) {
                    prefs.putString("quo_stock_expan_symbol", finalExpanSymbols.toJSONString());
                } else {
                    prefs.putString("quo_chain_expan_symbol", finalExpanSymbols.toJSONString());
                }
                adapter.notifyDataSetChanged();
            }
        });
        TextView line = (TextView) getView(R.id.quo_stock_item_line);
        line.setVisibility(View.VISIBLE);
        List<Integer> selectedPositions = ((QuoStocksAdapter) adapter).getSelectedPositions();
        // The divider stays visible unless this position is in the adapter's selected list; an
        // empty list leaves it visible.
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (position == selectedPositions.get(i)) {
                line.setVisibility(View.INVISIBLE);
            }
        }
        final String stockSymbol = stock.symbol;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent on every tap, but navigation is skipped when
                // CommonUtils.isFastClick reports a rapid repeat.
                Map<String, Object> params = new HashMap<>();
                params.put("position", "个股");
                AnalyticsTracker.trackEventWithParams(itemView.getContext(), "section_details_module", params);
                if (!CommonUtils.isFastClick()) {
                    Intent intent = StockDetailActivity.newIntent(itemView.getContext(),stockSymbol);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }


}
