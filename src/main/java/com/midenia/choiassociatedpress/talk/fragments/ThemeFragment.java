/*
 * Shows the theme recommendation page as a single refreshable list of modules loaded from TalkApi.
 * onCreateView registers the fragment on EventBus, builds the adapter in initViews, and starts the
 * first load at once. Each successful load clears and rebuilds the shared items list and hands it
 * to the adapter. Later loads come from pull-to-refresh or from IntHolder and Marker events, while
 * Sentinel and String events only scroll or redraw. setUserVisibleHint, onResume and onPause drive
 * analytics page tracking through the base class fields mIsHidden and mStartTime.
 */
package com.midenia.choiassociatedpress.talk.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.holder.HotThemeViewHolder;
import com.midenia.choiassociatedpress.talk.holder.ThemeMiddleLongHolder;
import com.midenia.choiassociatedpress.talk.holder.ThemeRecommendTopHolder;
import com.midenia.choiassociatedpress.talk.holder.ThemeRecommendViewHolder;
import com.midenia.choiassociatedpress.talk.holder.ThemeShortLurkingHolder;
import com.midenia.choiassociatedpress.talk.holder.TodayPotentialModuleHolder;
import com.midenia.choiassociatedpress.talk.model.HeaderItem;
import com.midenia.choiassociatedpress.talk.model.LongChanceList;
import com.midenia.choiassociatedpress.talk.model.ProspectArticle;
import com.midenia.choiassociatedpress.talk.model.ShortChanceList;
import com.midenia.choiassociatedpress.talk.model.TalkHomeData;
import com.midenia.choiassociatedpress.talk.model.TodayPotentialList;
import com.midenia.choiassociatedpress.talk.model.WindForceResponse;
import com.midenia.choiassociatedpress.talk.state.Sentinel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;

