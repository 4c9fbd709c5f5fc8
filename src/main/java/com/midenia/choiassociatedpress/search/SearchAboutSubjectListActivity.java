/*
 * Shows a paged list of subjects matching a search keyword, with an editable search box, history
 * suggestions and separate empty and no-network states. onCreate reads the keyword, type and sift
 * flag from the intent, builds views and listeners, then loads the first page unless the screen
 * was opened from sift. requestData drives every query: mode "0" resets the page and replaces
 * dataList, any other mode appends the next page, and the callback switches the history, empty and
 * error layouts. EventBus events update the hint and the subscription flags, so registration in
 * onCreate is paired with unregistration in onDestroy.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.holder.Placeholder;
import com.midenia.choiassociatedpress.main.holder.StringWrapper;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.search.adapter.SearchSubjectAdapter;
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

public class SearchAboutSubjectListActivity extends BaseActivity {
    /**
     * Built by createAdapter over dataList, so rows change only when dataList is mutated and
     * refreshEmptyState calls notifyDataSetChanged.
     */
    private CompatArrayAdapter adapter;
    protected PullToRefreshSloganListView listView;
    /**
     * "0" means reload from the first page and "1" means load the next page; the pull listeners
     * set it before calling requestData.
     */
    protected String refreshMode = "0";
    /**
     * Page index sent to the server; reset to 0 for mode "0" and incremented only after a
     * non-empty result. For example, after two non-empty loads page is 2, so the next pull-up
     * requests "2".
     */
    private int page;
    private SearchHistoryView historyView;
    private TextView cancelView;
    private EditText searchEditText;
    private LinearLayout deleteView;
    /**
     * Shared by the adapter; cleared on a first-page reload, a first-page failure, or when the
     * search box is emptied.
     */
    private List<SearchResult.SubjectList.SubjectItem> dataList = new ArrayList<>();
    private LinearLayout noDataLayout;
    private ImageView noDataRefreshView;
    private LinearLayout noNetLayout;
    private ImageView noNetRefreshView;
    private String keyword = "";
    private String searchType = "";
    /**
     * True while typing should filter the history list; a request start sets it false and clearing
     * the text sets it true again.
     */
    private boolean showHistory = true;
    private TextView headerTextView;
    private TextView siftTitleView;
    /**
     * When true, no request is made on creation and siftTitleView is shown instead of the count
     * header.
     */
    public boolean isFromSift = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search_about_list);
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        keyword = getIntent().getExtras().getString("keyword");
        searchType = getIntent().getExtras().getString("type");
        isFromSift = getIntent().getExtras().getBoolean("fromSift");
        initViews();
        initListeners();
        if (!isFromSift) {
            requestData(refreshMode);
        }
    }

    //销毁时取消绑定
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register call in onCreate so the bus stops delivering events to a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 搜索默认文本
     */
    public void onEventMainThread(Placeholder placeholder) {
        // The activity registers before setContentView, so an event can arrive while the field is
        // still null.
        if (searchEditText != null) {
            if (TextUtils.isEmpty(AppConstants.defaultText)) {
                searchEditText.setHint("");
            } else {
                searchEditText.setHint(AppConstants.defaultText);
            }
        }
    }

    private void initViews() {
        listView = (PullToRefreshSloganListView) findViewById(R.id.search_about_all_listview);
        historyView = (SearchHistoryView) findViewById(R.id.search_all_history);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        searchEditText = (EditText) findViewById(R.id.et_search);
        deleteView = (LinearLayout) findViewById(R.id.iv_search_delete);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_search_no_data);
        noDataRefreshView = (ImageView) findViewById(R.id.iv_search_no_data_refresh);
        noNetLayout = (LinearLayout) findViewById(R.id.ll_search_no_net);
        noNetRefreshView = (ImageView) findViewById(R.id.iv_search_no_net_refresh);
        siftTitleView  = (TextView) findViewById(R.id.sift_title);

        // The separator is shown only when a non-default skin is active.
        View seprateLine = findViewById(R.id.navbar_sepearteline);
        if (!ThemeSettings.defaultSkin) {
            seprateLine.setVisibility(View.VISIBLE);
        } else {
            seprateLine.setVisibility(View.GONE);
        }
    }


    private void initListeners() {
        // Only the pull-up gesture is enabled; first-page reloads come from doSearch and history
        // clicks.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The last-updated label is kept in a preferences file named after this class, under
        // "updated_at".
        String key = getClass().getName();
        SharedPrefs sharePrefs = new SharedPrefs(this, key);
        String label = sharePrefs.getString("updated_at", "");
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        LastUpdateHelper.update(this, listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the label with the current time and restarts from the first page.
                String l = getString(R.string.common_updated_at, DateFormatter.format("yyyy-MM-dd HH:mm"));
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(l);
                refreshMode = "0";
                requestData(refreshMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMode = "1";
                requestData(refreshMode);
            }
        });
        adapter = createAdapter();
        ListView actualListView = listView.getRefreshableView();
        // The header holds the highlighted total count; it is added before setAdapter, which older
        // ListView versions require for header views.
        View headerView = View.inflate(this, R.layout.widget_search_about_head_view, null);
        headerTextView = (TextView) headerView.findViewById(R.id.tv_search_about_head_view);
        actualListView.addHeaderView(headerView);
        actualListView.setAdapter(adapter);
        actualListView.setSelector(R.color.transparent);
        actualListView.setDividerHeight(0);
        if (TextUtils.isEmpty(AppConstants.defaultText)) {
            searchEditText.setHint("");
        } else {
            searchEditText.setHint("大家都在搜：" + AppConstants.defaultText);
        }

        // Shown initially; afterTextChanged hides it again once the box is empty.
        deleteView.setVisibility(View.VISIBLE);
        historyView.setOnSearchItemClickListener(new SearchHistoryView.OnSearchItemClickListener() {
            @Override
            public void onSearchItemClick(String item) {
                // keyword must be set before requestData; setText also triggers the text watcher
                // while showHistory is still true. Unlike doSearch, this path does not add the
                // item to SearchHistoryStore.
                keyword = item;
                searchEditText.setText(item);
                requestData("0");
                CommonUtils.hideKeyboard(mActivity);
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();

                }
                // Returning false leaves the IME's default handling of the action in place.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box resets the screen to the history state: the list is cleared, both
                // status layouts are hidden and history filtering resumes.
                if (s.length() > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    dataList.clear();
                    refreshEmptyState();
                    showHistory = true;
                    deleteView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.GONE);
                }
                // After a request starts, showHistory is false, so editing the text does not
                // reopen the history until the box is cleared.
                if (showHistory) {
                    historyView.filterHistory(s.toString());
                }
            }
        });

        // Must follow addTextChangedListener so the watcher runs for the initial keyword; an empty
        // keyword clears the list and filters history with "".
        searchEditText.setText(keyword);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                searchEditText.setText("");
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboard(mActivity);
                // Result code 100 tells the caller the search was cancelled.
                setResult(100);
                finish();
            }
        });

        noDataRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        noNetRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    private void doSearch() {
        // Empty input falls back to the default text, which is also written into the box; for
        // input "  " the trimmed text is "", so defaultText is searched. If both are empty, only a
        // toast is shown and no request is made.
        String text = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            text = AppConstants.defaultText;
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show("");
                return;
            }
            searchEditText.setText(text);
        }
        // Recorded in history before the request, whatever its outcome.
        SearchHistoryStore.addHistory(text);
        CommonUtils.hideKeyboard(mActivity);
        keyword = text;
        requestData("0");
    }

    /**
     * Subclasses may return another adapter, but it must wrap dataList for updates to reach the
     * list.
     */
    protected CompatArrayAdapter createAdapter() {
        return new SearchSubjectAdapter(this, dataList);
    }


    public void requestData(final String mode) {
        // Only "0" resets the page; any other mode continues from the current page.
        if (mode.equals("0")) {
            page = 0;
        }
        SearchApi.search(keyword, searchType, "", page + "", new ResultCallback2<SearchResult>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                historyView.hide();
                // Stops later text changes from refiltering and reshowing the history list.
                showHistory = false;
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onFailure(FailureResult result) {
                // A failed first page empties the list and shows the no-network view; a failed
                // load-more keeps the existing rows and uses the default failure handling.
                if (mode.equals("0")) {
                    dataList.clear();
                    refreshEmptyState();
                    noDataLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                } else {
                    super.onFailure(result);
                }
            }

            @Override
            public void onSuccess(@NonNull SearchResult result) {
                if (mode.equals("0")) {
                    dataList.clear();
                }
                // page advances only when items arrive, so an empty page is requested again on the
                // next pull-up.
                if (result.subject.data.size() > 0) {

                    page++;
                    dataList.addAll(result.subject.data);
                    headerTextView.setText(SearchHighlight.highlightRed("" + result.subject.total_num + ""));

                    // For logged-in users, only the newly fetched items are flagged, using the id
                    // list stored under "user_subject_ids" in "launchPrefs".
                    if (UserSession.isLoggedIn()) {
                        SharedPrefs sharedPrefs = new SharedPrefs(SearchAboutSubjectListActivity.this, "launchPrefs");
                        markAttention(result.subject.data, sharedPrefs.getString("user_subject_ids", null));
                    }
                }

                refreshEmptyState();
                // The no-data view appears only when the whole list is empty, so an empty
                // load-more page keeps the existing rows visible.
                if (dataList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFinish() {
                // Runs after either outcome to end the pull animation and hide the loading
                // indicator.
                onLoadComplete();
                stopLoading();
            }
        });
    }

    private void refreshEmptyState() {
        // The count header is used for normal searches and the sift title for sift searches; both
        // are hidden when the list is empty.
        if (dataList.size() > 0) {
            if(!isFromSift)
              headerTextView.setVisibility(View.VISIBLE);
            else
              siftTitleView.setVisibility(View.VISIBLE);
        } else {
            siftTitleView.setVisibility(View.GONE);
            headerTextView.setVisibility(View.GONE);
        }
        // The adapter is created in initListeners; the check covers calls made before that.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void onLoadComplete() {
        if (listView != null) {
            listView.onRefreshComplete();
            LastUpdateHelper.update(this, listView);
        }
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch-down, the keyboard is hidden when the focused view is an EditText and the touch
        // lands outside it. Other actions go to the window first, then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                CommonUtils.hideKeyboard(mActivity);
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Strict comparisons treat an edge touch as outside: with left 20 and width 300, a touch
        // at x 320 hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * eventBus接收到刷新订阅状态事件
     */
    public void onEventMainThread(StringWrapper stringWrapper){
        // Ignored when there is no payload or nothing is loaded to update.
        if(TextUtils.isEmpty(stringWrapper.value) || dataList==null || dataList.size() == 0){
            return;
        }
        // The payload is the full id list, so every loaded item's flag is recomputed before the
        // adapter refreshes.
        markAttention(dataList, stringWrapper.value);
        refreshEmptyState();
    }

    private void markAttention(List<SearchResult.SubjectList.SubjectItem> targetList, String sourceString) {
        if (TextUtils.isEmpty(sourceString) || targetList == null || targetList.size() == 0) {
            return;
        }
        // Ids are matched as strings: an item with id 42 matches the array element "42" but not
        // the number 42.
        JSONArray array = JSONObject.parseArray(sourceString);
        for (SearchResult.SubjectList.SubjectItem item : targetList) {
            // Every item is overwritten, so items missing from the array become unsubscribed.
            item.isAttention = array.contains("" + item.id);
        }
    }

}
