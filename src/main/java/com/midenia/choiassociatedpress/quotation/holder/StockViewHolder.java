/*
 * Renders one StockTypeBean section: a title with an up or down arrow and a nested RecyclerView
 * listing that section's stocks. Whether a section is expanded is looked up by section name in a
 * HashMap that the owning adapter holds under the extra "quo_adapter_selected"; this holder only
 * reads that map. A click on the section root is passed on as dispatchClick(1), and the "more"
 * view opens the rank screen through openRank.
 */
package com.midenia.choiassociatedpress.quotation.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.QuotationRankActivity;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationStockAdapter;
import com.midenia.choiassociatedpress.quotation.bean.StockTypeBean;

import java.util.HashMap;

@ItemLayout(layoutRes = R.layout.widget_quotation_stock)
public class StockViewHolder extends BaseViewHolder<StockTypeBean> {
    private Context context;
    private RecyclerView recyclerView;
    private QuotationStockAdapter stockAdapter;
    private TextView nameView;
    private LinearLayout stockRoot;

    public StockViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        nameView = findView(R.id.section_quotationhushen_textview_name);
        stockRoot = findView(R.id.section_quotationhushen_stockRoot);
        // Set once in the constructor, so it reads getData() at click time and follows whichever
        // bean is bound when the click happens.
        findView(R.id.quotation_more_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick())
                    openRank(getData().stockTypeName);
            }
        });
        recyclerView = findView(R.id.quotation_stock_recyclerview);
    }

    @Override
    public void bind(StockTypeBean stockTypeBean, int position) {
        // 从adapter里获取是展开还是收缩
        HashMap<String, Object> map = (HashMap<String, Object>) getAdapter().getExtra("quo_adapter_selected");
        if (map == null) {
            map = new HashMap<>();
        }
        final String stockTypeName = stockTypeBean.stockTypeName;
        nameView.setText(stockTypeName);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        Log.d("QuotationStockHolder", "setContent position=" + position);
        Log.d("QuotationStockHolder", "quotationStockListAdapter == null setAdapter");
        // A fresh QuotationStockAdapter is built on every bind, so the nested list always shows
        // this bean's stockInfoAyArrayList even when the holder is reused for another section.
        stockAdapter = new QuotationStockAdapter(context, stockTypeBean.stockInfoAyArrayList);
        recyclerView.setAdapter(stockAdapter);
        // Stored false collapses and stored true expands; a missing entry expands. Example: a map
        // holding only {"A": false} collapses section "A" and expands every other section.
        if (map.get(stockTypeName) != null) {
            if (!(Boolean) map.get(stockTypeName))
                collapse();
            else
                expand();
        } else {
            expand();
        }
        stockRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isFastClick())
                    return;
                // The code 1 goes to whatever listens through dispatchClick; toggling the stored
                // state is left to that receiver.
                dispatchClick(1);
            }
        });
    }

    private void expand() {
        // selectByThemeInt picks the drawable for the current theme. setBounds is needed because
        // setCompoundDrawables draws with the bounds as already set, and without them the icon
        // would have zero size.
        Drawable up = context.getResources().getDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_up_light_gray, R.drawable.arrow_up_light_gray_white));
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        nameView.setCompoundDrawables(up, null, null, null); // 图片设置为往上
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void collapse() {
        Drawable down = context.getResources().getDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_down_light_gray, R.drawable.arrow_down_light_gray_white));
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        nameView.setCompoundDrawables(down, null, null, null); // 图片设置为往下
        // GONE rather than INVISIBLE, so the hidden nested list takes no space in the row.
        recyclerView.setVisibility(View.GONE);
    }

    // 个股排行点击事件
    private void openRank(String stockTypeName) {
        Bundle bundle = new Bundle();
        // Only the two rank section names start QuotationRankActivity, with params_sorttype 0 for
        // the first and -1 for the second; any other name does nothing.
        switch (stockTypeName) {
            case "个股涨幅榜":
                bundle.putInt("params_sorttype", 0);
                ActivityNavigator.startActivityWithBundle(context, QuotationRankActivity.class, bundle);
                break;
            case "个股跌幅榜":
                bundle.putInt("params_sorttype", -1);
                ActivityNavigator.startActivityWithBundle(context, QuotationRankActivity.class, bundle);
                break;
            default:
                break;
        }
    }
}
