/*
 * Hosts a pull-to-refresh RecyclerView list with separate error and empty views, and leaves
 * subclasses to supply the adapter and fetch the data. A pull on the SmartRefreshLayout, a call to
 * refresh(), or the automatic refresh at view creation marks the fragment as loading, shows the
 * content state and calls loadData(). The subclass then reports back through onRefreshData or
 * onRefreshError. When load-more is allowed, a scroll listener calls onLoadMore once the list
 * stops on its last item, and results return through onLoadMoreData or onLoadMoreFailed. Both
 * paths share the isLoading flag, which keeps the scroll listener from starting a load while one
 * is outstanding.
 */
package com.midenia.choiassociatedpress.main.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.widget.EmptyView;
import com.midenia.choiassociatedpress.common.widget.ErrorView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 基础列表页面下拉刷新封装
 */

public abstract class BasePullRefreshFragment<T> extends BaseFragment {

    /**
     * Retained only in source, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewState {
    }

    /**
     * These are the values switchState handles; any other value falls to the default branch and
     * changes nothing.
     */
    public static final int STATE_CONTENT = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_EMPTY = 2;

    private LinearLayoutManager layoutManager;

    /**
     * Set when a refresh or load-more starts and cleared by the matching result or failure
     * callback; only the scroll listener reads it.
     */
    private boolean isLoading;
    /**
     * Read once from isLoadMoreAllowed() in onCreateView; switchState uses it to decide whether to
     * attach the scroll listener.
     */
    private boolean isLoadMoreEnabled;

    private RecyclerView recyclerView;
    private ErrorView errorView;
    private EmptyView emptyView;
    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter<T> adapter;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Final, so subclasses shape the screen through bindStateViews, lazyLoad and the protected
     * hooks instead.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        final RelativeLayout mainView = (RelativeLayout) inflater.
                inflate(R.layout.fragment_pull_refresh, container, false);
        errorView = (ErrorView) mainView.findViewById(R.id.error_view);
        // Tapping the error view runs a full refresh through the refresh layout, which in turn
        // calls loadData.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        emptyView = (EmptyView) mainView.findViewById(R.id.empty_view);

        refreshLayout = (SmartRefreshLayout) mainView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The flag is raised before loadData so a scroll to the bottom cannot start a
                // load-more in the meantime, and switchState(CONTENT) hides the error and empty
                // views, reattaches the scroll listener and resets the footer to state 0.
                isLoading = true;
                switchState(STATE_CONTENT);
                loadData();
            }
        });

        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // With 10 adapter items, a last visible position of 9 gives 9 + 1 == 10 and starts
                // a load, while position 8 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading
                        && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    isLoading = true;
                    adapter.updateLoadState(1);
                    onLoadMore();
                }
            }
        };

        // The adapter must exist before bindStateViews and setAdapter run, and the scroll listener
        // reads it when it fires.
        adapter = lazyLoad();
        bindStateViews(recyclerView, errorView, emptyView);
        recyclerView.setAdapter(adapter);

        // The scroll listener is not attached here; it is attached only when switchState(CONTENT)
        // runs at the start of a refresh.
        isLoadMoreEnabled = isLoadMoreAllowed();
        adapter.setLoadMoreEnabled(isLoadMoreEnabled);

        // autoRefresh fires the OnRefreshListener above, which calls loadData.
        if (shouldAutoRefresh()) {
            refreshLayout.autoRefresh();
        }

        return mainView;
    }

    /**
     * Empty hook that receives the views after the adapter is created but before it is attached to
     * the list.
     */
    protected void bindStateViews(RecyclerView recyclerView, ErrorView errorView, EmptyView emptyView) {

    }

    /**
     * 对外提供Adapter
     */
    protected MultiTypeAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * Called once from onCreateView; its result is used directly, so it must not be null.
     */
    @NonNull
    protected abstract MultiTypeAdapter<T> lazyLoad();

    protected abstract void loadData();

    /**
     * Before onCreateView has run, refreshLayout is null and this call does nothing.
     */
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void switchState(int state) {
        switch (state) {
            case STATE_CONTENT:
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                // With load-more disabled, the listener is set to null, which also removes one
                // attached earlier.
                final RecyclerView.OnScrollListener listener = isLoadMoreEnabled ? scrollListener : null;
                recyclerView.setOnScrollListener(listener);
                adapter.updateLoadState(0);

                break;
            case STATE_ERROR:
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    /**
     * Shared by the refresh success and failure paths: it clears the flag, stops the spinner and
     * resets the footer to state 0.
     */
    private void finishLoading() {
        isLoading = false;
        refreshLayout.finishRefresh();
        adapter.setLoadState(0);
    }

    /**
     * The list is handed to the adapter even when it is null or empty; the empty view then
     * replaces the list. A non-empty result keeps the content state set when the refresh began.
     */
    protected void onRefreshData(List<T> data) {
        finishLoading();

        adapter.setItems(data);
        if (data == null || data.size() == 0) {
            switchState(STATE_EMPTY);
        }
    }

    protected void onRefreshError() {
        finishLoading();
        switchState(STATE_ERROR);
    }

    /**
     * A non-empty page is appended to the adapter's own list. An empty or null page detaches the
     * scroll listener and sets footer state 2, so no further load-more runs until the next refresh
     * reattaches the listener.
     */
    protected void onLoadMoreData(List<T> data) {
        isLoading = false;

        if (data != null && data.size() > 0) {
            adapter.getItems().addAll(data);
            adapter.setLoadState(0);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setOnScrollListener(null);
            adapter.updateLoadState(2);
        }
    }

    /**
     * 加载更多失败时调用
     */
    protected void onLoadMoreFailed() {
        // The scroll listener stays attached, so stopping on the last item again retries the load.
        isLoading = false;
        adapter.updateLoadState(3);
    }

    /**
     * Default is true, so the first load starts as soon as the view is built.
     */
    protected boolean shouldAutoRefresh() {
        return true;
    }

    /**
     * Default is false; the result is read only once, at view creation.
     */
    protected boolean isLoadMoreAllowed() {
        return false;
    }

    /**
     * Runs with isLoading set and the footer at state 1; the subclass must finish through
     * onLoadMoreData or onLoadMoreFailed, or no later load-more can start.
     */
    protected void onLoadMore() {
    }

}
