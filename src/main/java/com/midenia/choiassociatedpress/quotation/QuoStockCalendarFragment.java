/*
 * A fragment that lists new share issues in four fixed sections inside a pull-to-refresh
 * RecyclerView, with a sticky header showing the title of the section at the top of the screen.
 * loadData fetches the categories and rebuilds one flat list: for each section an Integer header
 * from 0 to 3, then its IpoItem rows, or a single "no data" string when it is empty; the adapter
 * picks a view holder from each entry's type. buildStickyTitles then maps every list position to
 * its section title, and the scroll listener looks up the first visible position in that map.
 * setUserVisibleHint, onResume and onPause start and stop page-time tracking through the base
 * class fields mStartTime and mIsHidden.
 */
package com.midenia.choiassociatedpress.quotation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.bean.IpoCategories;
import com.midenia.choiassociatedpress.quotation.bean.IpoItem;
import com.midenia.choiassociatedpress.quotation.widget.SubNewStockViewHolder;
import com.midenia.choiassociatedpress.quotation.widget.SubNewNoDataViewHolder;
import com.midenia.choiassociatedpress.quotation.widget.SubStockTopTodayViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新股日历
 */
public class QuoStockCalendarFragment extends BaseFragment {

    private LinearLayout stickyTopRoot;
    private TextView stickyTitle;
    private RefreshLoadingLayout refreshLayout;
    private MultiTypeAdapter<Object> adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Maps adapter position to section title; null until the first successful load and rebuilt on
     * each one.
     */
    private SparseArray<String> stickyTitles;
    /**
     * The same list instance is handed to the adapter and refilled in place; it holds Integer
     * headers, IpoItem rows and String placeholders.
     */
    private List<Object> items;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_calendar_layout, container, false);
        // lazyLoad must come before initRecycler, because the adapter is constructed over items.
        lazyLoad();
        initRecycler(view);
        loadData();
        return view;
    }

    private void initRecycler(View view) {
        stickyTopRoot = (LinearLayout) view.findViewById(R.id.stock_calendar_sticky_top_root);
        stickyTopRoot.setVisibility(View.GONE);
        stickyTitle = (TextView) view.findViewById(R.id.stock_calendar_sticky_top_title);
        refreshLayout = (RefreshLoadingLayout) view.findViewById(R.id.stock_calendar_refreshLayout);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        RecyclerView recyclerView = refreshLayout.getRecyclerView();
        layoutManager = refreshLayout.getManager();
        adapter = new MultiTypeAdapter<Object>(items) {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int viewType) {
                // Integer entries are the section headers; any unexpected type also falls back to
                // the header holder.
                if (item instanceof Integer) {
                    return SubStockTopTodayViewHolder.class;
                } else if (item instanceof IpoItem) {
                    return SubNewStockViewHolder.class;
                } else if (item instanceof String) {
                    return SubNewNoDataViewHolder.class;
                } else {
                    return SubStockTopTodayViewHolder.class;
                }
            }
        };
        adapter.setLoadMoreEnabled(false);
        refreshLayout.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    int top = layoutManager.findFirstVisibleItemPosition();
                    String title = "";
                    if (stickyTitles != null) {
                        // SparseArray.get returns null for a missing key, and the blank check
                        // below then keeps the title already shown.
                        title = stickyTitles.get(top);
                    }
                    // The header hides only when the first row is at the top and the list is not
                    // scrolling down, so showing row 0 while scrolling down still shows it.
                    if (top == 0 && dy <= 0) {
                        stickyTopRoot.setVisibility(View.GONE);
                    } else {
                        stickyTopRoot.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils2.isNotBlank(title)){
                        stickyTitle.setText(title);
                    }
                }
            }
        });
    }

    private void lazyLoad() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    private void loadData() {
        QuotationApi.getNewStockInfo(new ResultCallback2<IpoCategories>() {
            @Override
            public void onSuccess(@NonNull IpoCategories data) {
                // The list is cleared and rebuilt in full, so a pull-to-refresh replaces the
                // previous content instead of appending.
                items.clear();

                // Each autoboxed Integer marks a section header; its value is the section index.
                items.add(0);
                ArrayList<IpoItem> tonewItems = data.purchaseToday;
                addSection(tonewItems, 0);

                items.add(1);
                ArrayList<IpoItem> todayItems = data.listedToday;
                addSection(todayItems, 1);

                items.add(2);
                ArrayList<IpoItem> willtonewItems = data.issuedNotListed;
                addSection(willtonewItems, 2);

                items.add(3);
                ArrayList<IpoItem> tewillListedItems = data.notIssued;
                addSection(tewillListedItems, 3);

                // The fourth section's size is not needed: its header is the last mapped position,
                // and anything past it returns null from the map, leaving the header text
                // unchanged.
                buildStickyTitles(tonewItems.size(), todayItems.size(), willtonewItems.size());
                adapter.setItems(items);
                refreshLayout.refreshSuccess();
            }

            @Override
            protected void onFailure(FailureResult failure) {
                super.onFailure(failure);
                refreshLayout.refreshFailed();

            }
        });
    }

    private void addSection(ArrayList<IpoItem> items, int stickPosition){
        // An empty section still occupies exactly one row, the "no data" placeholder, which is why
        // buildStickyTitles counts an empty section as one.
        if (items.size() > 0){
            for (IpoItem item : items){
                // Each row records the index of the section it belongs to.
                item.topStickyIndex = stickPosition;
                this.items.add(item);
            }
        }else {
            this.items.add("no data");
        }
    }

    /**
     * 构建上新日历标题
     */
    private void buildStickyTitles(int toNew, int today, int willToNew) {
        // With toNew=2, today=0, willToNew=1, today becomes 1 and the titles are: 0-2 "今日申购", 3-4
        // "今日上市" (header plus placeholder), 5-6 "已发行待上市", 7 "即将发行", matching the list that
        // loadData built.
        today = today == 0 ? 1 : today;
        willToNew = willToNew == 0 ? 1 : willToNew;
        toNew = toNew == 0 ? 1 : toNew;

        stickyTitles = new SparseArray<>();
        stickyTitles.put(0, "今日申购");
        for (int i = 0; i < toNew; i++) {
            stickyTitles.put(i + 1, "今日申购");
        }
        stickyTitles.put(toNew + 1, "今日上市");
        for (int i = 0; i < today; i++) {
            stickyTitles.put(i + 2 + toNew, "今日上市");
        }
        stickyTitles.put(toNew + today + 2, "已发行待上市");
        for (int i = 0; i < willToNew; i++) {
            stickyTitles.put(i + 3 + toNew + today, "已发行待上市");
        }
        stickyTitles.put(toNew + today + 3 + willToNew, "即将发行");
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

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            startTracking();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTracking();
    }


    private void startTracking() {
        // mIsHidden acts as a started flag here: it is set on start and cleared on stop, so when
        // setUserVisibleHint and onResume both fire only one start is recorded.
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "新股日历");
        }
    }

    private void stopTracking() {
        // Runs only after a matching start; the fields are reset afterwards, so a second stop does
        // nothing and the next start opens a new interval.
        if (mStartTime != null && mIsHidden) {
            trackEvent("new_stock_calendar", "新股日历");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "新股日历");
            mStartTime = null;
            mIsHidden = false;
        }

    }
}
