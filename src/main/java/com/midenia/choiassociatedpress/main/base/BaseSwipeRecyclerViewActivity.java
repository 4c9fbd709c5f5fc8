/*
 * Activity base that builds a screen from a navbar, a SmartRefreshLayout wrapping the subclass
 * layout that holds the RecyclerView, and loading, network-error and no-data overlays. onCreate
 * builds the refresh layout and error views, then calls initView, then sets up the RecyclerView
 * and listeners, and calls requestData last. A pull-to-refresh and a tap on the network-error view
 * both call requestData. Stopping on the last item with load-more enabled calls requestMoreData.
 * Subclasses report results through finishRefresh, finishLoadMore and finishNoDataLoadMore, which
 * reset isLoadingMore and the footer, and through finishLoading and showErrorState, which switch
 * the overlays.
 */
package com.midenia.choiassociatedpress.main.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.common.widget.PullRefreshHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//SmartRefreshLayout+Recyclerview的基类

//提供了子类自定义错误界面的方法

public abstract class BaseSwipeRecyclerViewActivity<T> extends BaseFragmentActivity {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {
    }

    /**
     * These are the values showErrorState checks; any other value only hides the loading overlay.
     */
    public static final int NODATAERROR = 0;
    public static final int NETERROR = 1;
    public static final int HIDEERROR = 2;


    private RecyclerView recyclerView;
    protected NavbarView navbar;

    private RecyclerView.LayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    protected MultiTypeAdapter<T> adapter;
    protected RelativeLayout rootLayout;
    private FrameLayout contentLayout;
    private FrameLayout netErrorLayout;
    private FrameLayout dataErrorLayout;

