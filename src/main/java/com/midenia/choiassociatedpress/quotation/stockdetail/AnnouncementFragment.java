/*
 * Shows the announcements of one stock as a list that loads more pages as the user scrolls.
 * newInstance stores the stock id in the arguments, onCreate reads it back, and the first
 * onCreateView builds the RecyclerView and requests the page at the current offset. Scrolling to
 * the last row while idle calls lazyLoad, which moves offset on by 10 and appends the result, and
 * moves it back again on failure. The loading flag keeps page requests from overlapping and is
 * cleared in each callback's onFinish. Load states are passed to the adapter as 1 while loading, 2
 * for an empty page and 0 on failure.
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

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.NewsList;
import com.midenia.choiassociatedpress.quotation.bean.NewsList.NewsItem;
import com.midenia.choiassociatedpress.quotation.request.JsonResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 公告页面
 */

public class AnnouncementFragment extends BaseFragment {

    private View rootView;
    /**
     * True while a page request is in flight; set by the scroll listener and lazyLoad, cleared in
     * onFinish.
     */
    private boolean loading;
    /**
     * Offset sent to getStockAffiche; starts at 0 and steps by 10 for each further page.
     */
    private int offset = 0;
    private RecyclerView recyclerView;
    private SingleTypeAdapter<NewsItem> adapter;
    private String stockId;
    /**
     * The same list instance is handed to the adapter, so additions show up once
     * notifyDataSetChanged runs.
     */
    private List<NewsItem> announcements;

    public static AnnouncementFragment newInstance(String stockId) {
        Bundle args = new Bundle();
        args.putString("stock_id", stockId);
        AnnouncementFragment fragment = new AnnouncementFragment();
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
        // The null check keeps already loaded announcements if onCreate runs again on this
        // instance.
        if (announcements == null) {
            announcements = new ArrayList<>();
        }
        Bundle args = getArguments();
        if (args != null) {
            stockId = args.getString("stock_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and cached, so a later onCreateView on the same instance
        // returns it without rebuilding the list or fetching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stock_announcement, container, false);
            initRecycler(rootView);
            loadFirstPage();
        }
        return rootView;
    }

    private void initRecycler(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.refresh_loading_layout);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SingleTypeAdapter<>(AnnouncementViewHolder.class, announcements);
        // State 1 is set before the first page arrives, matching the value used while later pages
        // load.
        adapter.setLoadState(1);
        adapter.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling has stopped, no request is running, the last adapter
                // position is visible and at least one announcement exists. Example: if
                // getItemCount returns 11, the last visible position must be 10. The size check
                // keeps an empty list from paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount() &&
                        announcements != null && announcements.size() > 0) {
                    loading = true;
                    Log.i("DDDD", "notifyFooterStateChanged: ");
                    adapter.updateLoadState(1);
                    lazyLoad();
                }
            }
        });
    }

    private void loadFirstPage() {
        // On a fresh fragment offset is still 0 here; Arrays.asList wraps the single stock id in
        // the list the API takes.
        QuotationApi.getStockAffiche(Arrays.asList(stockId), offset, new JsonResponseCallback<NewsList>() {
            @Override
            public void onSuccess(@NonNull NewsList result) {
                // Clearing first makes a reload replace the list. An empty result leaves it
                // cleared and sets state 2.
                announcements.clear();
                if (result.foo.size() > 0) {
                    announcements.addAll(result.foo);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.updateLoadState(2);
                }
            }


            @Override
            protected void onFailure(BaseResult error) {
                adapter.updateLoadState(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and after failure alike, so the scroll listener can start the
                // next page.
                loading = false;
            }
        });
    }

    public void lazyLoad() {
        loading = true;
        // Offset is advanced before the request. Example: from 0 it becomes 10 for the second
        // page.
        offset += 10;
        QuotationApi.getStockAffiche(Arrays.asList(stockId), offset, new JsonResponseCallback<NewsList>() {
            @Override
            public void onSuccess(@NonNull NewsList result) {
                if (result.foo.size() > 0) {
                    announcements.addAll(result.foo);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.updateLoadState(2);
                }
            }

            @Override
            protected void onFailure(BaseResult error) {
                // Undoing the step makes the next attempt ask for the same page again: 10 goes
                // back to 0.
                offset -= 10;
                adapter.updateLoadState(0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
            }
        });
    }
}
