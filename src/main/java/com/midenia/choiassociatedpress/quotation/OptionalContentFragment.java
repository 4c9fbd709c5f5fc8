/*
 * Shows the user's watchlist of stock codes with brief quotes in a pull-to-refresh list, with two
 * sort headers, a bottom quote bar and two hidden child panels (a detail dialog and an edit view).
 * Data flows loadData → requestOptionalList (server code list) → requestQuotes, which fills
 * stockMap, drops codes that got no quote, orders optionalCodes and pushes the trimmed list back
 * to the server when something was dropped. The adapter is built over the same optionalCodes and
 * stockMap objects, so both are cleared and refilled in place, followed by notifyDataSetChanged.
 * The sort mode lives in MyApplication.SORT_MODE, so it outlives this instance, and syncSortStatus
 * restores the headers from it on each resume. EventBus events reload the list after a local stock
 * sync, or recolor the list background after a theme change.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.brokers.BrokerApi;
import com.midenia.choiassociatedpress.brokers.BrokerHomeActivity;
import com.midenia.choiassociatedpress.brokers.model.BrokerSwitchData;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.poller.StockBatchPoller;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.quotation.adapter.OptionalStockAdapter;
import com.midenia.choiassociatedpress.quotation.bean.BarDataResponse;
import com.midenia.choiassociatedpress.quotation.bean.StockCodeList;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;
import com.midenia.choiassociatedpress.quotation.event.StockSyncFinishedEvent;
import com.midenia.choiassociatedpress.quotation.widget.OptionalBottomStockView;
import com.midenia.choiassociatedpress.quotation.widget.SortStatusView;
import com.midenia.choiassociatedpress.search.SearchMainActivity;
import com.midenia.choiassociatedpress.talk.SubjectTalkActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Handles taps for every clickable layout registered in initViews through one onClick switch on
 * the view id.
 */