public class ThemeFragment extends BaseFragment {
    private RefreshLoadingLayout refreshLayout;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * One list instance that is passed to the adapter and reused across loads, so the adapter and
     * this fragment always look at the same contents.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Stays null until the first successful load, so refreshNoticeItems does nothing before any
     * data has been shown.
     */
    private HeaderItem headerItem;
    /**
     * Stores the last load time and reads the theme notice flag. The keys used here are plain
     * strings that other code must match.
     */
    private final SharedPrefs noticePrefs = new SharedPrefs(MyApplication.getApp(), "NOTICE_SHAREPREFERENCE");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme, container, false);
        refreshLayout = (RefreshLoadingLayout) rootView.findViewById(R.id.refresh_layout);
        // Registration lasts until onDestroyView, so the onEventMainThread handlers run only while
        // the view exists.
        EventBus.getDefault().register(this);
        initViews();
        // Loads immediately on every view creation; nothing defers the request.
        lazyLoad();
        return rootView;
    }

    private void lazyLoad() {
        // stored in seconds
        long time = DateUtils2.currentTimeMillis() / 1000;
        noticePrefs.putLong("key_concern_notice_time", time);
        TalkApi.getRecommendedArticles(new ResultCallback2<TalkHomeData>() {
            @Override
            public void onSuccess(@NonNull TalkHomeData data) {
                // Clearing first means a refresh replaces the modules instead of adding a second
                // copy after the first.
                items.clear();

                // The header is always row 0, even when every module below is empty.
                headerItem = new HeaderItem();
                items.add(headerItem);

                // A prospect without a title is dropped, so the hot theme row appears only when it
                // has text to show.
                if (data.prospect != null && !TextUtils.isEmpty(data.prospect.title)) {
                    items.add(data.prospect);
                }
                // Each non-empty list is wrapped in its own container so the whole module renders
                // as one row. Rows are added in a fixed order: header, prospect, potential, wind
                // force, short, middle-long.
                if (data.todayPotentialModuleBean != null && data.todayPotentialModuleBean.size() > 0) {
                    TodayPotentialList topPrediction = new TodayPotentialList();
                    topPrediction.todayPotentials=data.todayPotentialModuleBean;
                    items.add(topPrediction);
                }
                if (data.todayWindForces != null && data.todayWindForces.size() > 0) {
                    WindForceResponse windForceResponse=new WindForceResponse();
                    windForceResponse.todayWindForces=data.todayWindForces;
                    items.add(windForceResponse);
                }
                if (data.shortLurkings != null && data.shortLurkings.size() > 0) {
                    ShortChanceList shortChance = new ShortChanceList();
                    shortChance.shortLurkings=data.shortLurkings;
                    items.add(shortChance);
                }
                if (data.middleLongLines != null && data.middleLongLines.size() > 0) {
                    LongChanceList longChance = new LongChanceList();
                    longChance.middleLongLines=data.middleLongLines;
                    items.add(longChance);
                }

                // The adapter receives the same list that was just rebuilt.
                adapter.setItems(items);
                refreshLayout.refreshSuccess();
                // Runs after the adapter holds the new rows, so a pending notice flag redraws the
                // fresh content.
                refreshNoticeItems();
            }

            @Override
            protected void onFailure(BaseResult result) {
                super.onFailure(result);
                // On failure items is left untouched, so the previous content stays on screen and
                // only the refresh indicator changes.
                refreshLayout.refreshFailed();
            }
        });
    }

    private void initViews() {
        recyclerView = refreshLayout.getRecyclerView();
        // The adapter is created once per fragment instance and is reused when the view is
        // recreated.
        if (adapter == null) {
            adapter = new MultiTypeAdapter<Object>() {

                @Override
                @NonNull
                public Class<? extends BaseViewHolder> getViewHolderClass(Object item,int position) {
                    // The header is checked first. Every other row type is matched by its
                    // container class, so a new module type needs a branch here.
                    if (item instanceof HeaderItem) {
                        return ThemeRecommendTopHolder.class;
                    }

                    return (item instanceof ProspectArticle)
                            ? HotThemeViewHolder.class
                            : item instanceof TodayPotentialList
                            ? TodayPotentialModuleHolder.class
                            : item instanceof WindForceResponse
                            ? ThemeRecommendViewHolder.class
                            : item instanceof ShortChanceList
                            ? ThemeShortLurkingHolder.class
                            : item instanceof LongChanceList
                            ? ThemeMiddleLongHolder.class:null;
                }
            };
        }
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lazyLoad();
            }
        });
    }

    /**
     * Sent to scroll the list back to the top. The scroll is skipped when the list is empty.
     */
    public void onEventMainThread(Sentinel event) {
        if (recyclerView.getAdapter().getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the theme notice key triggers a redraw; any other String posted on EventBus is ignored.
     */
    public void onEventMainThread(String key) {
        if (key.equals("key_consult_notice_theme_time"))
            refreshNoticeItems();
    }

    /**
     * IntHolder and Marker events both reload the whole list from the server.
     */
    public void onEventMainThread(IntHolder intHolder) {
        lazyLoad();
    }

    public void onEventMainThread(Marker marker) {
        lazyLoad();
    }

    /**
     * When the saved flag is true and at least one load has succeeded, every row is rebound so the
     * header can reflect the notice.
     */
    private void refreshNoticeItems() {
        boolean hasNewNotice = noticePrefs.getBoolean("key_consult_notice_theme_time", false);
        if (hasNewNotice && headerItem != null) {
            adapter.notifyItemRangeChanged(0, items.size());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startTracking();
        } else {
            stopTracking();
        }
    }

    /**
     * mIsHidden is set to true once tracking starts, so a second call from setUserVisibleHint or
     * onResume does not start a second page session.
     */
    private void startTracking() {
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "主题推荐");
        }
    }

    private void stopTracking() {
        // A session ends only if one was started. Both fields are reset so the next start records
        // a new start time.
        if (mStartTime != null && mIsHidden) {
            trackEvent("topic_recommendatio", "主题推荐");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "主题推荐");
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page the user can see is tracked. Pages that are resumed while off screen in a
        // pager do not start a session.
        if (getUserVisibleHint()) {
            startTracking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same visibility check keeps onPause from ending a session that
        // setUserVisibleHint(false) already closed.
        if (getUserVisibleHint()) {
            stopTracking();
        }
    }
}
