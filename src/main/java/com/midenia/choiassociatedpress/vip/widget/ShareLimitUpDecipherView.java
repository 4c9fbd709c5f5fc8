/*
 * A vertical list that renders one summary followed by stock plates, with the drawing cache
 * enabled on the list. setData flattens a PlateBundle into a single list with the summary first,
 * and the adapter picks a view holder by item type. getRecyclerView and getScrollView hand the
 * inflated views to callers.
 */
package com.midenia.choiassociatedpress.vip.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.consult.model.MoveCounts;
import com.midenia.choiassociatedpress.vip.adapter.VipLimitUpHolder;
import com.midenia.choiassociatedpress.vip.adapter.VipSummaryHolder;
import com.midenia.choiassociatedpress.vip.model.PlateBundle;
import com.midenia.choiassociatedpress.vip.model.StockPlate;

import java.util.ArrayList;
import java.util.List;

public class ShareLimitUpDecipherView extends RelativeLayout {

    private RecyclerView recyclerView;
    private ScrollView scrollView;

    private MultiTypeAdapter<Object> adapter;
    private List<Object> dataList = new ArrayList<>();

    public ShareLimitUpDecipherView(Context context) {
        super(context);

        initView(context);
    }

    public ShareLimitUpDecipherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareLimitUpDecipherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_share_limitup_decipher, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        // No orientation is set, so the LinearLayoutManager lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The drawing cache is switched on at setup, before any item is bound.
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.buildDrawingCache();

        adapter = new MultiTypeAdapter<Object>() {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object object, int position) {
                // MoveCounts items use VipSummaryHolder. StockPlate and any other type fall
                // through to VipLimitUpHolder, so an unexpected type is still bound with the plate
                // holder.
                if (object instanceof MoveCounts)
                    return VipSummaryHolder.class;
                else if (object instanceof StockPlate)
                    return VipLimitUpHolder.class;
                else
                    return VipLimitUpHolder.class;
            }
        };
        recyclerView.setAdapter(adapter);

    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Replaces rather than appends: the list is cleared, then holds the summary at position 0 and
     * the plates after it, so 4 plates give 5 items. The same list instance is passed to the
     * adapter on every call.
     */
    public void setData(PlateBundle result) {
        dataList.clear();
        dataList.add(result.summary);
        dataList.addAll(result.stockUp);
        adapter.setItems(dataList);
    }
}
