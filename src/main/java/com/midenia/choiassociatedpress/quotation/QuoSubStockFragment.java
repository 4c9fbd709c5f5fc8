/*
 * A fragment that shows recent listings in a pull-to-refresh list. loadData fetches the status
 * list and replaces the contents of the list shared with the adapter, putting in a single "no
 * data" string when the result is empty so the adapter draws a placeholder row. Page-time tracking
 * follows the visibility hint and the fragment's resume and pause, using the base class fields
 * mStartTime and mIsHidden as a started flag.
 */
package com.midenia.choiassociatedpress.quotation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.BaseViewHolder;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.bean.NewStockStatus;
import com.midenia.choiassociatedpress.quotation.widget.SubNewNoDataViewHolder;
import com.midenia.choiassociatedpress.quotation.widget.SubStockViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 次新股
 */
public class QuoSubStockFragment extends BaseFragment {

    private RefreshLoadingLayout refreshLayout;
    private MultiTypeAdapter adapter;
    /**
     * The same list instance is given to the adapter and refilled in place by loadData.
     */
    private List<Object> items;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_subnew_layout, container, false);
        // A new list is created on every onCreateView, and it must exist before initViews builds
        // the adapter over it.
        lazyLoad();
        initViews(view);
        loadData();
        return view;
    }

    private void lazyLoad() {
        items = new ArrayList<>();
    }

    private void initViews(View view){
        refreshLayout = (RefreshLoadingLayout) view.findViewById(R.id.stock_sub_refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshLoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        adapter = new MultiTypeAdapter<Object>(items) {
            @NonNull
            @Override
            public Class<? extends BaseViewHolder> getViewHolderClass(Object item, int viewType) {
                // Any type other than String, including NewStockStatus, gets the stock row holder.
                if (item instanceof NewStockStatus) {
                    return SubStockViewHolder.class;
                } else if (item instanceof String) {
                    return SubNewNoDataViewHolder.class;
                } else {
                    return SubStockViewHolder.class;
                }
            }
        };
        adapter.setLoadMoreEnabled(false);
        refreshLayout.setAdapter(adapter);
    }

    private void loadData(){
        QuotationApi.getSubNewInfo(new ListCallback<NewStockStatus>() {

            @Override
            public void onSuccess(@NonNull ArrayList<NewStockStatus> datas) {
                // The list is cleared before refilling, so a refresh replaces the rows instead of
                // appending to them.
                items.clear();
                if (datas.size() > 0){
                    items.addAll(datas);
                }else {
                    // This String entry is what routes the row to the no-data holder.
                    items.add("no data");
                }
                adapter.setItems(items);
                refreshLayout.refreshSuccess();
            }

            @Override
            protected void onFailure(FailureResult failure) {
                super.onFailure(failure);
                // On failure the list is left as it was, so the rows from the last success stay
                // visible.
                refreshLayout.refreshFailed();
            }
        });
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
        // Tracking restarts on resume only while the fragment is the visible page, so a fragment
        // resumed off screen is not timed.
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
        // The flag check prevents a second start when both setUserVisibleHint and onResume fire
        // for one visit.
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "次新股");
        }
    }

    private void stopTracking() {
        // Stops only after a matching start; resetting both fields makes a repeated stop do
        // nothing.
        if (mStartTime != null && mIsHidden) {
            trackEvent("sub_new_shares", "次新股");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "次新股");
            mStartTime = null;
            mIsHidden = false;
        }
    }
}
