/*
 * Searches one result type for a keyword, both passed in the intent extras, and shows the hits in
 * a pull-up paged list whose adapter reads resultList directly. requestData drives the flow: it
 * resets or advances page, calls SearchApi, and in its callbacks switches between history,
 * results, empty and network-error views. refreshListState then notifies the adapter. Searches
 * start from the keyboard search key, history taps and retry buttons, and emptying the box brings
 * back history filtering. EventBus stays registered from onCreate to onDestroy, and its events
 * update the hint, redraw the list or reload the first page.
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
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.holder.Placeholder;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.search.adapter.SearchResultAdapter;
import com.midenia.choiassociatedpress.search.event.ColumnSubscribeEvent;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;
import com.midenia.choiassociatedpress.search.util.SearchHistoryStore;
import com.midenia.choiassociatedpress.search.widget.SearchHistoryView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import platform.util.DateFormatter;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import platform.util.SharedPrefs;

/**
 * @描述 相关搜索的结果列表
 */
public class SearchAboutListActivity extends BaseActivity {


    protected PullToRefreshSloganListView listView;
    private EditText searchInput;
    private LinearLayout clearButton;
    //无搜索结果
    private LinearLayout emptyView;
    private ImageView emptyRefreshButton;
    private LinearLayout networkErrorView;
    private ImageView networkRefreshButton;
    private TextView cancelButton;
    private SearchHistoryView historyView;
    private TextView headCountView;
    private CompatArrayAdapter adapter;
    /**
     * Zero-based page index sent with each request. A mode "0" request resets it, and it advances
     * only when a response brings items.
     */
    private int page;
    protected String pullMode = "0";//刷新模式  0下拉刷新  1加载更多
    /**
     * Shared with the adapter, so every change must be followed by refreshListState for the list
     * view to show it.
     */
    private List<SearchResult.SearchItem> resultList = new ArrayList<>();
    private String keyword = "";//搜索关键字
    /**
     * Chooses the item layout, the page size and which section of the response is read.
     */
    private String searchType = "";
    private TextView siftTitleView;
    /**
     * True while typed text should filter history. It is cleared when a request starts and set
     * again only when the box is emptied.
     */
    private boolean showHistory = true;
    /**
     * Read from the fromSift extra. When true, onCreate and IntHolder events load nothing, and the
     * sift title replaces the count header.
     */
    public boolean isFromSift = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search_about_list);
        // getExtras() must not be null here, so the starting intent has to carry extras; an absent
        // string key comes back null.
        keyword = this.getIntent().getExtras().getString("keyword");
        searchType = this.getIntent().getExtras().getString("type");
        isFromSift = this.getIntent().getExtras().getBoolean("fromSift");
        // Views must be found before initListeners wires them up, and createAdapter reads
        // siftTitleView.
        initViews();
        initListeners();
        // In sift mode the list stays empty until a search is started from the box or from
        // history.
        if (!isFromSift) {
            requestData("0");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the default text as the hint without the prefix used in initListeners. It does nothing
     * before the views exist.
     */
    public void onEventMainThread(Placeholder placeholder) {
        if (searchInput != null) {
            if (TextUtils.isEmpty(AppConstants.defaultText)) {
                searchInput.setHint("");
            } else {
                searchInput.setHint(AppConstants.defaultText);
            }
        }
    }

    private void initViews() {
        listView = (PullToRefreshSloganListView) findViewById(R.id.search_about_all_listview);
        historyView = (SearchHistoryView) findViewById(R.id.search_all_history);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.iv_search_delete);
        emptyView = (LinearLayout) findViewById(R.id.ll_search_no_data);
        emptyRefreshButton = (ImageView) findViewById(R.id.iv_search_no_data_refresh);
        networkErrorView = (LinearLayout) findViewById(R.id.ll_search_no_net);
        networkRefreshButton = (ImageView) findViewById(R.id.iv_search_no_net_refresh);
        siftTitleView = (TextView) findViewById(R.id.sift_title);
        final View seperateLineView = this.findViewById(R.id.navbar_sepearteline);
        // The separator line shows only when the default skin is off.
        if (!ThemeSettings.defaultSkin) {
            seperateLineView.setVisibility(View.VISIBLE);
        } else {
            seperateLineView.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // Only the pull-from-end gesture is enabled, so users load the next page as mode "1".
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The last-updated label is stored in preferences named after this class, under
        // updated_at, and is shown before any refresh happens.
        final SharedPrefs sp = new SharedPrefs(this, getClass().getName());
        String pullLabel = sp.getString("updated_at", "");
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(pullLabel);
        LastUpdateHelper.update(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the current time into the label and reloads from the first page.
                final String updatedAt = getString(R.string.common_updated_at, DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedAt);
                pullMode = "0";
                requestData(pullMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullMode = "1";
                requestData(pullMode);
            }
        });
        adapter = createAdapter();
        ListView view = listView.getRefreshableView();
        // The header row shows the result count and is added before setAdapter.
        final View headView = View.inflate(this, R.layout.widget_search_about_head_view, null);
        headCountView = (TextView) headView.findViewById(R.id.tv_search_about_head_view);
        view.addHeaderView(headView);
        view.setAdapter(adapter);
        view.setSelector(R.color.transparent);
        view.setDividerHeight(0);
        if (TextUtils.isEmpty(AppConstants.defaultText)) {
            searchInput.setHint("");
        } else {
            searchInput.setHint("大家都在搜：" + AppConstants.defaultText);
        }
        clearButton.setVisibility(View.VISIBLE);//添加了搜索条件  就显示删除按钮
        historyView.setOnSearchItemClickListener(new SearchHistoryView.OnSearchItemClickListener() {
            @Override
            public void onSearchItemClick(String content) {
                //执行搜索
                keyword = content;
                searchInput.setText(content);
                requestData("0");
                CommonUtils.hideKeyboard(mActivity);
            }
        });//历史标签搜索

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                }
                // Returning false leaves the editor action unconsumed, so default handling still
                // runs.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //文字改变之后处理
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    resultList.clear();
                    refreshListState();
                    showHistory = true;
                    clearButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                }

                // Filtering stays off once a search has started, so editing the text over shown
                // results doesn't bring history back until the box is emptied.
                if (showHistory) {
                    historyView.filterHistory(s.toString());
                }
            }
        });
        // Set after the watcher is attached, so the watcher runs once for the initial keyword. It
        // filters history with that keyword, or with an empty one clears the results and hides the
        // clear button.
        searchInput.setText(keyword);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(mActivity);
                setResult(100);
                finish();
            }
        });

        emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        networkRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
    }

    /**
     * Uses the trimmed input. When it is empty, the default text is used instead and written into
     * the box; if that is empty too, a toast is shown and nothing is searched. Otherwise the term
     * is saved to history, the keyboard is hidden and the first page is reloaded.
     */
    private void performSearch() {
        String search = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            search = AppConstants.defaultText;
            if (TextUtils.isEmpty(search)) {
                ToastUtils.show("");
                return;
            }
            searchInput.setText(search);
        }
        // 添加历史记录
        SearchHistoryStore.addHistory(search);
        // 隐藏键盘
        CommonUtils.hideKeyboard(mActivity);
        // 执行搜索
        keyword = search;
        requestData("0");
    }


    /**
     * Picks an item layout by searchType and passes resultList itself, so later list changes
     * appear after notifyDataSetChanged. A type with no branch gives null, which refreshListState
     * checks for. For plateV1 it writes to siftTitleView and passes isFromSift, so it must run
     * after initViews and after the extras are read.
     */
    protected CompatArrayAdapter createAdapter() {
        CompatArrayAdapter adapter = null;
        if ("telegram".equals(searchType)) {
            //速报
            adapter = new SearchResultAdapter(this, R.layout.widget_search_telegraph, searchType, resultList);
        } else if ("depth".equals(searchType)) {
            adapter = new SearchResultAdapter(this, R.layout.widget_search_consult, searchType, resultList);
        } else if ("".equals(searchType)) {
            adapter = new SearchResultAdapter(this, R.layout.widget_search_consult, searchType, resultList);
        } else if ("plateV1".equals(searchType)) {
            //板块
            siftTitleView.setText("");
            adapter = new SearchResultAdapter(this, R.layout.widget_search_block, searchType, resultList, isFromSift);
        } else if ("".equals(searchType)) {
            //专栏
            adapter = new SearchResultAdapter(this, R.layout.widget_search_featured, searchType, resultList);
        }
        return adapter;
    }

    /**
     * Mode "0" restarts at page 0 and replaces the results; any other mode appends the next page.
     * Page size is 10, or 20 when searchType is empty. Example: the first search sends page "0"; a
     * response with items moves page to 1, so the next pull-up asks for "1". An empty response
     * leaves page unchanged, so the next pull-up asks for the same page again.
     */
    public void requestData(final String mode) {
        if (mode.equals("0")) {
            page = 0;
        }
        String pagesize = "10";
        if ("".equals(searchType)) {
            pagesize = "20";
        }
        SearchApi.search(keyword, searchType, pagesize, page + "", new ResultCallback2<SearchResult>() {
            @Override
            public void onStart() {
                super.onStart();
                // While a request runs, history, error and empty views are hidden and history
                // filtering is switched off.
                showLoading();
                historyView.hide();
                showHistory = false;
                networkErrorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }

            @Override
            protected void onFailure(FailureResult result) {
                // A failed first page clears the list and shows the network-error view. A failed
                // load-more keeps existing results and falls back to the default failure handling.
                if (mode.equals("0")) {
                    //下拉刷新失败 显示无网络页面
                    resultList.clear();
                    refreshListState();
                    emptyView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.VISIBLE);
                } else {
                    //上拉加载更多失败
                    super.onFailure(result);
                }
            }

            @Override
            public void onSuccess(@NonNull SearchResult data) {
                // The list is cleared only on success, so old results stay visible during the
                // request.
                if (mode.equals("0")) {
                    resultList.clear();
                }
                // Each type reads its own section of the response. The header shows the server's
                // total, highlighted, not the list size.
                if ("telegram".equals(searchType)) { //速报
                    if (data.telegram.data.size() > 0) {
                        page++;
                    }
                    resultList.addAll(data.telegram.data);
                    headCountView.setText(SearchHighlight.highlightRed(data.telegram.totalNum + ""));
                } else if ("depth".equals(searchType)) {
                    if (data.depthObject.data.size() > 0) {
                        page++;
                    }
                    resultList.addAll(data.depthObject.data);
                    headCountView.setText(SearchHighlight.highlightRed(data.depthObject.totalNum + ""));
                } else if ("plateV1".equals(searchType)) { //板块
                    if (data.plate.data.size() > 0) {
                        page++;
                    }
                    resultList.addAll(data.plate.data);
                    headCountView.setText(SearchHighlight.highlightRed(data.plate.totalNum + ""));
                } else if ("featured".equals(searchType)) { //专栏
                    if (data.featuredObject.dataObjects.size() > 0) {
                        page++;
                    }
                    resultList.addAll(data.featuredObject.dataObjects);
                    headCountView.setText(SearchHighlight.highlightRed(data.featuredObject.total_num + ""));
                }
                refreshListState();
                // The empty view appears only when the whole list is empty, so an empty load-more
                // page after earlier results changes nothing visible.
                if (resultList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure. It closes the pull indicator, refreshes the
                // last-updated label and stops the loading view.
                finishRefresh();
                stopLoading();
            }
        });
    }


    /**
     * 更新暗灰色头部 和adaptor
     */
    private void refreshListState() {
        // With results, this shows the count header in normal mode or the sift title in sift mode.
        // An empty list hides both. It then notifies the adapter, so any change to resultList
        // depends on this call to redraw.
        if (resultList.size() > 0) {
            if (!this.isFromSift) {
                headCountView.setVisibility(View.VISIBLE);
            } else {
                //板块、专栏显示粗标题
                siftTitleView.setVisibility(View.VISIBLE);
            }
        } else {
            siftTitleView.setVisibility(View.GONE);
            headCountView.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the pull animation and updates the last-updated label. It does nothing if the list view
     * is not set.
     */
    protected void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
            LastUpdateHelper.update(this, listView);
        }
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        // On ACTION_DOWN, a touch outside the focused text field hides the keyboard before normal
        // dispatch. Other actions go first to the window and fall back to onTouchEvent if nothing
        // consumed them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                //隐藏键盘
                CommonUtils.hideKeyboard(mActivity);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    //若手指落下的位置不在输入框内，则需要隐藏输入法
    public boolean isShouldHideInput(View v, MotionEvent event) {

        // Returns false unless the focused view is an EditText. Bounds come from its window
        // location plus its size and use strict comparisons, so a touch exactly on an edge counts
        // as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * A subscription change only redraws the list with the current data.
     */
    public void onEventMainThread(ColumnSubscribeEvent colEvent) {
        refreshListState();
    }

    /**
     * Reloads the first page, except in sift mode.
     */
    public void onEventMainThread(IntHolder holder) {
        if (!isFromSift) {
            requestData("0");
        }
    }


}
