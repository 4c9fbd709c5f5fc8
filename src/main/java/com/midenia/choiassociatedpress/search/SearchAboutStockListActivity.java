/*
 * Runs a stock keyword search screen whose results fill a paged pull-to-refresh list. Each edit of
 * the search box starts a search through a TextWatcher, and `doSearch` settles the keyword before
 * calling `requestData` in mode "0" for a fresh first page. Pulling up from the end calls mode "1"
 * to append the next page. `requestData` fills `stockList`, which the adapter shows, and
 * `refreshListState` must follow every change so the header views and adapter stay in step. Each
 * callback remembers the keyword and page it asked for and ignores answers that no longer match,
 * so replies from earlier keystrokes cannot overwrite newer results.
 */
package com.midenia.choiassociatedpress.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.holder.Placeholder;
import com.midenia.choiassociatedpress.search.adapter.SearchResultAdapter;
import com.midenia.choiassociatedpress.search.event.SearchText;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.widget.SearchHistoryView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import platform.util.DateFormatter;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import platform.util.SharedPrefs;

public class SearchAboutStockListActivity extends BaseActivity {

    /**
     * Built by `createAdapter` over `stockList`, so list changes show only after
     * `notifyDataSetChanged` in `refreshListState`.
     */
    private CompatArrayAdapter adapter;
    protected PullToRefreshSloganListView listView;
    /**
     * "0" reloads from page 0 and clears the list, while "1" appends the next page.
     */
    protected String loadMode = "0";
    /**
     * Shared with the adapter. It is cleared on every reload, on a first-page failure and when the
     * box is emptied.
     */
    private List<SearchResult.SearchItem> stockList = new ArrayList<>();
    /**
     * Holds the text of the latest search, which the callbacks compare against to drop stale
     * answers.
     */
    private String keyword = "";
    /**
     * Only "stock" gets an adapter and has its results added to the list.
     */
    private String searchType = "";
    private TextView cancelButton;
    private EditText searchEdit;
    private LinearLayout deleteLayout, noDataLayout, noNetLayout;
    private ImageView noDataRefreshButton, noNetRefreshButton;
    private SearchHistoryView historyView;
    private TextView totalCountView, siftTitleView;//数据总数
    /**
     * Chooses which header `refreshListState` shows: `siftTitleView` when true, the total count
     * otherwise.
     */
    public boolean isFromSift = false;//是否来自于筛选页面的搜索结果

    /**
     * Index of the next page to request. It is reset to 0 by mode "0" and raised only when a
     * "stock" answer has items, so after a first page of 20 items it is 1 and the next pull-up
     * asks for "1".
     */
    private int page;

    @Override
    protected void onDestroy() {
        // Pairs with the registration in `onCreate`, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the two `onEventMainThread` methods receive `SearchText` and `Placeholder` events
        // on the main thread.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_about_list);
        // The extras must be read before `setupListeners`, because `createAdapter` reads
        // `searchType` and `isFromSift` and the keyword is put into the box there.
        keyword = getIntent().getExtras().getString("keyword");
        searchType = getIntent().getExtras().getString("type");
        isFromSift = getIntent().getExtras().getBoolean("fromSift");
        initViews();
        setupListeners();
    }


