/*
 * Fragment base for a pull-to-refresh ListView that loads the first page on a pull down and the
 * next page when the user stops scrolling at the bottom. A pull down goes through lazyLoad, which
 * stamps and saves the last-updated label, calls requestData("0") and then tells an optional
 * RefreshCallback. Stopping at the bottom with a network connection calls requestData("1")
 * instead. Subclasses fill dataList and then call refreshAdapter and stopRefresh. onScroll records
 * positions that onScrollStateChanged reads later, so the two callbacks share that state.
 */
package com.midenia.choiassociatedpress.main.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import java.util.ArrayList;

import platform.util.DateFormatter;
import platform.util.NetworkUtil;
import platform.util.SharedPrefs;

/**
 * 下拉刷新 抽象类
 *
 */
public abstract class BasePullToRefreshListviewFragment<T> extends BaseFragment
        implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    public abstract void requestData(String requestMode);
    protected abstract CompatArrayAdapter<T> createAdapter(); //子类必须实现创建自己的adapter

    protected PullToRefreshSloganListView refreshListView; //刷新View
    protected ListView listView; //刷新的ListView
    protected CompatArrayAdapter<T> adapter;
    /**
     * refreshAdapter copies this list into the adapter; this class never assigns it, so a subclass
     * must.
     */
    protected ArrayList<T> dataList;
    protected RelativeLayout rootLayout;
    protected String requestMode = "0";
    /**
     * Static, so all instances share one field; each onCreate replaces it with preferences named
     * after that fragment's class.
     */
    private static SharedPrefs prefs;

    public static final String PAGE_SIZE = "20";

    /**
     * 用来判断listView什么时候滑动到底部
     */
    private int lastVisibleItem;
    //用来记录item的可见item的个数
    private int visibleItemCount;
    //用来记录listView中item的总数
    private int totalItemCount;

    /**
     * 子类实现此函数，初始化listview
     */
    protected void setupListView() {

    }

    /**
     * Null-safe before onCreateView has run.
     */
    protected void stopRefresh() {
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    //该方法用来刷新adapter
    protected void refreshAdapter() {
        // Clearing and then adding replaces the adapter contents with dataList; nothing happens if
        // there is no adapter.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(dataList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads the saved label from these preferences.
        prefs = new SharedPrefs(getActivity(), getClass().getName());
        // Created in onCreate, so the same adapter is attached again if the view is rebuilt.
        adapter = createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pulltorefreshlistview, container, false);
        refreshListView = (PullToRefreshSloganListView) view.findViewById(R.id.listview);
        rootLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        listView = refreshListView.getRefreshableView();

        listView.setScrollingCacheEnabled(false);
        refreshListView.setOnRefreshListener(this);
        // Both directions start enabled; the first idle scroll narrows this to one direction.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        String lastUpdatedLabel = prefs.getString("updated_at", "");
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdatedLabel);

        // Runs after the list is found but before the adapter, click listener and scroll listener
        // are attached.
        setupListView();

        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        setupScrollListener();

        return view;
    }

    /**
     * Reached only from onPullDownToRefresh. The label is saved so the next onCreateView shows it,
     * and the callback runs after requestData.
     */
    private void lazyLoad() {
        requestMode = "0";

        final String updatedLabel = getString(R.string.common_updated_at, DateFormatter.format("yyyy-MM-dd HH:mm"));
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedLabel);
        // Saved under the same key that onCreateView reads.
        prefs.putString("updated_at", updatedLabel);

        requestData("0");
        if (refreshCallback != null) {
            refreshCallback.onRefresh();
        }
    }

    /** Told when the person pulls the list down to refresh it. */
    public interface RefreshCallback {
        void onRefresh();
    }

    private RefreshCallback refreshCallback;

    public void setRefreshCallback(RefreshCallback callback) {
        this.refreshCallback = callback;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        lazyLoad();
    }

    /**
     * Left empty: next-page loading is driven by the scroll listener, not by this gesture.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
    }

    public abstract class ItemCountProvider {
        public abstract int getCount();
    }

    private ItemCountProvider countProvider = null;

    public void setCountProvider(ItemCountProvider provider){
        this.countProvider = provider;
    }

    private void setupScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Log.d("BasePullToRefresh", "界面 停止滚动了 lastItem=" + lastVisibleItem);
                        listView.setVerticalScrollBarEnabled(false);
                        // With first=15, visible=6 and total=21, lastVisibleItem is 21, which is
                        // above 6 and at least 20, so the next page loads. When first is 0,
                        // lastVisibleItem equals visibleItemCount, so a list that has not scrolled
                        // from the top never loads more.
                        if (lastVisibleItem > visibleItemCount && lastVisibleItem >= totalItemCount - 1
                                && !refreshListView.isRefreshing()) {
                            Log.d("BasePullToRefresh", "界面 停止滚动了 滚动到底部了");

                            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                                // The mode is switched to the end before the refreshing state is
                                // set, and the request is sent with "1".
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                refreshListView.setRefreshing(true);
                                requestData("1");

                            } else {
                                // Without a network connection only pull-down stays enabled, and a
                                // toast is shown instead of a request.
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                Toast.makeText(getActivity(), "网络开小差", Toast.LENGTH_SHORT).show();

                            }
                        } else{
                            // Any idle stop away from the bottom also drops back to pull-down
                            // only.
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        listView.setVerticalScrollBarEnabled(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        listView.setVerticalScrollBarEnabled(true);
                        break;

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCountArg, int totalItemCountArg) {
                Log.d("BasePullToRefresh", "onScroll firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCountArg + ",totalItemCount=" + totalItemCountArg);

                // This is one past the index of the last visible row.
                lastVisibleItem = firstVisibleItem + visibleItemCountArg;
                visibleItemCount = visibleItemCountArg;
                totalItemCount = totalItemCountArg;
            }
        });
    }
}
