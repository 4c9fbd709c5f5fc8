/*
 * Shows a list of rising stocks fetched from the home quote endpoint. Each time the view is
 * created, it builds the list, binds an empty adapter, then requests the data. On success, it
 * parses the "rank_cn_a_up" entry, a JSON array string, into sections and hands them to the
 * adapter.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.QuoteRankBean;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockUpRankFragment extends BaseFragment {

    private SingleTypeAdapter<StockSection> adapter;
    private RecyclerView recyclerView;
    /**
     * Starts empty so the adapter has a list before data arrives; the success callback replaces it
     * with the parsed list.
     */
    private List<StockSection> stockList = new ArrayList<>();

    public static StockUpRankFragment newInstance() {
        Bundle args = new Bundle();
        StockUpRankFragment fragment = new StockUpRankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list data is requested again on every view creation, not once per fragment.
        View rootView = inflater.inflate(R.layout.fragment_stock_announcement, container, false);
        initRecyclerView(rootView);
        loadRankData();
        return rootView;
    }


    /**
     * The view with id refresh_loading_layout is taken as the RecyclerView itself. Change
     * animations are then turned off, so rows that update in place do not cross-fade; this cast
     * assumes the default item animator.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.refresh_loading_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Each row is bound by StockUpRankHolder from the shared stockList.
        adapter = new SingleTypeAdapter<>(StockUpRankHolder.class, stockList);
        recyclerView.setAdapter(adapter);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void loadRankData() {
        QuotationApi.getHomepageQuote(new ResultCallback2<QuoteRankBean>() {
            @Override
            public void onSuccess(@NonNull QuoteRankBean result) {
                HashMap<String, String> rankMap = result.rankMap;
                // A missing key gives an empty list instead of failing, and the adapter then shows
                // nothing.
                stockList = rankMap.containsKey("rank_cn_a_up") ? JSON.parseArray(rankMap.get("rank_cn_a_up"), StockSection.class) : new ArrayList<>();
                if (stockList != null && !stockList.isEmpty()) {
                    Log.i("ResponseHandler", "success: " + stockList.get(0).name);
                }
                // The new list is passed in, because the adapter still holds the list it was built
                // with.
                adapter.setItems(stockList);
            }
        });
    }
}