    /**
     * Set when the scroll listener calls requestMoreData; cleared by finishRefresh, finishLoadMore
     * and finishNoDataLoadMore. While it is set, no new load-more starts.
     */
    private boolean isLoadingMore;
    private RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_swipe_recyclerview);
        contentLayout = (FrameLayout) findViewById(R.id.contentLayout);
        navbar =  (NavbarView)findViewById(R.id.swipe_navigation_bar);
        navbar.setBackgroundResource(R.color.skin_main_tab_bottom_bar);
        netErrorLayout = (FrameLayout) findViewById(R.id.iv_error_net);
        dataErrorLayout = (FrameLayout) findViewById(R.id.iv_error_data);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.avi_loading_broker);

        // The order matters: the refresh layout adds the subclass layout, so setupRecyclerView can
        // find the list only after it, and setupListeners needs the list and adapter. requestData
        // runs last so the adapter exists when results arrive.
        setupRefreshLayout();
        setupErrorViews();

        initView(savedInstanceState);
        setupRecyclerView();
        setupListeners();

        requestData();
    }

    // 绑定RecyclerView初期化
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(getRecyclerViewId());
        layoutManager = getLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        adapter = createAdapter();

        // setLoadMoreEnabled is only called with true; otherwise the adapter keeps its own
        // default.
        if (isFooterEnabled()) {
            adapter.setLoadMoreEnabled(isFooterEnabled());
        }

        // Pull-to-refresh is turned off unless the subclass opts in, because the default returns
        // false.
        if(!isPullToRefreshEnabled()) {
            refreshLayout.setEnableRefresh(false);
        }

        recyclerView.setAdapter(adapter);
    }

    // 绑定Listener
    private void setupListeners() {
        // 设置左边item的点击监听
        navbar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                finish();
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = 0;
                // Load-more works only with a LinearLayoutManager or a subclass of it; any other
                // manager never calls requestMoreData.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) BaseSwipeRecyclerViewActivity.this.layoutManager;
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && adapter.isLoadMoreEnabled()) {
                        // With 20 adapter items, a last visible position of 19 gives 19 + 1 == 20,
                        // so the adapter is set to state 1 and more data is requested.
                        if (!isLoadingMore && lastVisibleItemPosition + 1 == adapter.getItemCount() ) {
                            isLoadingMore = true;
                                adapter.updateLoadState(1);
                            requestMoreData();
                        }
                    }
                }

            }
        });
    }

    // 设置错误View+绑定监听
    private void setupErrorViews() {
        // These calls only check for null; the views actually added come from the second call to
        // each method below.
        View dataErrorview = getDataErrorView();
        View netErrorView = getNetErrorView();

        netErrorLayout.removeAllViews();
        dataErrorLayout.removeAllViews();

        if (dataErrorview != null) {
            dataErrorLayout.addView(getDataErrorView());
        }
        if (netErrorView != null) {
            netErrorLayout.addView(getNetErrorView());
            // A debounced tap on the network-error overlay repeats the first request.
            netErrorLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    requestData();
                }
            });
        }
    }

    // 初始化下拉刷新布局
    private void setupRefreshLayout() {
        // Built in code rather than inflated; its own load-more is off because the adapter footer
        // handles paging.
        refreshLayout = new SmartRefreshLayout(this);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new PullRefreshHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The footer is reset to state 0 before the list is requested again.
                adapter.updateLoadState(0);
                Logger2.logError(" onRefresh");
                requestData();
            }
        });
        contentLayout.addView(refreshLayout);
        // A resource id of 0 adds no content, and then getRecyclerViewId() must name a view
        // elsewhere in the activity layout.
        if (getLayoutResId() != 0) {
            View viewContent = View.inflate(this, getLayoutResId(), null);
            refreshLayout.addView(viewContent);
        }
    }

    /**
     * Besides ending the refresh and resetting paging, this hides the initial loading overlay.
     */
    public void finishRefresh() {
        isLoadingMore = false;
        refreshLayout.finishRefresh();
        adapter.updateLoadState(0);
        loadingLayout.setVisibility(View.GONE);
    }

    public void finishLoadMore() {
        isLoadingMore = false;
        adapter.updateLoadState(0);
    }

    public void finishNoDataLoadMore() {
        isLoadingMore = false;
        adapter.updateLoadState(2);
    }

    /**
     * Hides all three overlays without touching the refresh or paging state.
     */
    public void finishLoading() {
        loadingLayout.setVisibility(View.GONE);
        dataErrorLayout.setVisibility(View.GONE);
    netErrorLayout.setVisibility(View.GONE);
    }

    public void setEnableLoadMore(boolean flag) {
        adapter.setLoadMoreEnabled(flag);
    }

    /**
     * Each branch first hides the loading overlay.
     */
    protected void showErrorState(@ErrorType int status) {
        loadingLayout.setVisibility(View.GONE);
        if (status == NETERROR) {
            dataErrorLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
        } else if (status == NODATAERROR) {
            dataErrorLayout.setVisibility(View.VISIBLE);
            netErrorLayout.setVisibility(View.GONE);
        }else if (status==HIDEERROR){
            dataErrorLayout.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
        }
    }

    // 提供View界面
    public abstract int getLayoutResId();

    // 提供绑定RecyclerId
    public abstract int getRecyclerViewId();

    // 初始化添加事件等
    public abstract void initView(Bundle savedInstanceState);

    // 请求第一次请求获取数据
    protected abstract void requestData();

    // 加载更多时请求
    protected abstract void requestMoreData();

    // 载入后的显示adapter
    public abstract MultiTypeAdapter<T> createAdapter();

    // 无数据View
    public abstract View getDataErrorView();

    // 无网络View
    public abstract View getNetErrorView();

    // 获取布局形式
    public abstract RecyclerView.LayoutManager getLayoutManager();

    // 设置是否可以上拉加载更多
    protected boolean isFooterEnabled() {
        // Default false leaves footer loading as the adapter's default.
        return false;
    }

    // 设置是否可以下拉刷新
    protected boolean isPullToRefreshEnabled(){
        // Default false disables pull-to-refresh in setupRecyclerView.
        return false;
    }

}