    private void initViews() {
        listView = (PullToRefreshSloganListView) findViewById(R.id.search_about_all_listview);
        historyView = (SearchHistoryView) findViewById(R.id.search_all_history);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        searchEdit = (EditText) findViewById(R.id.et_search);
        deleteLayout = (LinearLayout) findViewById(R.id.iv_search_delete);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_search_no_data);
        noDataRefreshButton = (ImageView) findViewById(R.id.iv_search_no_data_refresh);
        noNetLayout = (LinearLayout) findViewById(R.id.ll_search_no_net);
        noNetRefreshButton = (ImageView) findViewById(R.id.iv_search_no_net_refresh);
        siftTitleView = (TextView) findViewById(R.id.sift_title);
    }

    /**
     * Order matters here: the adapter and `totalCountView` must exist before
     * `searchEdit.setText(keyword)`, because that call fires the watcher, which reaches
     * `requestData` and `refreshListState`.
     */
    private void setupListeners() {
        //设置刷新模式为底部刷新
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        //设置最后刷新时间
        final SharedPrefs prefs = new SharedPrefs(this, this.getClass().getName());
        // Gives an empty label when no "updated_at" value was stored.
        String lastUpdate = prefs.getString("updated_at", "");
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdate);

        LastUpdateHelper.update(this, listView);

        //设置刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the current time as the last-updated label before reloading the first
                // page.
                String queryDate = DateFormatter.format("yyyy-MM-dd HH:mm");
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.common_updated_at, queryDate));

                loadMode = "0";
                requestData(loadMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps `page` as is, so this request asks for the page after the ones already
                // shown.
                loadMode = "1";
                requestData(loadMode);
            }
        });


        //设置列表适配器
        adapter = createAdapter();
        // This local inner ListView shadows the field of the same name.
        ListView listView = this.listView.getRefreshableView();

        //设置显示总数的 head View
        View headView = View.inflate(this, R.layout.widget_search_about_head_view, null);
        totalCountView = (TextView) headView.findViewById(R.id.tv_search_about_head_view);
        // The header is added before `setAdapter`, which older ListView versions require.
        listView.addHeaderView(headView);

        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
        listView.setDividerHeight(0);

        if (TextUtils.isEmpty(AppConstants.defaultText)) {
            searchEdit.setHint("");
        } else {
            searchEdit.setHint(AppConstants.defaultText);
        }

        // Shown at the start; the watcher hides it again when the text becomes empty.
        deleteLayout.setVisibility(View.VISIBLE);

        //点击搜索记录去搜索
        historyView.setOnSearchItemClickListener(new SearchHistoryView.OnSearchItemClickListener() {
            @Override
            public void onSearchItemClick(String text) {
                // Setting the text fires the watcher, which starts the search, so no explicit
                // search call is needed.
                keyword = text;
                searchEdit.setText(text);
                CommonUtils.hideKeyboard(mActivity);
            }
        });

        //监听软键盘搜索按钮事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    CommonUtils.hideKeyboard(mActivity);
                }
                // Returning false leaves the action to default handling as well.
                return false;
            }
        });

        //监听EditText的变化
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit sends a request, so typing "abc" sends three. The stale
                // check in `requestData` keeps only the answer for "abc".
                if (s.length() > 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                    doSearch();
                    historyView.hide();
                } else {
                    // Emptying the box drops the results, hides every state view and falls back to
                    // the search history.
                    stockList.clear();
                    refreshListState();
                    totalCountView.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.GONE);
                    totalCountView.setVisibility(View.GONE);

                    historyView.showHistory();
                }
            }
        });

        // Starts the first search when the passed keyword is non-empty; otherwise the watcher
        // shows the history.
        searchEdit.setText(keyword);

        //清空搜索
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        //取消搜索退回页面
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(mActivity);
                // Hands result code 100 back to the caller before closing.
                setResult(100);
                finish();
            }
        });

        //列表数据为空刷新按钮点击
        noDataRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        //网络失败时刷新按钮点击
        noNetRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    /**
     * An empty or blank box falls back to `AppConstants.defaultText`. For example, with "  " in
     * the box and a default "X", the box becomes "X" and the watcher calls back in, now finds "X"
     * and requests page 0. With no default, a toast is shown and nothing is requested.
     */
    private void doSearch() {
        String key = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            key = AppConstants.defaultText;
            if (TextUtils.isEmpty(key)) {
                ToastUtils.show("");
                return;
            } else {
                // the text watcher searches for the text set
                searchEdit.setText(key);
                return;
            }
        }
        // Set before `requestData` so the callback captures this keyword as the one asked for.
        keyword = key;
        requestData("0");
    }

    /**
     * Any type other than "stock" yields no adapter.
     */
    protected CompatArrayAdapter createAdapter() {
        if ("stock".equals(searchType)) {//股票
            siftTitleView.setText("");
            return new SearchResultAdapter(this, R.layout.widget_search_stock, searchType, stockList, isFromSift);
        }
        return null;
    }

    public void requestData(final String mode) {
        if (mode.equals("0")) page = 0;
        // an answer counts only while the list still waits for this keyword's page (typing sends a search a key)
        final String askedKeyword = keyword;
        final int askedPage = page;

        SearchApi.search(keyword, searchType, "", page + "", new ResultCallback2<SearchResult>() {
            @Override
            public void onStart() {
                super.onStart();
                // Hides both empty-state layouts so the loading view stands alone while a request
                // runs.
                showLoading();
                noDataLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onFailure(FailureResult failure) {
                if (!TextUtils.equals(askedKeyword, keyword) || askedPage != page) {
                    return;
                }
                // A first-page failure clears the list and shows the no-network view. A later-page
                // failure goes to the base handling and keeps the rows already shown.
                if (mode.equals("0")) {
                    stockList.clear();
                    refreshListState();
                    noDataLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                } else
                    super.onFailure(failure);
            }

            @Override
            public void onSuccess(@NonNull SearchResult searchPager) {
                if (!TextUtils.equals(askedKeyword, keyword) || askedPage != page) {
                    return;
                }
                if (mode.equals("0")) {
                    stockList.clear();
                }
                if ("stock".equals(searchType)) {
                    // An empty page leaves `page` unchanged, so the next pull-up asks for the same
                    // page again.
                    if (searchPager.stock.data.size() > 0) {
                        page++;
                    }
                    stockList.addAll(searchPager.stock.data);
                    // Shows the server's total count, which can exceed the number of rows loaded
                    // so far.
                    totalCountView.setText(searchPager.stock.totalNum + "");
                }
                refreshListState();

                // `onStart` already hid the no-data view, so it reappears only when the list is
                // empty after this answer.
                if (stockList.size() == 0) {
                    noNetLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Runs even for answers ignored as stale, so the refresh indicator and loading
                // view always stop.
                finishRefresh();
                stopLoading();
            }
        });
    }

    /**
     * Marks the pull gesture done and refreshes its last-update label.
     */
    protected void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
            LastUpdateHelper.update(this, listView);
        }
    }

    /**
     * Refreshes the list once when any loaded item's `descr`, after the two replacements, equals
     * the event text ignoring case. The loop stops at the first match.
     */
    public void onEventMainThread(SearchText searchText) {
        if (stockList.size() > 0) {
            for (SearchResult.SearchItem info : stockList) {
                String newString = info.descr.replaceAll("", "").replaceAll("", "");
                if (newString.toLowerCase().equals(searchText.text.toLowerCase())) {
                    refreshListState();
                    break;
                }
            }
        }
    }

    /**
     * A non-empty list shows the count header, or the sift title when `isFromSift` is set; an
     * empty list hides both. The adapter is notified in every case.
     */
    private void refreshListState() {
        if (stockList.size() > 0) {
            if (!isFromSift) {
                totalCountView.setVisibility(View.VISIBLE);
            } else {
                siftTitleView.setVisibility(View.VISIBLE);
            }
        } else {
            totalCountView.setVisibility(View.GONE);
            siftTitleView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down outside the focused EditText, the keyboard is hidden and dispatch
        // continues as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                CommonUtils.hideKeyboard(mActivity);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Checks whether a touch lies outside the focused EditText's bounds using strict inequalities,
     * so a touch exactly on an edge counts as outside. For a box at left 40, top 100, 200 wide and
     * 50 high, (300,120) is outside and returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right && event
                    .getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // Returns false when no view has focus or the focused view is not an EditText.
        return false;
    }

    /**
     * Rewrites the hint as a fixed prefix plus the default text. The null check covers events
     * arriving before `initViews` has run.
     */
    public void onEventMainThread(Placeholder placeholder) {
        if (searchEdit != null) {
            if (TextUtils.isEmpty(AppConstants.defaultText)) {
                searchEdit.setHint("");
            } else {
                searchEdit.setHint("\u5927\u5bb6\u90fd\u5728\u641c\uff1a" + AppConstants.defaultText);
            }
        }
    }
}
