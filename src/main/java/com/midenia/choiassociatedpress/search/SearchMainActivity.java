/*
 * Search screen: a text box filters a history list, and a search started from the keyboard, a
 * history item or the refresh buttons calls SearchApi and rebuilds the content area from the
 * result. doSearch stores the keyword and calls loadSearchResults, whose success callback keeps
 * the response in searchResult and calls refreshData. refreshData runs seven section builders in
 * an order chosen by the launching source, and each builder adds one block through
 * addSectionHeader only when its list has items. EventBus handlers, registered in onCreate and
 * removed in onDestroy, later redraw the sections, update subject and plate rows through the
 * subjectViews and plateViews maps, or reload after a stock sync.
 */
package com.midenia.choiassociatedpress.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.holder.Placeholder;
import com.midenia.choiassociatedpress.main.holder.StringWrapper;
import com.midenia.choiassociatedpress.quotation.event.StockSyncFinishedEvent;
import com.midenia.choiassociatedpress.search.model.SearchResult;
import com.midenia.choiassociatedpress.search.event.ColumnSubscribeEvent;
import com.midenia.choiassociatedpress.search.event.SearchKeyword;
import com.midenia.choiassociatedpress.search.event.SearchText;
import com.midenia.choiassociatedpress.search.util.SearchHighlight;
import com.midenia.choiassociatedpress.search.util.SearchHistoryStore;
import com.midenia.choiassociatedpress.search.widget.SearchHistoryView;
import com.midenia.choiassociatedpress.search.widget.SearchResultBlockView;
import com.midenia.choiassociatedpress.search.widget.SearchResultConsultView;
import com.midenia.choiassociatedpress.search.widget.SearchResultFeaturedView;
import com.midenia.choiassociatedpress.search.widget.SearchResultStockView;
import com.midenia.choiassociatedpress.search.widget.SearchResultSubjectView;
import com.midenia.choiassociatedpress.search.widget.SearchResultTelegraphView;
import com.midenia.choiassociatedpress.search.widget.SearchResultTopicView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import platform.util.SharedPrefs;

public class SearchMainActivity extends BaseActivity {
    // tab
    public static final int SEARCH_TYPE_ROLL = 201;
    public static final int SEARCH_TYPE_SUBJECT = 202;
    public static final int SEARCH_TYPE_STOCK = 203;
    public static final int SEARCH_TYPE_INFO = 204;
    public static final int SEARCH_TYPE_PLATE = 205;
    public static final int SEARCH_TYPE_FEATURE = 206;
    public static final int SEARCH_TYPE_TOPIC = 207;
    /**
     * Message code the handler answers by showing the keyboard; initListeners sends it 150 ms
     * after setup.
     */
    private static final int HIDE_KEYBOARD_WHAT = 1001;
    // search source
    public static final int FROM_ROLL = 100;
    /**
     * Only FROM_ZHUTI, FROM_HANGQING and FROM_FEATURED change section order in refreshData; every
     * other value, including FROM_ROLL and FROM_ZHISHI, uses the default order.
     */
    public static final int FROM_HANGQING = 101;
    public static final int FROM_ZHUTI = 102;
    public static final int FROM_FEATURED = 103;
    public static final int FROM_ZHISHI = 104;

    /**
     * Read from the launching intent's "from" extra; stays 0 when the intent has no extras, which
     * selects the default order.
     */
    private int fromSource = 0;
    /**
     * Keyword of the last search started; the section footers pass it on and the stock-sync
     * handler reloads with it.
     */
    private String keyword;

    private SearchHistoryView historyView;
    private LinearLayout contentLayout;

    /**
     * Last successful response; null until a search succeeds, and a failed search leaves the
     * previous one in place.
     */
    private SearchResult searchResult;

    private LinearLayout clearButton;
    private TextView cancelButton;

    private EditText searchInput;
    private ImageView noDataRefreshButton;
    private ImageView noNetRefreshButton;

    private LinearLayout noDataLayout;
    private LinearLayout noNetLayout;

    /**
     * Subject rows keyed by subject id so that StringWrapper events can update their attention
     * state; replaced on each subject-section build.
     */
    private SparseArray<SearchResultSubjectView> subjectViews;
    /**
     * Plate rows keyed by the cleaned title so that ColumnSubscribeEvent can find the row to
     * update; replaced on each plate-section build.
     */
    private HashMap<String, SearchResultBlockView> plateViews;

    /**
     * Cleared when a search starts so edits stop filtering the history list; set again once the
     * input is emptied.
     */
    private boolean shouldRefreshHistory = true;

