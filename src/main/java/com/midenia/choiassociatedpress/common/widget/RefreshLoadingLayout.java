/*
 * Stacks an error view, a loading view, a SmartRefreshLayout holding a RecyclerView and an
 * optional empty view, all full size, and setState picks which is visible. Pull-to-refresh and
 * scroll-triggered load-more both set busy, update the adapter's load state and call the
 * registered listener. The caller reports the outcome through refreshSuccess, refreshEmpty,
 * refreshFailed or the finishLoadMore methods, which clear busy. setAdapter must run before any
 * refresh, scroll or setState(STATE_CONTENT), since those paths call the adapter without a null
 * check.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import platform.util.NetworkUtil;

import skin.support.widget.SkinCompatRelativeLayout;

public class RefreshLoadingLayout extends SkinCompatRelativeLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_EMPTY = 2;
    /**
     * Private, so outside callers cannot request it; only retry shows the loading view.
     */
    private static final int STATE_LOADING = 3;
    public static final int STATE_HIDDEN = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_CONTENT, STATE_ERROR, STATE_EMPTY, STATE_LOADING, STATE_HIDDEN})
    public @interface State {
    }

    private ErrorView errorView;
    private View loadingView;
    private View emptyView;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MultiTypeAdapter<?> adapter;
    /**
     * True while a refresh or load-more is in flight. It stops the scroll listener from firing
     * repeated load-more calls until a refresh or finish method clears it.
     */
    private boolean busy;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Tracks whether scrollListener is attached, so enable and disable can be called repeatedly
     * without adding it twice or removing it when absent.
     */
    private boolean scrollListening;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public RefreshLoadingLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        errorView = new ErrorView(getContext());
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 网络重连
                retry();
            }
        });
        errorView.setVisibility(GONE);

        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.common_loading_view, this, false);
        loadingView.setBackgroundResource(0);
        loadingView.setVisibility(GONE);

        initRefreshLayout();
        initRecyclerView();

        // add views
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The RecyclerView goes inside the refresh layout. The direct children are added in this
        // order, so refreshLayout is drawn above the error and loading views.
        refreshLayout.addView(recyclerView, layoutParams);
        addView(errorView, layoutParams);
        addView(loadingView, layoutParams);
        addView(refreshLayout, layoutParams);

    }

    private void initRefreshLayout() {
        refreshLayout = new SmartRefreshLayout(getContext());
        // The library's own load-more is off; load-more here comes from the RecyclerView scroll
        // listener instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new PullRefreshHeader(getContext()));
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Runs when the user pulls or autoRefresh fires, with busy blocking load-more
                // while the refresh is pending.
                busy = true;
                adapter.updateLoadState(0);

                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(getContext());

        // default layoutManager
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires once the last visible position plus 2 reaches the item count; for example,
                // last visible 18 with 20 items gives 20 >= 20. busy then suppresses further
                // triggers until a finish method runs.
                if (!busy && adapter.isLoadMoreEnabled()) {
                    int visible = layoutManager.findLastVisibleItemPosition() + 2;
                    int total = adapter.getItemCount();
                    if (visible >= total) {
                        busy = true;
                        adapter.updateLoadState(1);
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        };
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setEnableRefresh(boolean canRefresh) {
        refreshLayout.setEnableRefresh(canRefresh);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    /**
     * Attaches the load-more scroll listener when the adapter enables it; it is not detached here.
     */
    public void setAdapter(MultiTypeAdapter<?> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        if (adapter.isLoadMoreEnabled()) {
            enableLoadMore();
        }
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    public LinearLayoutManager getManager() {
        return layoutManager;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An inflated child with id empty_view becomes the empty view and starts hidden.
        emptyView = findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    public void setEmptyView(@NonNull View view) {
        // A view that already has any parent is ignored. Otherwise it replaces the previous empty
        // view as a full-size child.
        if (view.getParent() == this || view.getParent() != null) {
            return;
        }
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void enableLoadMore() {
        if (!scrollListening) {
            scrollListening = true;
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void disableLoadMore() {
        if (scrollListening) {
            scrollListening = false;
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Each case sets the visibility of every managed view, so the result does not depend on the
     * previous state; STATE_HIDDEN hides them all. Any other value changes nothing.
     */
    public void setState(@State int state) {
        switch (state) {
            case STATE_CONTENT: {
                if (emptyView != null) {
                    emptyView.setVisibility(GONE);
                }
                loadingView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                refreshLayout.setVisibility(VISIBLE);

                // Each time content is shown, the load-more listener is brought back in line with
                // the adapter and the load state is reset to 0.
                if (adapter.isLoadMoreEnabled()) {
                    enableLoadMore();
                } else {
                    disableLoadMore();
                }

                adapter.updateLoadState(0);
                break;
            }
            case STATE_ERROR: {
                if (emptyView != null) {
                    emptyView.setVisibility(GONE);
                }
                loadingView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                refreshLayout.setVisibility(GONE);
                break;
            }
            case STATE_EMPTY: {
                if (emptyView != null) {
                    emptyView.setVisibility(VISIBLE);
                }
                loadingView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                refreshLayout.setVisibility(GONE);
                break;
            }
            case STATE_LOADING: {
                if (emptyView != null) {
                    emptyView.setVisibility(GONE);
                }
                loadingView.setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
                refreshLayout.setVisibility(GONE);
                break;
            }
            case STATE_HIDDEN: {
                if (emptyView != null) {
                    emptyView.setVisibility(GONE);
                }
                loadingView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                refreshLayout.setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * Offline goes straight to the error view. Online with items already shown runs an animated
     * autoRefresh, which reaches refreshListener through the refresh layout. With no items, it
     * shows the loading view and calls refreshListener directly.
     */
    public void retry() {
        if (!NetworkUtil.isConnected(getContext())) {
            setState(STATE_ERROR);
        }else {
            if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                refreshLayout.autoRefresh();
            } else {
                setState(STATE_LOADING);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        }
    }

    /**
     * Shows content, clears busy and closes the pull header.
     */
    public void refreshSuccess() {
        setState(STATE_CONTENT);
        busy = false;
        refreshLayout.finishRefresh();

        adapter.updateLoadState(0);
    }

    /**
     * Like refreshSuccess, but also detaches load-more and sets load state 2, the same code
     * finishLoadMoreNoMore uses.
     */
    public void refreshEmpty() {
        setState(STATE_CONTENT);
        busy = false;
        refreshLayout.finishRefresh();

        disableLoadMore();
        adapter.updateLoadState(2);
    }

    /**
     * Hides the list behind the error view, whose click calls retry.
     */
    public void refreshFailed() {
        busy = false;
        refreshLayout.finishRefresh();

        setState(STATE_ERROR);
    }

    /**
     * Re-attaches the listener only if the adapter still enables load-more, so the next scroll to
     * the end can trigger again.
     */
    public void finishLoadMore() {
        busy = false;

        if (adapter.isLoadMoreEnabled()) {
            enableLoadMore();
        }
        adapter.updateLoadState(0);
    }

    /**
     * Detaches the listener so reaching the end no longer triggers. setState(STATE_CONTENT) or
     * finishLoadMore reattaches it when the adapter enables load-more.
     */
    public void finishLoadMoreNoMore() {
        busy = false;
        adapter.updateLoadState(2);
        disableLoadMore();
    }

    /**
     * Keeps the listener attached and clears busy, so the next scroll near the end tries the load
     * again.
     */
    public void finishLoadMoreError() {
        busy = false;
        adapter.updateLoadState(3);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Sets busy without touching views, so load-more cannot fire during a load the caller starts
     * itself. A refresh or finish method must clear it.
     */
    public void startLoading() {
        busy = true;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
