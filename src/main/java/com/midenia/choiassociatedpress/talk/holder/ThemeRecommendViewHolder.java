/*
 * Shows a WindForceResponse's todayWindForces list as one horizontally scrolling group, drawing
 * each entry with TodayWindForceViewHolder, and records a module analytics event each time the row
 * is bound.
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
import com.midenia.choiassociatedpress.talk.model.WindForceResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题推荐一组item
 */
@ItemLayout(layoutRes = R.layout.item_theme_recommend_today_wind_force)
public class ThemeRecommendViewHolder extends BaseViewHolder<WindForceResponse> {
    /**
     * The list and its adapter are set up once in the constructor and reused by every bind.
     */
    private RecyclerView windForceList;
    private SingleTypeAdapter<WindForceResponse.PlateWindForce> windForceAdapter;

    public ThemeRecommendViewHolder(View itemView) {
        super(itemView);
        windForceList = (RecyclerView) findView(R.id.item_theme_recommend_today_wind_force);
        windForceAdapter = new SingleTypeAdapter<>(TodayWindForceViewHolder.class);
        // The ForbidVerticallyLayoutManager is turned horizontal, so the group scrolls sideways
        // inside the outer list.
        ForbidVerticallyLayoutManager windForceLayoutManager = new ForbidVerticallyLayoutManager(itemView.getContext());
        windForceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        windForceList.setLayoutManager(windForceLayoutManager);
        windForceList.setAdapter(windForceAdapter);
    }

    @Override
    public void bind(WindForceResponse data, int position) {
        // Replacing the items on the existing adapter keeps one adapter per holder; the analytics
        // event below fires again whenever this row is rebound, such as after recycling.
        windForceAdapter.setItems(data.todayWindForces);
        Map<String, Object> eventObject = new HashMap<>();
        eventObject.put("classification", "今日风口");
        AnalyticsTracker.trackEventObject(itemView.getContext(), "theme_recommendation_module", eventObject);
    }
}
