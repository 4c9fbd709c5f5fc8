/*
 * Searches topics for a keyword handed in by the launching intent and shows the results as pages
 * in a pull-to-refresh list, with a header that shows the total count. onCreate reads the extras,
 * initViews binds the views, and setupViews wires the search box, history, refresh and retry
 * listeners. Unless the screen was opened in sift mode, onCreate then calls requestData. Every
 * search path ends in requestData, whose callback hides the history, clears or appends to the
 * shared topics list, and then calls updateViewState to switch the header and refresh the adapter.
 * The page, keyword and canShowHistory fields are shared between these listeners and the request
 * callbacks.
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
import com.midenia.choiassociatedpress.common.adapter.CompatArrayAdapter;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.holder.Placeholder;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.search.adapter.SearchTopicAdapter;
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

public class SearchAboutTopicListActivity extends BaseActivity {
    protected PullToRefreshSloganListView sloganListView;

    /**
     * "0" means reload from the first page and "1" means load the next page; the refresh listener
     * stores the mode here and passes it to requestData.
     */
    protected String loadMode = "0";

    private CompatArrayAdapter adapter;

    /**
     * The same list is given to the adapter in createAdapter, so the request callbacks change it
     * in place and then rely on updateViewState to notify the adapter.
     */
    private List<SearchResult.TopicList.TopicItem> topics = new ArrayList<>();

    /**
     * Index of the next page to request; it is reset to 0 by a "0" reload and increases only after
     * a page comes back with data.
     */
    private int page;

    private String keyword = "", searchType = "";

    private EditText searchEdit;//顶部搜索框
    private TextView cancelText;//取消按钮

    private LinearLayout deleteLayout;//删除搜索框内容按钮
    private LinearLayout noDataLayout;//没有搜索到数据状态布局
    private ImageView noDataRefreshIcon;//没有搜索到数据状态刷新按钮
    private LinearLayout noNetLayout;//无网络状态布局
    private ImageView noNetRefreshIcon;//无网络搜索到数据状态刷新按钮

    private SearchHistoryView historyView;
    private TextView headTotalText;
    private TextView siftTitle;
    /**
     * Set back to true when the box is emptied and set to false when a request starts, so typing
     * only filters the history while no results are shown.
     */
    private boolean canShowHistory = true;
    /**
     * In sift mode no request is made on open, and siftTitle is shown in place of the total-count
     * header.
     */
    public boolean isFromSift = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search_about_list);
        // The launching intent must carry extras with these keys; a missing boolean defaults to
        // false.
        keyword = getIntent().getExtras().getString("keyword");
        searchType = getIntent().getExtras().getString("type");
        isFromSift = getIntent().getExtras().getBoolean("fromSift");
        initViews();
        setupViews();
        if (!isFromSift)
            requestData("0");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread through EventBus and sets the hint to the bare default text, without
     * the prefix that setupViews adds.
     */
    public void onEventMainThread(Placeholder event) {
        if (searchEdit != null) {
            if (TextUtils.isEmpty(AppConstants.defaultText))
                searchEdit.setHint("");
            else
                searchEdit.setHint(AppConstants.defaultText);
        }
    }

    private void initViews() {
        sloganListView = (PullToRefreshSloganListView) findViewById(R.id.search_about_all_listview);
        historyView = (SearchHistoryView) findViewById(R.id.search_all_history);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        searchEdit = (EditText) findViewById(R.id.et_search);
        deleteLayout = (LinearLayout) findViewById(R.id.iv_search_delete);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_search_no_data);
        noDataRefreshIcon = (ImageView) findViewById(R.id.iv_search_no_data_refresh);
        noNetLayout = (LinearLayout) findViewById(R.id.ll_search_no_net);
        noNetRefreshIcon = (ImageView) findViewById(R.id.iv_search_no_net_refresh);
        siftTitle = (TextView) findViewById(R.id.sift_title);
        View separte = findViewById(R.id.navbar_sepearteline);
        // The separator line is shown only when a non-default skin is active.
        if (!ThemeSettings.defaultSkin)
            separte.setVisibility(View.VISIBLE);
        else
            separte.setVisibility(View.GONE);

    }

    private void setupViews() {
        // With PULL_FROM_END only the pull-up gesture is enabled, so loading the next page is the
        // gesture users normally reach.
        sloganListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        SharedPrefs pref = new SharedPrefs(this, getClass().getName());
        // The last-updated label is read from preferences keyed by this class's name and is empty
        // on the first run.
        String lastUpdate = pref.getString("updated_at", "");
        sloganListView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdate);
        LastUpdateHelper.update(this, sloganListView);
        sloganListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String updated_at = getString(R.string.common_updated_at,
                        DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
                sloganListView.getLoadingLayoutProxy().setLastUpdatedLabel(updated_at);
                loadMode = "0";
                requestData(loadMode);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMode = "1";
                requestData(loadMode);
            }

        });

        adapter = createAdapter();
        ListView listview = sloganListView.getRefreshableView();
        View headView = View.inflate(this, R.layout.widget_search_about_head_view, null);
        headTotalText = (TextView) headView.findViewById(R.id.tv_search_about_head_view);
        // The header is added before setAdapter, the order that older ListView versions require.
        listview.addHeaderView(headView);
        listview.setAdapter(adapter);
        listview.setSelector(R.color.transparent);
        listview.setDividerHeight(0);

        if (TextUtils.isEmpty(AppConstants.defaultText)) {
            searchEdit.setHint("");
        } else {
            searchEdit.setHint("大家都在搜：" + AppConstants.defaultText);
        }
        deleteLayout.setVisibility(View.VISIBLE);
        historyView.setOnSearchItemClickListener(new SearchHistoryView.OnSearchItemClickListener() {
            @Override
            public void onSearchItemClick(String keyword) {
                // The field is assigned before setText because requestData reads this.keyword and
                // not the box text.
                SearchAboutTopicListActivity.this.keyword = keyword;
                searchEdit.setText(keyword);
                requestData("0");
                CommonUtils.hideKeyboard(mActivity);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    search();
                // Returning false lets the editor go on with its default handling after the search
                // has run.
                return false;
            }

        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    // Emptying the box drops all results and hides both status layouts, so the
                    // screen goes back to the history view.
                    topics.clear();
                    updateViewState();
                    canShowHistory = true;
                    deleteLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.GONE);
                }
                // This also runs for programmatic setText calls, such as in setupViews and after a
                // history item is clicked.
                if (canShowHistory)
                    historyView.filterHistory(s.toString());
            }
        });
        // This fires afterTextChanged while canShowHistory is still true, so the history is
        // filtered by the incoming keyword until the request's onStart hides it.
        searchEdit.setText(keyword);

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");

            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(mActivity);
                // Result code 100 tells the calling screen that the user cancelled.
                setResult(100);
                finish();
            }
        });
        noDataRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        noNetRefreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // A blank or whitespace-only entry falls back to AppConstants.defaultText, which is also
        // written into the box; if both are empty a toast is shown and no request is made.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            keyword = AppConstants.defaultText;
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show("");
                return;
            } else searchEdit.setText(keyword);
        }
        // Only keywords that pass the empty check are stored in the history.
        SearchHistoryStore.addHistory(keyword);
        CommonUtils.hideKeyboard(mActivity);
        this.keyword = keyword;
        requestData("0");
    }

    protected CompatArrayAdapter createAdapter() {
        return new SearchTopicAdapter(this, topics);
    }

    public void requestData(final String mode) {
        // Any mode other than "0" keeps the current page, so "1" asks for the page after the last
        // one that held data.
        if (mode.equals("0")) {
            page = 0;
        }
        // The page goes out as a string; for example, after two non-empty pages it sends "2".
        SearchApi.search(keyword, searchType, "", "" + page, new ResultCallback2<SearchResult>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                historyView.hide();
                // Blocks history filtering while a result set is shown, until the box is emptied.
                canShowHistory = false;
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onFailure(FailureResult error) {
                // A failed reload clears the list and shows the no-network layout, while a failed
                // load-more keeps the current items and leaves the error to the base callback.
                if (mode.equals("0")) {
                    topics.clear();
                    updateViewState();
                    noDataLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                } else
                    super.onFailure(error);
            }

            @Override
            public void onSuccess(@NonNull SearchResult result) {
                if (mode.equals("0"))
                    topics.clear();
                // An empty page does not advance page, so the next pull-up asks for the same page
                // again. For example, page 3 with 0 items leaves page at 3.
                if (result.topic.data.size() > 0) {
                    page++;
                    topics.addAll(result.topic.data);
                    // The total count is updated only from a page that has data, so an empty page
                    // leaves the last shown total.
                    headTotalText.setText(SearchHighlight.highlightRed("" + result.topic.total_num + ""));
                }
                updateViewState();
                // The no-data layout appears only when the whole list is empty, so an empty
                // load-more after some results shows nothing new.
                if (topics.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the pull indicator and the loading state
                // are always cleared.
                finishRefresh();
                stopLoading();
            }

        });
    }

    private void updateViewState() {
        // With results, only one header is shown, chosen by isFromSift; without results, both are
        // hidden.
        if (topics.size() > 0) {
            if (!isFromSift)
                headTotalText.setVisibility(View.VISIBLE);
            else
                siftTitle.setVisibility(View.VISIBLE);
        } else {
            siftTitle.setVisibility(View.GONE);
            headTotalText.setVisibility(View.GONE);
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    protected void finishRefresh() {
        if (sloganListView != null) {
            sloganListView.onRefreshComplete();
            LastUpdateHelper.update(this, sloganListView);
        }
    }

    /*
    *
    * 点击空白处隐藏键盘
    * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN the keyboard is hidden if the touch falls outside the focused EditText,
        // and the event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                CommonUtils.hideKeyboard(mActivity);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first, and onTouchEvent handles them only if no view
        // consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when no view has focus or the focused view is not an EditText, so the
        // keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // with left 0 and width 500, x=0 or x=500 hides the keyboard and x=250 does not.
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


}
