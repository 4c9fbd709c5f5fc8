/*
 * Binds the medium-and-long-term module of the theme recommendation screen. It shows a nested
 * vertical list of MiddleLongLineViewHolder rows built from middleLongLines and logs a module
 * event each time it is bound.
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
import com.midenia.choiassociatedpress.talk.model.LongChanceList;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题推荐里的中长线机会模块
 */
@ItemLayout(layoutRes = R.layout.item_theme_recommend_middle_long_line)
public class ThemeMiddleLongHolder extends BaseViewHolder<LongChanceList> {

    private RecyclerView recyclerView;
    private  SingleTypeAdapter<LongChanceList.LongChance> middleLongAdapter; // 长线机会列表

    public ThemeMiddleLongHolder(View view) {
        super(view);
        recyclerView = findView(R.id.item_theme_recommend_middle_long_line);
    }

    @Override
    public void bind(LongChanceList data, int position) {
        // Each bind builds a new adapter and layout manager over the current list, so the nested
        // RecyclerView starts afresh for every item bound.
        middleLongAdapter = new SingleTypeAdapter(MiddleLongLineViewHolder.class, data.middleLongLines);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        recyclerView.setAdapter(middleLongAdapter);

        final Map<String, Object> map = new HashMap<>();
        map.put("classification", "中长线机会");

        // The event fires on every bind, so it is logged again each time this row is rebound.
        AnalyticsTracker.trackEventObject(itemView.getContext(), "theme_recommendation_module", map);
    }
}
