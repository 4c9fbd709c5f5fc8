/*
 * Hosts a nested vertical list of today's potential themes inside one outer list item, with
 * TodayPotentialHolder rendering each row, and logs a module event every time it is bound.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.talk.model.TodayPotentialList;

import java.util.HashMap;
import java.util.Map;

/**
 * 今日潜力题材模块
 */
@ItemLayout(layoutRes = R.layout.item_theme_recommend_today_potential)
public class TodayPotentialModuleHolder extends BaseViewHolder<TodayPotentialList> {

    private RecyclerView recyclerView;
    private SingleTypeAdapter<TodayPotentialList.TodayPotential> adapter;

    public TodayPotentialModuleHolder(View itemView) {
        super(itemView);
        recyclerView = findView(R.id.item_theme_recommend_today_recycler_view);
    }

    @Override
    public void bind(TodayPotentialList data, int position) {
        // A new adapter and layout manager are built on each bind, so the inner list always
        // reflects the current data and starts from a fresh layout state.
        adapter = new SingleTypeAdapter<>(TodayPotentialHolder.class, data.todayPotentials);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        recyclerView.setAdapter(adapter);
        // The event fires on every bind, including rebinds when the item scrolls back into view.
        Map<String, Object> map = new HashMap<>();
        map.put("classification", "今日潜力题材");
        AnalyticsTracker.trackEventObject(itemView.getContext(), "theme_recommendation_module", map);
    }
}