public class OptionalContentFragment extends BaseFragment implements View.OnClickListener {
    //排序方式
    public final static String SORT_MODE_KEY = "sort_mode_key";
    //默认排序(即不进行排序) 除班股外自定股
    public static final int SORT_DEFAULT = 1;
    // 按涨跌幅升序排序 含班股(自定义排序)
    public static final int SORT_CHANGE_UP = 2;
    // 按涨跌幅降序排序 含班股(自定义排序)
    public static final int SORT_CHANGE_DOWN = 3;
    // 按最新价升序排序 含班股(自定义排序)
    public static final int SORT_PRICE_UP = 4;
    // 按最新价降序排序 含班股(自定义排序)
    public static final int SORT_PRICE_DOWN = 5;
    /**
     * These three codes are appended to every quote request in requestQuotes, and rebuildCodes
     * keeps them in a sorted list only if optionalCodes already held them before the sort.
     */
    public static final String EMPTY_TEXT_B = "";
    public static final String EMPTY_TEXT_A = "";
    public static final String EMPTY_TEXT_G = "";
    private final String TAG = "OptionalContentFragment";
    private FragmentManager fragmentManager;
    /**
     * Child fragment in dialog_container; created once, kept hidden, and shown by showDialog.
     */
    private OptionalDialogFragment dialogFragment;
    /**
     * Child fragment in edit_container; created hidden and flipped by toggleEditPanel.
     */
    private OptionalEditFragment editFragment;
    private FrameLayout loginLayout;
    private FrameLayout addStockLayout;
    private OptionalBottomStockView bottomStockView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OptionalStockAdapter adapter;
    private SortStatusView changeSortView;
    private SortStatusView priceSortView;
    private LinearLayout transactionLayout;
    /**
     * The list the adapter renders, shared by reference with it, so it must be cleared and
     * refilled rather than reassigned or the adapter would keep showing the old list.
     */
    public List<String> optionalCodes = new ArrayList<>();
    /**
     * Code-to-quote map from the last successful quote response, also shared with the adapter and
     * replaced wholesale on each success; refreshStock patches its entries in place.
     */
    public HashMap<String, StockQuoteBrief> stockMap = new HashMap<>();
    /**
     * Request buffer rebuilt on every requestQuotes call: the user's codes followed by the three
     * extra codes.
     */
    public List<String> pendingCodes = new ArrayList<>();
    /**
     * Code whose quote feeds the bottom bar and the dialog; while stockMap has no entry for it,
     * refreshStock and showDialog's update are skipped.
     */
    public String selectedCode = "";
    /**
     * True when a server list request has just been started (creation or sync event), so the next
     * onResume skips its own lazyLoad instead of issuing a second request; onResume resets it to
     * false.
     */
    private boolean needsReload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quotation_optional, container, false);
        // Views must exist before loadData runs, because loadData touches loginLayout and
        // addStockLayout.
        initViews(view);
        needsReload = true;
        loadData();
        // Registered only after the views exist, since both event handlers touch the adapter and
        // recyclerView; paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Inside a pager onResume also fires for off-screen pages, so page tracking starts only
        // when the page is the visible one.
        if (getUserVisibleHint()) {
            startStatistics();
        }
        // Polling interval is 5 * 1000 = 5000 ms, set again each time this page resumes or becomes
        // visible.
        StockBatchPoller.getInstance().setInterval(5 * 1000);
        syncSortStatus();
        if (refreshLayout != null) {
            // Pull-to-refresh is enabled only for a logged-in user, re-checked each resume in case
            // the login state changed.
            refreshLayout.setEnableRefresh(UserSession.isLoggedIn());
        }

        // Logged out: the list is emptied and the login overlay covers it; adapter is non-null
        // here because initViews ran in onCreateView.
        if (!UserSession.isLoggedIn()) {
            optionalCodes.clear();
            adapter.notifyDataSetChanged();
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }
        //第一次进入会调用懒加载方式 其他情况会是onResume情况加载
        if (!needsReload) {
            // The add-stock placeholder stays hidden until the quote response decides it from the
            // list size.
            addStockLayout.setVisibility(View.GONE);
            lazyLoad();
        } else {
            needsReload = false;
        }
    }

    /**
     * Reloads from codes kept in local storage rather than the server list, then requests their
     * quotes; the callback arrives asynchronously.
     */
    public void lazyLoad() {
        StockSyncUtil.queryLocalStockIds(new StockSyncUtil.StockIdsCallback() {
            @Override
            public void onResult(List<String> codes) {
                requestQuotes(codes);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility changes start or stop page tracking, in the same way as onResume and
        // onPause.
        if (isVisibleToUser) {
            //轮询代码进行setInterVal设置
            StockBatchPoller.getInstance().setInterval(5 * 1000);
            startStatistics();
        } else {
            stopStatistics();
        }
    }

    /**
     * mIsHidden acts as a started flag here: set true on start and false in stopStatistics, so
     * when onResume and setUserVisibleHint both fire, only one page start is reported.
     */
    private void startStatistics() {
        if (mIsHidden) {
            return;
        }
        mStartTime = new Date();
        mIsHidden = true;
        AnalyticsTracker.trackPageStart(getFragmentName(), "");
    }

    private void stopStatistics() {
        // Stopping needs both a recorded start time and the flag, so onPause on a page whose
        // tracking never started reports nothing.
        if (mStartTime == null || !mIsHidden) {
            return;
        }
        String value = "market_selection";
        // The event is reported before the page end, then both the start time and the flag are
        // reset so the next start is accepted.
        trackEvent(value, "");
        AnalyticsTracker.trackPageEnd(getFragmentName(), "");
        mStartTime = null;
        mIsHidden = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopStatistics();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in onCreateView; a new view registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets the overlays from login state, then always asks the server for the list; the refresh
     * spinner is stopped in that request's callbacks.
     */
    private void loadData() {
        Log.i(TAG, "requestData: " + UserSession.isLoggedIn());
        if (UserSession.isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            addStockLayout.setVisibility(View.GONE);
        }
        requestOptionalList();
    }

    private void initViews(View rootView) {
        // dialog fragment
        fragmentManager = getChildFragmentManager();
        // An existing fragment is looked up first so that a restored view reuses it instead of
        // adding a second copy to the container.
        dialogFragment = (OptionalDialogFragment) fragmentManager.findFragmentById(R.id.dialog_container);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (dialogFragment == null) {
            dialogFragment = new OptionalDialogFragment();
            transaction.add(R.id.dialog_container, dialogFragment);
        }
        // Adding and hiding in one transaction keeps a newly created panel from ever being shown
        // before it is asked for.
        transaction.hide(dialogFragment).commit();
        // Gives the panel a back reference so it can call this fragment's public members.
        dialogFragment.setContentFragment(this);

        // edit fragment
        editFragment = (OptionalEditFragment) fragmentManager.findFragmentById(R.id.edit_container);

        FragmentTransaction editTransaction = fragmentManager.beginTransaction();
        if (editFragment == null) {
            editFragment = new OptionalEditFragment();
            editTransaction.add(R.id.edit_container, editFragment);
        }
        editTransaction.hide(editFragment).commit();
        editFragment.setContentFragment(this);

        loginLayout = (FrameLayout) rootView.findViewById(R.id.fl_login);
        addStockLayout = (FrameLayout) rootView.findViewById(R.id.fl_add_stock);

        loginLayout.setOnClickListener(this);
        addStockLayout.setOnClickListener(this);

        bottomStockView = (OptionalBottomStockView) rootView.findViewById(R.id.bottomview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // Background picked by current theme; the BooleanHolder handler repeats this when the
        // theme changes.
        recyclerView.setBackgroundResource(CommonUtils.selectByThemeInt(R.color.skin_optional_recy_bg, R.color.skin_optional_recy_bg_white));
        LinearLayout bottomllout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        LinearLayout llEditout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
        // This local is ll_add_stock and shadows the field, which is fl_add_stock; both are routed
        // to onClick with different cases.
        LinearLayout addStockLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_stock);
        transactionLayout = (LinearLayout) rootView.findViewById(R.id.optional_transaction);
        //根据是否包含权限进行显示，控制整个字段的显示
        transactionLayout.setVisibility(MyApplication.isTransactionShow ? View.VISIBLE : View.GONE);
        LinearLayout focusLayout = (LinearLayout) rootView.findViewById(R.id.optional_focus);
        LinearLayout allTopicLayout = (LinearLayout) rootView.findViewById(R.id.optional_all_topic);
        refreshTransactionVisibility();

        changeSortView = (SortStatusView) rootView.findViewById(R.id.stock_change);
        priceSortView = (SortStatusView) rootView.findViewById(R.id.stock_newst_price);

        changeSortView.setSortName("");
        priceSortView.setSortName("");

        bottomllout.setOnClickListener(this);
        llEditout.setOnClickListener(this);
        addStockLayout.setOnClickListener(this);
        transactionLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        allTopicLayout.setOnClickListener(this);
        // Pull-to-refresh reruns the full server list plus quote request; the spinner stops in
        // those callbacks.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });


        // Header status 1 maps to SORT_CHANGE_UP, 2 to SORT_CHANGE_DOWN and 0 to SORT_DEFAULT; the
        // other header is reset to 0 so only one column shows a sort at a time.
        changeSortView.setOnSortClickListener(new SortStatusView.SortClickListener() {
            @Override
            public void onSortChanged(int status) {
                // Rapid repeat taps are dropped so one sort finishes before the next starts.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                priceSortView.setStatus(0);
                if (status == 1) {
                    sortBy(SORT_CHANGE_UP);
                } else if (status == 2) {
                    sortBy(SORT_CHANGE_DOWN);
                } else if (status == 0) {
                    sortBy(SORT_DEFAULT);
                }
            }
        });
        priceSortView.setOnSortClickListener(new SortStatusView.SortClickListener() {
            @Override
            public void onSortChanged(int status) {
                if (CommonUtils.isFastClick()) {
                    return;
                }
                changeSortView.setStatus(0);
                if (status == 1) {
                    sortBy(SORT_PRICE_UP);
                } else if (status == 2) {
                    sortBy(SORT_PRICE_DOWN);
                } else if (status == 0) {
                    sortBy(SORT_DEFAULT);
                }
            }
        });
        // The adapter holds these exact collections, which is why every update mutates them in
        // place.
        adapter = new OptionalStockAdapter(getActivity(), optionalCodes, stockMap);
        adapter.setListType("optional_type");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Inverse of the header listeners: maps the stored mode back to header statuses, e.g.
     * SORT_PRICE_DOWN gives change 0 and price 2; unknown modes leave both headers untouched.
     */
    public void syncSortStatus() {
        switch (MyApplication.SORT_MODE) {
            case SORT_DEFAULT:
                changeSortView.setStatus(0);
                priceSortView.setStatus(0);
                break;
            case SORT_CHANGE_UP:
                changeSortView.setStatus(1);
                priceSortView.setStatus(0);
                break;
            case SORT_CHANGE_DOWN:
                changeSortView.setStatus(2);
                priceSortView.setStatus(0);
                break;
            case SORT_PRICE_UP:
                changeSortView.setStatus(0);
                priceSortView.setStatus(1);
                break;
            case SORT_PRICE_DOWN:
                changeSortView.setStatus(0);
                priceSortView.setStatus(2);
                break;
            default:
                break;
        }
    }

    private void toggleEditPanel() {
        // Guards calls made before initViews set the manager.
        if (fragmentManager == null) {
            return;
        }
        if (editFragment.isHidden()) {
            fragmentManager.beginTransaction().show(editFragment).commit();
        } else {
            fragmentManager.beginTransaction().hide(editFragment).commit();
        }
    }

    private void refreshTransactionVisibility() {
        BrokerApi.requestBrokerSwitches(new ResultCallback2<BrokerSwitchData>() {
            @Override
            public void onSuccess(@NonNull BrokerSwitchData switchData) {
                // The result is cached globally so later instances start with the right visibility
                // in initViews.
                MyApplication.isTransactionShow = switchData.isOn;
                transactionLayout.setVisibility(switchData.isOn ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Refreshes the dialog with the selected code's current quote when one exists, then slides it
     * in only if it is hidden; an already visible dialog just gets the update.
     */
    private void showDialog() {
        if (fragmentManager == null) {
            return;
        }
        if (stockMap.get(selectedCode) != null) {
            dialogFragment.updateStock(selectedCode, stockMap.get(selectedCode));
        }
        if (dialogFragment.isHidden()) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.push_down_in, R.anim.push_down_out).show(dialogFragment).commit();
        }
    }

    @Override
    public void onClick(View view) {
        // Shared fast-click guard for every button routed here.
        if (CommonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_bottom:
                Map<String, Object> map = new HashMap<>();
                String pos3 = "position";
                String value6 = "";
                map.put(pos3, value6);
                AnalyticsTracker.trackEventWithParams(getActivity(), "shanghai_index", map);
                showDialog();
                break;
            case R.id.ll_edit:
                toggleEditPanel();
                break;
            case R.id.ll_add_stock:
                String event = "quotes_optional";
                value6 = "";
                // Logs the list size as a range bucket from countRange; a null list counts as 0.
                trackEvent(event, value6, countRange(optionalCodes == null ? 0 : optionalCodes.size()));
                // Logged in opens the configured selection page through FundActivity; otherwise
                // the login screen is opened instead.
                if (UserSession.isLoggedIn()) {
                    String url = AppConfig.clpMySelectedUrl;
                    boolean b = false;
                    FundActivity.startActivity(getContext(), url, b);
                } else {
                    UserLoginActivity.showActivity(getContext());
                }
                break;
            // Opens search, tagging the request with its origin so the search screen knows where
            // it was launched from.
            case R.id.fl_add_stock:
                Bundle searchExtras = new Bundle();
                searchExtras.putInt("from", SearchMainActivity.FROM_HANGQING);
                ActivityNavigator.startActivityWithBundle(getContext(), SearchMainActivity.class, searchExtras);
                break;
            case R.id.fl_login:
                startActivity(new Intent(getContext(), UserLoginActivity.class));
                break;
            // Logs the tap, then opens the broker home screen with a path extra identifying this
            // entry point.
            case R.id.optional_transaction:
                String key9 = "quotes_optional";
                String value11 = "";
                trackEvent(key9, value11, countRange(optionalCodes == null ? 0 : optionalCodes.size()));
                Bundle extras = new Bundle();
                String key8 = "eguan_path_key";
                String value7 = "行情-自选-我的交易";
                extras.putString(key8, value7);
                BrokerHomeActivity.showBrokerHomeActvity(getActivity(), false, extras);
                break;
            case R.id.optional_focus:
                // This entry needs a session; without one only the login screen is opened and
                // nothing is logged.
                if (UserSession.isLoggedIn()) {
                    String key7 = "quotes_optional";
                    String value10 = "";
                    int value9;
                    if (optionalCodes != null) {
                        value9 = optionalCodes.size();
                    } else {
                        value9 = 0;
                    }
                    trackEvent(key7, value10, countRange(value9));
                    Intent talkIntent = new Intent(getContext(), SubjectTalkActivity.class);
                    startActivity(talkIntent);
                } else {
                    Intent loginIntent = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.optional_all_topic:
                String key6 = "quotes_optional";
                String value8 = "";
                int count = 0;
                if (optionalCodes != null) {
                    count = optionalCodes.size();
                }
                trackEvent(key6, value8, countRange(count));
                // Opens the configured blocks page in the in-app web view.
                ActivityNavigator.openQuoWebPage(getContext(), AppConfig.blocksUrl);
                break;
            default:
                break;
        }
    }

    // 请求自选列表
    private void requestOptionalList() {
        // On success the server's code list goes straight to requestQuotes; onFinish stops the
        // spinner whether the call succeeded or failed.
        QuotationApi.getOptionalList(new ResultCallback2<StockCodeList>() {
            @Override
            public void onSuccess(@NonNull StockCodeList data) {
                List<String> codes = data.data;
                requestQuotes(codes);
            }

            @Override
            protected void onError(BaseResult result) {
                super.onError(result);
                ToastUtils.showToast(getContext(), "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefresh();
            }
        });

    }

    // 请求自选股票
    private void requestQuotes(final List<String> codes) {
        // stockList is the caller's own list, not a copy, so removals below also change the server
        // response list or the locally stored list that was passed in.
        final List<String> stockList = codes;
        pendingCodes.clear();
        pendingCodes.addAll(codes);

        // Extra codes are appended after the user's codes on every request.
        pendingCodes.add(EMPTY_TEXT_A);
        pendingCodes.add(EMPTY_TEXT_B);
        pendingCodes.add(EMPTY_TEXT_G);
        QuotationApi.getHomepageOptional(pendingCodes, new ResultCallback2<BarDataResponse>() {
            @Override
            public void onSuccess(@NonNull BarDataResponse data) {
                // The map is replaced, not merged, so quotes for codes no longer requested
                // disappear.
                stockMap.clear();
                stockMap.putAll(data.bar.data);
                boolean hasInvalidCode = false;
                List<NameInfoEntity> nameInfoEntities = new ArrayList<>();
                // Codes with no quote are removed and flagged; e.g. codes [X, Y, Z] with quotes
                // for X and Z leave [X, Z], set hasInvalidCode, and build two name entries.
                for (Iterator<String> iterator = stockList.iterator(); iterator.hasNext(); ) {
                    String code = iterator.next();
                    if (stockMap.get(code) == null) {
                        iterator.remove();
                        hasInvalidCode = true;
                    } else {
                        NameInfoEntity info = new NameInfoEntity();
                        info.setStockID(code);
                        if (stockMap.get(code) != null) {
                            info.setStockName(stockMap.get(code).name);
                        }
                        nameInfoEntities.add(info);
                    }
                }
                optionalCodes.clear();
                // Copied into the shared list only after filtering, so the adapter never sees a
                // code without a quote.
                optionalCodes.addAll(stockList);

                // Default mode only moves class codes last; any other stored mode is reapplied,
                // which rebuilds the list from stockMap's entries.
                if (MyApplication.SORT_MODE == SORT_DEFAULT) {
                    StockSorter.sortClsLast(optionalCodes);
                } else {
                    sortBy(MyApplication.SORT_MODE);
                }

                adapter.notifyDataSetChanged();
                // The add-stock placeholder appears only when no quoted code remains.
                addStockLayout.setVisibility(optionalCodes.size() != 0 ? View.GONE : View.VISIBLE);
                refreshLayout.finishRefresh();
                // Re-binds the bottom bar with the fresh quote for the selected code, if it has
                // one.
                refreshStock(selectedCode);
                // Saves code and name pairs locally; lazyLoad later reads the codes from this
                // store.
                StockSyncUtil.saveStocks(nameInfoEntities);
                if (hasInvalidCode) {
                    // Pushes the trimmed list to the server so codes that got no quote are not
                    // returned again.
                    pushStockCodes(stockList);
                }
            }

            @Override
            protected void onError(BaseResult result) {
                super.onError(result);
                refreshLayout.finishRefresh();
                ToastUtils.showToast(getContext(), "");
            }
        });
    }

    /**
     * Does nothing when the code has no quote; otherwise binds the bottom bar, whose callback
     * copies new fields into the same object stockMap holds, so the list shows them on its next
     * bind without replacing the entry.
     */
    public void refreshStock(final String code) {
        final StockQuoteBrief stock = stockMap.get(code);
        if (stock == null) {
            return;
        }
        bottomStockView.bind(code, stockMap.get(code), new OptionalBottomStockView.BottomStockListener() {
            @Override
            public void onStockUpdated(StockQuoteBrief quote) {
                stock.name = quote.name;
                stock.last = quote.last;
                stock.change = quote.change;
                stock.amt = quote.amt;
                stock.diff = quote.diff;
                stock.status = quote.status;
            }
        });
    }

    // 自选股排序
    public void sortBy(int sortMode) {
        // The mode is stored before any other step, so it persists even if nothing gets sorted.
        MyApplication.SORT_MODE = sortMode;
        if (stockMap == null) {
            return;
        }

        // Sorting works on a copy of the map's entries; the map itself has no order to keep.
        List<Map.Entry<String, StockQuoteBrief>> infoIds = new ArrayList<Map.Entry<String, StockQuoteBrief>>(stockMap.entrySet());

        applySort(infoIds, sortMode);

        /**
         * 默认马上进行刷新,其它的需要通过list元素的先后顺序  需要list进行重组，
         * 每次点击排序都会保留上次的出现情况：
         * 如 两个空格 一个B  一个 A  他们的顺序始终是  B A 和 后续进来的自选股无关，始终保持刚加入时的状态
         */
        if (SORT_DEFAULT != sortMode) {
            // Non-default modes rebuild from the sorted entries right away; the default mode
            // refreshes itself later in applySort's asynchronous callback.
            rebuildCodes(infoIds);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Default mode ignores infoIds and reloads the locally stored codes asynchronously with class
     * codes last; every other mode relies on the named StockSorter call reordering infoIds, since
     * no result is read back.
     */
    private void applySort(List<Map.Entry<String, StockQuoteBrief>> infoIds, int sortMode) {
        switch (sortMode) {
            case SORT_DEFAULT:
                Log.i(TAG, "sortMode: " + MyApplication.SORT_MODE);
                StockSyncUtil.queryLocalStockIds(new StockSyncUtil.StockIdsCallback() {
                    @Override
                    public void onResult(List<String> codes) {
                        StockSorter.sortClsLast(codes);
                        optionalCodes.clear();
                        optionalCodes.addAll(codes);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case SORT_CHANGE_UP:
                StockSorter.sortByChangeDescClsLast(infoIds);
                break;
            case SORT_CHANGE_DOWN:
                StockSorter.sortByChangeAscClsLast(infoIds);
                break;
            case SORT_PRICE_UP:
                StockSorter.sortByLastValueDescClsLast(infoIds);
                break;
            case SORT_PRICE_DOWN:
                StockSorter.sortByLastValueAscClsLast(infoIds);
                break;
            default:
                break;
        }
    }

    private void rebuildCodes(List<Map.Entry<String, StockQuoteBrief>> infoIds) {
        // Records which extra codes were present before clearing, then walks the sorted entries,
        // skipping an extra code unless it was present; the rebuilt list holds every code in
        // stockMap, not only those previously shown.
        boolean existB = optionalCodes.contains(EMPTY_TEXT_B);
        boolean existA = optionalCodes.contains(EMPTY_TEXT_A);
        boolean existC = optionalCodes.contains(EMPTY_TEXT_G);

        optionalCodes.clear();
        for (Map.Entry<String, StockQuoteBrief> id : infoIds) {
            String code = id.getKey();
            if ((code.equals(EMPTY_TEXT_B) && !existB) || (code.equals(EMPTY_TEXT_A) && !existA)
                    || ((code.equals(EMPTY_TEXT_G) && !existC))) {
                continue;
            }
            optionalCodes.add(code);
        }
    }

    /**
     * Sends the trimmed list to the server; a failure only falls through to the base handler and
     * completion changes nothing on screen.
     */
    private void pushStockCodes(List<String> codes) {
        QuotationApi.updateOptional(codes, new ActionCallback() {
            @Override
            protected void onFailure(ResultPayload payload) {
                super.onFailure(payload);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A finished sync sets needsReload and requests the server list, so the next onResume skips
     * its own reload; an unfinished one just empties the list.
     */
    public void onEventMainThread(StockSyncFinishedEvent event) {
        Log.i(TAG, "onEventMainThread: OptionStockInsertEven" + event.finished);
        if (event.finished) {
            needsReload = true;
            requestOptionalList();
        } else {
            optionalCodes.clear();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Theme change event: only the list background is recolored here.
     */
    public void onEventMainThread(BooleanHolder b) {
        Log.i(TAG, "onEventMainThread: OptionStockInsertEven" + b.flag);
        recyclerView.setBackgroundResource(CommonUtils.selectByThemeInt(R.color.skin_optional_recy_bg, R.color.skin_optional_recy_bg_white));
    }

    private Map<String, Object> buildParams(String key, String value) {
        Map<String, Object> maps = new HashMap<>();
        maps.put(key, value);
        return maps;
    }

    /**
     * Buckets a count by upper bounds 0, 10, 20, 30, 50 and 100, checked in order; e.g. 15 fails 0
     * and 10 and lands in the 20 bucket, while 120 passes every bound and gives ">100".
     */
    private String countRange(int count) {
        String expectRange;
        if (count <= 0) {
            expectRange = "";
        } else if (count <= 10) {
            expectRange = "";
        } else if (count <= 20) {
            expectRange = "";
        } else if (count <= 30) {
            expectRange = "";
        } else if (count <= 50) {
            expectRange = "";
        } else if (count <= 100) {
            expectRange = "";
        } else {
            expectRange = ">100";
        }

        return expectRange;
    }

    /**
     * Sends one event whose params carry the position under one key and the count bucket under
     * another.
     */
    private void trackEvent(String event, String pos, String counts) {
        String work1 = "position";
        String work2 = "stock";
        Map<String, Object> maps = new HashMap<>();
        maps.put(work1, pos);
        maps.put(work2, counts);

        AnalyticsTracker.trackEventWithParams(getActivity(), event, maps);
    }
}
