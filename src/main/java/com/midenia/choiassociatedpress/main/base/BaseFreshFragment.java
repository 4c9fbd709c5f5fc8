/*
 * Abstract fragment for list screens. onCreateView inflates a shared layout and places a
 * pull-to-refresh SmartRefreshLayout into the content frame. It wires the subclass's RecyclerView,
 * layout manager and MultiTypeAdapter, adds optional empty, error and header views, then calls
 * onLoadData for the first load. Pull-to-refresh calls onLoadData again, and scrolling to rest on
 * the last item calls onLoadMore. mIsRequesting blocks overlapping load-more calls; after each
 * load the subclass must call finishRefresh, hideLoadingFooter, onLoadMoreError or onLoadMoreEnd
 * to clear it.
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
import android.widget.FrameLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.widget.PullRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 封装好刷新列表的基类，用于快速集成带有刷新列表的页面
 */
public abstract class BaseFreshFragment<T> extends BaseFragment {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadMode {
    }

    /**
     * These are the values showState understands; any other value leaves both placeholders as they
     * are.
     */
    public static final int STATE_DATA = 0;//数据错误
    public static final int STATE_NET_ERROR = 1;//网络错误
    private SmartRefreshLayout mRefreshLayout;
    private android.support.v7.widget.RecyclerView.LayoutManager mLayoutManager;
    private MultiTypeAdapter<T> mAdapter;


    private FrameLayout mErrorNetLayout;//网络异常布局
    private FrameLayout mErrorDataLayout;//无数据异常布局
    private FrameLayout mContentLayout;//内容布局

    private boolean mIsRequesting;//是否正在请求数据
    private View mRootView;

    /**
     * Called once from initRecyclerView. Load-more on scroll only works when this returns a
     * LinearLayoutManager or a subclass of it.
     */
    protected abstract android.support.v7.widget.RecyclerView.LayoutManager createLayoutManager();

    protected abstract MultiTypeAdapter<T> createAdapter();

    /**
     * The view with this id must exist in the inflated root and be a RecyclerView, or the cast or
     * setLayoutManager fails.
     */
    protected abstract int getRecyclerViewId();

    /**
     * This and the two ids below may return 0 to add no view.
     */
    protected abstract int getEmptyLayoutId();

    protected abstract int getErrorLayoutId();

    protected abstract int getHeaderLayoutId();

    //刷新回调
    protected abstract void onLoadData();

    //加载更多
    protected abstract void onLoadMore();

    //是否支持刷新
    protected boolean isRefreshEnabled() {
        return false;
    }

    //是否支持加载更多
    protected boolean isLoadMoreEnabled() {
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three frames must be found before initRefreshLayout, which adds the refresh layout
        // into mContentLayout. onLoadData runs last, so the adapter already exists when data
        // arrives.
        mRootView = inflater.inflate(R.layout.fragment_base_refresh, container, false);
        mErrorNetLayout = (FrameLayout) mRootView.findViewById(R.id.errorNetLayout);
        mErrorDataLayout = (FrameLayout) mRootView.findViewById(R.id.errorDataLayout);
        mContentLayout = (FrameLayout) mRootView.findViewById(R.id.content);
        initRefreshLayout();
        initRecyclerView();
        initPlaceholders();
        onLoadData();
        return mRootView;
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(getRecyclerViewId());
        mLayoutManager = createLayoutManager();
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = createAdapter();
        mAdapter.setLoadMoreEnabled(isLoadMoreEnabled());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling has come to rest, so a fling triggers at most one
                // check.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (mLayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
                    // Fires when the last visible position is the final adapter item: with 20
                    // items, 19 + 1 == 20. mIsRequesting is set first, so later idle events skip
                    // onLoadMore until a finish method clears it.
                    if (!mIsRequesting && layoutManager.findLastVisibleItemPosition() + 1 == mAdapter.getItemCount()) {
                        //加载更多
                        mAdapter.updateLoadState(1);
                        mIsRequesting = true;
                        onLoadMore();
                        Logger2.logError(" loadMore");
                    } else if (!mIsRequesting) {
                        mAdapter.updateLoadState(1);
                        Logger2.logError(" hideLoading");
                        hideLoadingFooter();
                    }
                }
            }
        });
    }

    private void initPlaceholders() {
        // Placeholders are inflated with a null parent, so their root layout_* attributes are
        // dropped when they are added to the frame.
        if(getEmptyLayoutId() != 0){
            mErrorDataLayout.addView(View.inflate(getActivity(), getEmptyLayoutId(), null));
        }
        if(getErrorLayoutId() != 0) {
            mErrorNetLayout.addView(View.inflate(getActivity(), getErrorLayoutId(), null));
        }
    }

    private void initRefreshLayout() {
        // The refresh layout is built in code, not taken from XML. Its own load-more is off
        // because paging is driven by the RecyclerView scroll listener and the adapter footer.
        mRefreshLayout = new SmartRefreshLayout(getActivity());
        mRefreshLayout.setEnableRefresh(isRefreshEnabled());
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setRefreshHeader(new PullRefreshHeader(getActivity()));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Puts the footer into state 0 and marks a request in flight before asking the
                // subclass to reload.
                mAdapter.updateLoadState(0);
                Logger2.logError(" onRefresh");
                mIsRequesting = true;
                onLoadData();
            }
        });
        mContentLayout.addView(mRefreshLayout);
        if(getHeaderLayoutId() != 0) {
            mRefreshLayout.addView(View.inflate(getActivity(), getHeaderLayoutId(), null));
        }
    }


    /**
     * Ends the pull-to-refresh animation and clears the request flag; subclasses call it once
     * onLoadData's data has arrived.
     */
    public void finishRefresh() {
        mIsRequesting = false;
        mRefreshLayout.finishRefresh();
    }

    /**
     * 加载更多出错时回调
     */
    public void onLoadMoreError() {
        // onLoadMoreError and onLoadMoreEnd both clear the request flag and set footer state 2.
        mIsRequesting = false;
        mAdapter.updateLoadState(2);
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoadingFooter() {
        mIsRequesting = false;
        mAdapter.updateLoadState(0);
    }

    /**
     * 当加载完所有内容时回调
     */
    public void onLoadMoreEnd() {
        mIsRequesting = false;
        mAdapter.updateLoadState(2);
    }


    /**
     * 显示状态
     * @param stateNetError 状态类型
     */
    public void showState(int stateNetError) {
        // STATE_DATA shows the data placeholder and hides the network one, and STATE_NET_ERROR
        // does the reverse. Neither hides the content frame.
        if(stateNetError == STATE_DATA){
            mErrorDataLayout.setVisibility(View.VISIBLE);
            mErrorNetLayout.setVisibility(View.GONE);
        }else if(stateNetError == STATE_NET_ERROR){
            mErrorNetLayout.setVisibility(View.VISIBLE);
            mErrorDataLayout.setVisibility(View.GONE);
        }
    }
}