    /**
     * Set by any section builder that added a block; if still false after refreshData runs all
     * builders, the no-data layout is shown.
     */
    private boolean hasSections;

    @Override
    protected void onDestroy() {
        subjectViews = null;
        plateViews = null;
        // Pairs with the register in onCreate; without it the bus would keep delivering events to
        // the finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before setContentView, so handlers may run while views are still
        // unbound; the Placeholder handler checks searchInput for null first.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);
        if (getIntent().getExtras() != null) {
            // getInt returns 0 when the key is absent, so an intent with extras but no "from"
            // still selects the default order.
            fromSource = getIntent().getExtras().getInt("from");

        }
        initViews();
        initListeners();
    }

    /**
     * init views
     */
    private void initViews() {
        historyView = (SearchHistoryView) findViewById(R.id.search_all_history);
        contentLayout = (LinearLayout) findViewById(R.id.search_all_content);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearButton = (LinearLayout) findViewById(R.id.iv_search_delete);
        noDataRefreshButton = (ImageView) findViewById(R.id.iv_search_no_data_refresh);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_search_no_data);
        noNetLayout = (LinearLayout) findViewById(R.id.ll_search_no_net);
        noNetRefreshButton = (ImageView) findViewById(R.id.iv_search_no_net_refresh);
        View seperateLine = findViewById(R.id.navbar_sepearteline);
        // The separator line shows only when a non-default skin is active.
        if (!ThemeSettings.defaultSkin) {
            seperateLine.setVisibility(View.VISIBLE);
        } else {
            seperateLine.setVisibility(View.GONE);
        }
    }

    /**
     * init listeners
     */
    private void initListeners() {
        if (TextUtils.isEmpty(AppConstants.defaultText)) {
            searchInput.setHint("");
        } else {
            searchInput.setHint(AppConstants.defaultText);
        }
        // Selects the text and makes the box focusable so the delayed message can open the
        // keyboard on it.
        searchInput.selectAll();
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        // Fills the history list before any text is typed.
        historyView.filterHistory("");
        historyView.setOnSearchItemClickListener(new SearchHistoryView.OnSearchItemClickListener() {
            @Override
            public void onSearchItemClick(String currentSearchHistoryItem) {
                searchInput.setText(currentSearchHistoryItem);
                keyword = currentSearchHistoryItem;
                loadSearchResults();
                CommonUtils.hideKeyboard(mActivity);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor's own handling of the action still run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text only shows the clear button; emptying the box also clears the
                // results, hides both error layouts and turns history filtering back on.
                if (editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    shouldRefreshHistory = true;
                    contentLayout.removeAllViews();
                    clearButton.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.GONE);
                }

                // After a search has started, typing leaves the history hidden until the box is
                // emptied again.
                if (shouldRefreshHistory) {
                    historyView.filterHistory(editable.toString());
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text runs the watcher's empty branch, which does the actual reset.
                searchInput.setText("");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(mActivity);
                finish();
            }
        });

        noDataRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        noNetRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        // The 150 ms delay gives the window time to attach before the keyboard is requested.
        handler.sendEmptyMessageDelayed(HIDE_KEYBOARD_WHAT, 150);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused EditText,
        // then normal dispatch follows; other actions go to the window and fall back to
        // onTouchEvent when nothing handles them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                CommonUtils.hideKeyboard(mActivity);
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Compares the touch's raw coordinates with the view's window rectangle using strict bounds,
     * so a touch on an edge counts as outside: with left 40 and width 600, right is 640 and rawX
     * 640 returns true. Non-EditText or null focus returns false, so the keyboard stays.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * Created at field initialisation, so it uses the looper of the thread that builds the
     * activity and its messages run there.
     */
    private Handler handler = new Handler() {

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HIDE_KEYBOARD_WHAT:
                    if (searchInput != null)
                        CommonUtils.showKeyboard(SearchMainActivity.this, searchInput);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Trims the input; when it is empty the default text is used and written back into the box,
     * and when that is also empty a toast is shown and nothing is searched. A usable keyword is
     * added to history before loading.
     */
    private void doSearch() {
        String key = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            key = AppConstants.defaultText;

            if (TextUtils.isEmpty(key)) {
                ToastUtils.show("");
                return;
            }
            // Writing the fallback into the box runs the text watcher, which shows the clear
            // button.
            searchInput.setText(key);
        }
        SearchHistoryStore.addHistory(key);
        CommonUtils.hideKeyboard(mActivity);
        keyword = key;

        // shows the channel name and code for a special keyword
        if ("".equals(keyword)) {
            dialogItems[0] = ChannelUtils.channelName + ":" + ChannelUtils.channelCode;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(dialogItems, null);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        loadSearchResults();
    }

    /**
     * onStart shows loading, hides history and both error layouts and stops history filtering;
     * failure clears the content and shows the no-network layout; success stores the result and
     * rebuilds; onFinish always stops loading.
     */
    private void loadSearchResults() {
        SearchApi.search(keyword, new ResultCallback2<SearchResult>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
                historyView.hide();
                shouldRefreshHistory = false;
                noNetLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            }

            @Override
            protected void onFailure(FailureResult error) {
                contentLayout.removeAllViews();
                noNetLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(@NonNull SearchResult result) {
                searchResult = result;
                refreshData();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoading();
            }
        });
    }

    /**
     * Rebuilds from the stored result without a network call, so event handlers can call it to
     * redraw. Each builder appends only when its list is non-empty, so call order is screen order:
     * from FROM_HANGQING with stock and telegram results, the stock block comes first.
     */
    public void refreshData() {
        if (searchResult != null) {
            contentLayout.removeAllViews();
            hasSections = false;
            if (fromSource == FROM_ZHUTI) {
                setInfoData();
                setTelegramData();
                setSubjectData();
                setStockData();
                setPlateData();
                setFeaturedData();
                setTopicData();
            } else if (fromSource == FROM_HANGQING) {
                setStockData();
                setPlateData();
                setSubjectData();
                setTelegramData();
                setInfoData();
                setFeaturedData();
                setTopicData();
            } else if (fromSource == FROM_FEATURED) {
                setFeaturedData();
                setTelegramData();
                setSubjectData();
                setInfoData();
                setStockData();
                setPlateData();
                setTopicData();
            } else {
                setTelegramData();
                setSubjectData();
                setInfoData();
                setStockData();
                setPlateData();
                setFeaturedData();
                setTopicData();
            }


            if (!hasSections) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lists every telegram item, passing its index to the row view.
     */
    public void setTelegramData() {
        if (searchResult.telegram != null && searchResult.telegram.data != null && searchResult.telegram.data.size() > 0) {

            View v = getLayoutInflater().inflate(R.layout.widget_search_head_foot, null);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_search_list);
            addSectionHeader(v, SEARCH_TYPE_ROLL);
            for (int i = 0; i < searchResult.telegram.data.size(); i++) {
                SearchResultTelegraphView rtv = new SearchResultTelegraphView(this);
                rtv.setData(searchResult.telegram.data.get(i), i);
                ll.addView(rtv);
            }
            hasSections = true;
        }
    }

    private void setSubjectData() {
        if (searchResult.subject != null && searchResult.subject.data != null && searchResult.subject.data.size() > 0) {

            View v = getLayoutInflater().inflate(R.layout.widget_search_head_foot, null);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_search_list);

            addSectionHeader(v, SEARCH_TYPE_SUBJECT);
            // Attention flags are set on the items before their rows are created and bound;
            // signed-out users get none.
            if (UserSession.isLoggedIn()) {
                markAttention(new SharedPrefs(this, "launchPrefs").getString("user_subject_ids", (String) null));
            }

            // A new map per build drops rows from the previous search.
            subjectViews = new SparseArray<>();

            for (SearchResult.SubjectList.SubjectItem subjectItem : searchResult.subject.data) {
                SearchResultSubjectView rsv = new SearchResultSubjectView(this);
                rsv.setData(subjectItem);
                ll.addView(rsv);

                // SparseArray.append replaces an existing key, so a duplicate subject id keeps
                // only the last row.
                subjectViews.append(subjectItem.id, rsv);
            }
            hasSections = true;
        }
    }

    public void setStockData() {
        if (searchResult.stock != null && searchResult.stock.data != null && searchResult.stock.data.size() > 0) {

            View v = getLayoutInflater().inflate(R.layout.widget_search_head_foot, null);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_search_list);

            addSectionHeader(v, SEARCH_TYPE_STOCK);
            // Shows at most two stock rows: five results show two, while the footer count still
            // comes from totalNum.
            int maxStockItems = searchResult.stock.data.size() > 2 ? 2 : searchResult.stock.data.size();

            for (int i = 0; i < maxStockItems; i++) {
                SearchResultStockView rsv = new SearchResultStockView(this);
                rsv.setData(searchResult.stock.data.get(i), i);
                ll.addView(rsv);
            }
            hasSections = true;
        }
    }

    public void setInfoData() {
        if (searchResult.depthObject != null && searchResult.depthObject.data != null && searchResult.depthObject.data.size() > 0) {

            View v = getLayoutInflater().inflate(R.layout.widget_search_head_foot, null);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_search_list);
            addSectionHeader(v, SEARCH_TYPE_INFO);
            for (int i = 0; i < searchResult.depthObject.data.size(); i++) {
                SearchResultConsultView rcv = new SearchResultConsultView(this);
                rcv.bindData(searchResult.depthObject.data.get(i), i);
                ll.addView(rcv);
            }
            hasSections = true;
        }
    }

    public void setPlateData() {
        if (searchResult.plate != null && searchResult.plate.data != null && searchResult.plate.data.size() > 0) {

            View v = getLayoutInflater().inflate(R.layout.widget_search_head_foot, null);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_search_list);
            addSectionHeader(v, SEARCH_TYPE_PLATE);
            // Equal cleaned titles overwrite each other, so only the last such row receives
            // subscription updates.
            plateViews = new HashMap<>();

            for (SearchResult.SearchItem searchItem : searchResult.plate.data) {
                SearchResultBlockView rbv = new SearchResultBlockView(this);
                rbv.setData(searchItem);
                ll.addView(rbv);

                // The key is derived with the same replace chain the ColumnSubscribeEvent handler
                // applies to event titles, so lookups there match.
                String key = searchItem.title.replaceAll("", "").replaceAll("", "");
                plateViews.put(key, rbv);
            }
            hasSections = true;
        }
    }

    public void setFeaturedData() {
        if (searchResult.featuredObject != null && searchResult.featuredObject.dataObjects != null && searchResult.featuredObject.dataObjects.size() > 0) {

            View v = getLayoutInflater().inflate(R.layout.widget_search_head_foot, null);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_search_list);
            addSectionHeader(v, SEARCH_TYPE_FEATURE);
            for (int i = 0; i < searchResult.featuredObject.dataObjects.size(); i++) {
                SearchResultFeaturedView rfv = new SearchResultFeaturedView(this);
                // The featured row also receives the activity itself along with the item and
                // index.
                rfv.bindData(searchResult.featuredObject.dataObjects.get(i), i, this);
                ll.addView(rfv);
            }
            hasSections = true;
        }
    }

    public void setTopicData() {
        if (searchResult.topic != null && searchResult.topic.data != null && searchResult.topic.data.size() > 0) {

            View v = getLayoutInflater().inflate(R.layout.widget_search_head_foot, null);
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_search_list);
            addSectionHeader(v, SEARCH_TYPE_TOPIC);
            for (SearchResult.TopicList.TopicItem topicItem : searchResult.topic.data) {
                SearchResultTopicView rtv = new SearchResultTopicView(this);
                rtv.setData(topicItem);
                ll.addView(rtv);
            }
            hasSections = true;
        }
    }

    /**
     * Adds the section to the content and fills its header and the "more" footer.
     */
    private void addSectionHeader(View v, int tabe) {

        // Sections open SearchAboutListActivity unless stock, subject or topic below choose their
        // own list screen.
        Class clazz = SearchAboutListActivity.class;
        int count = 0;
        String head = "";
        String foot = "";
        String name = "";
        // The block joins contentLayout here, so its position follows the builder call order, and
        // rows added to it afterwards still appear inside it.
        contentLayout.addView(v);
        TextView sectionHead = (TextView) v.findViewById(R.id.tv_search_tel_head);
        final TextView sectionFoot = (TextView) v.findViewById(R.id.tv_search_tel_foot);

        switch (tabe) {
            case SEARCH_TYPE_ROLL:
                head = "";
                foot = "";
                name = "telegram";
                // The footer count is the server total, not the number of rows drawn.
                count = searchResult.telegram.totalNum;

                break;
            case SEARCH_TYPE_INFO:
                head = "";
                foot = "";
                name = "depth";
                count = searchResult.depthObject.totalNum;

                break;
            case SEARCH_TYPE_STOCK:
                head = "";
                foot = "";
                name = "stock";
                count = searchResult.stock.totalNum;
                clazz = SearchAboutStockListActivity.class;
                break;
            case SEARCH_TYPE_SUBJECT:
                head = "";
                foot = "";
                name = "subject";
                count = searchResult.subject.total_num;
                clazz = SearchAboutSubjectListActivity.class;

                break;
            case SEARCH_TYPE_PLATE:
                head = "";
                foot = "";
                name = "plateV1";
                count = searchResult.plate.totalNum;
                break;
            case SEARCH_TYPE_FEATURE:
                head = "";
                foot = "";
                name = "featured";
                count = searchResult.featuredObject.total_num;
                break;
            case SEARCH_TYPE_TOPIC:
                head = "";
                foot = "";
                name = "topic";
                count = searchResult.topic.total_num;
                clazz = SearchAboutTopicListActivity.class;
                break;
        }

        sectionHead.setText(head);
        // The count is wrapped with highlight styling and shown in the footer.
        sectionFoot.setText(SearchHighlight.highlightRed("" + count + ""
                + foot + "" + head));
        // Final copies let the click listener capture the chosen screen and type.
        final Class target = clazz;
        final String typeName = name;
        sectionFoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("keyword", keyword);
                bundle.putString("type", typeName);
                // The list screen receives the current keyword and the section's type name;
                // request code 100 is used.
                ActivityNavigator.startActivityForResultWithBundle(SearchMainActivity.this, target, bundle, 100);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code, so a list screen that returns 100 closes
        // this screen as well.
        if (resultCode == 100) {
            finish();
        }
    }

    /**
     * Redraws the sections when the text matches a stock item's cleaned description ignoring case;
     * the first match redraws and stops, and no match does nothing.
     */
    public void onEventMainThread(SearchText event) {
        if (searchResult != null && searchResult.stock != null && searchResult.stock.data != null && searchResult.stock.data.size() > 0) {
            for (SearchResult.SearchItem stockItem : searchResult.stock.data) {
                if (stockItem.descr.replaceAll("", "").replaceAll("", "").toLowerCase().equals(event.text.toLowerCase())) {
                    refreshData();
                    return;
                }
            }
        }

    }

    /**
     * Same match and redraw as the SearchText handler, using the event's keyword field.
     */
    public void onEventMainThread(SearchKeyword event) {
        if (searchResult != null && searchResult.stock != null && searchResult.stock.data != null && searchResult.stock.data.size() > 0) {
            for (SearchResult.SearchItem stockItem : searchResult.stock.data) {

                if (stockItem.descr.replaceAll("", "").replaceAll("", "").toLowerCase().equals(event.keyword.toLowerCase())) {
                    refreshData();
                    return;
                }
            }
        }
    }

    /**
     * A blank columnInfo always marks the row subscribed; otherwise the event's flag is used.
     * Titles with no matching row are ignored.
     */
    public void onEventMainThread(ColumnSubscribeEvent event) {

        String groupId = event.columnInfo;
        if (searchResult != null && searchResult.plate != null && plateViews != null) {
            String key = event.title.replaceAll("", "").replaceAll("", "");
            boolean subscribed = StringUtils2.isBlank(groupId) ? true : event.subscribed;
            SearchResultBlockView rbv = plateViews.get(key);
            if (rbv != null) {
                rbv.setOptionChooseState(subscribed);
            }
        }
    }

    public void onEventMainThread(Placeholder placeholder) {
        if (searchInput != null) {
            if (TextUtils.isEmpty(AppConstants.defaultText)) {
                searchInput.setHint("");
            } else {
                // This hint adds a prefix label before the default text, unlike the plain hint set
                // in initListeners.
                searchInput.setHint("大家都在搜：" + AppConstants.defaultText);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(StringWrapper entity) {
        // The value is parsed as a JSON array of ids; each subject is marked followed when its
        // id's string form is in it, so ["12","40"] marks subject 40 but not 7, and its row is
        // updated through subjectViews.
        if (!TextUtils.isEmpty(entity.value) && searchResult != null && searchResult.subject != null && searchResult.subject.data != null && searchResult.subject.data.size() != 0) {
            JSONArray array = JSONObject.parseArray(entity.value);
            for (SearchResult.SubjectList.SubjectItem subjectItem : searchResult.subject.data) {
                subjectItem.isAttention = array.contains(subjectItem.id + "");
                SearchResultSubjectView sv = subjectViews.get(subjectItem.id);
                sv.setAttentionStatus(subjectItem.isAttention);
            }
        }
    }

    /**
     * Same marking as the StringWrapper handler without touching views; entries are compared as
     * strings, so an array [12] does not match id 12.
     */
    private void markAttention(String value) {
        if (!TextUtils.isEmpty(value) && searchResult.subject != null && searchResult.subject.data != null && searchResult.subject.data.size() != 0) {
            JSONArray array = JSONObject.parseArray(value);
            for (SearchResult.SubjectList.SubjectItem subjectItem : searchResult.subject.data) {
                subjectItem.isAttention = array.contains(subjectItem.id + "");
            }
        }
    }

    /**
     * Repeats the current search after a stock sync, skipping when no non-blank keyword exists
     * yet.
     */
    public void onEventMainThread(StockSyncFinishedEvent event) {
        if (StringUtils2.isNotBlank(keyword)) {
            loadSearchResults();
        }
    }

    /**
     * One slot, filled with the channel name and code before the dialog in doSearch shows it.
     */
    private String[] dialogItems = new String[1];
}
