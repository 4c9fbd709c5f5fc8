/*
 * Binds the short-term module of the theme recommendation screen as a horizontal nested list of
 * ShortLurkingHolder cards. The list is set up once per holder, and each bind only swaps in new
 * items and logs a module event.
 */
package com.midenia.choiassociatedpress.talk.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.ItemLayout;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.recycle.ForbidVerticallyLayoutManager;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.talk.model.ShortChanceList;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题推荐里的短线潜伏模块
 */
@ItemLayout(layoutRes = R.layout.item_theme_recommend_short_lurking)
public class ThemeShortLurkingHolder extends BaseViewHolder<ShortChanceList> {

    private RecyclerView recyclerView;
    private  SingleTypeAdapter<ShortChanceList.ShortChance> shortLurkingAdapter; // 短线潜伏列表

    public ThemeShortLurkingHolder(View view) {
        super(view);
        recyclerView = findView(R.id.item_theme_recommend_today_short_lurking);
        // The layout manager and adapter are created once here with horizontal orientation, so a
        // rebind reuses both and only replaces the items.
        ForbidVerticallyLayoutManager forbidVerticallyLayoutManager = new ForbidVerticallyLayoutManager(view.getContext());
        forbidVerticallyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(forbidVerticallyLayoutManager);
        shortLurkingAdapter = new SingleTypeAdapter(ShortLurkingHolder.class);
        recyclerView.setAdapter(shortLurkingAdapter);
    }

    @Override
    public void bind(ShortChanceList data, int position) {
        // setItems hands the adapter the new shortLurkings list; the holder keeps the same adapter
        // for every item it is bound to.
        shortLurkingAdapter.setItems(data.shortLurkings);

        final Map<String, Object> map = new HashMap<>();
        map.put("classification", "短线潜伏");

        // The event is logged on every bind with the classification 短线潜伏, so each rebind of this
        // row records it again.
        AnalyticsTracker.trackEventObject(itemView.getContext(), "theme_recommendation_module", map);

    }

}
