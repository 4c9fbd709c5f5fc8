/*
 * Shows one security's detail screen: a quote header, a row of tab buttons and a pull-to-refresh
 * list whose rows come from the selected tab's provider. onCreate reads the security ID from the
 * intent, wires the views and fires two independent loads: a name/type lookup and a background
 * read of the user's saved list. The lookup's success path picks a TabConfig from the security
 * type, then builds the header, buttons and providers and, for listed stocks, asks whether to show
 * the buy/sell bar. Tab changes swap the provider inside one shared StockContentAdapter, and the
 * buy/sell buttons resolve the saved broker before opening a trading page.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvarel.dev.net.http.RequestManager2;
import com.welvarel.dev.ui.stockdetail.KPBStockDetailView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.brokers.BrokerApi;
import com.midenia.choiassociatedpress.brokers.BrokerHomeActivity;
import com.midenia.choiassociatedpress.brokers.BrokerWebViewActivity;
import com.midenia.choiassociatedpress.brokers.model.BrokerListData;
import com.midenia.choiassociatedpress.brokers.model.BrokerSwitchData;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.main.base.BaseFragmentActivity;
import com.midenia.choiassociatedpress.quotation.adapter.AfficheListProvider;
import com.midenia.choiassociatedpress.quotation.adapter.EmptyItemsProvider;
import com.midenia.choiassociatedpress.quotation.adapter.FtenItemsProvider;
import com.midenia.choiassociatedpress.quotation.adapter.InfoItemsProvider;
import com.midenia.choiassociatedpress.quotation.adapter.InteractionItemsProvider;
import com.midenia.choiassociatedpress.quotation.adapter.ItemsProvider;
import com.midenia.choiassociatedpress.quotation.adapter.LeaderListAdapter;
import com.midenia.choiassociatedpress.quotation.adapter.StockChartProvider;
import com.midenia.choiassociatedpress.quotation.adapter.StockContentAdapter;
import com.midenia.choiassociatedpress.quotation.adapter.StockRankAdapter;
import com.midenia.choiassociatedpress.quotation.bean.SymbolListMap;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;
import com.midenia.choiassociatedpress.quotation.widget.ButtonGroupView;
import com.midenia.choiassociatedpress.search.event.SearchText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import platform.util.NetworkUtil;
import platform.util.SharedPrefs;

/**
 * Before the name lookup returns, tabConfig, contentAdapter, buttonGroup and stockDetailView are
 * all null, so each handler that can run early checks for that first.
 */
public class StockOldDetailActivity extends BaseFragmentActivity implements View.OnClickListener ,  RadioGroup.OnCheckedChangeListener {
    /**
     * Intent extra keys; newIntent writes both, and loadArguments reads them back with "" and 0 as
     * defaults.
     */
    public static final String BUNDLE_STOCK_ID = "bundle_stock_id";
    public static final String BUNDLE_DEFAULT_BUTTON_INDEX = "bundle_default_button_index";
    private final String tag = StockOldDetailActivity.class.getSimpleName();

    /**
     * True when stockId is in the saved list; set once the cache load finishes and flipped by
     * toggleStockInList, and it picks the add or delete icon.
     */
    private boolean isInStock = false;

    /**
     * Snapshot of StockNameDao.getAll() taken at startup; toggleStockInList changes the database
     * but not this list.
     */
    public ArrayList<NameInfoEntity> mCacheArrayList = new ArrayList<>();
    private String stockId = "";
    private int defaultTabIndex = 0;
    private String stockName = "";
    private String stockType = "";
    private String stockStatus = "";
    /**
     * Stays STOCK until applyStockType runs; InfoItemsProvider receives whatever value it holds
     * when first created.
     */
    private SecurityType stockCategory = SecurityType.STOCK;
    /**
     * Null until the name lookup succeeds; a null value makes onCheckedChanged and loadMoreData do
     * nothing.
     */
    private TabConfig tabConfig = null;
    /**
     * Holds the checkedId from the latest tab change; loadMoreData reads
     * buttonGroup.getCheckedIndex() instead.
     */
    private int selectedTabIndex = 0;

    /**
     * Holds the user's chosen broker under "selected_broker_key"; 0 is used when nothing was
     * saved.
     */
    private SharedPrefs brokerPrefs;

    TextView titleView;
    TextView subtitleView;

    PullToRefreshPinnedSectionListView stockListView;
    KPBStockDetailView stockDetailView;
    ButtonGroupView buttonGroup;
    /**
     * The one adapter given to the list; tabs swap its provider rather than the list's adapter.
     */
    StockContentAdapter contentAdapter;

    RelativeLayout buyLayout;
    RelativeLayout sellLayout;
    LinearLayout brokerTradingLayout;

    /**
     * Providers are created on first request by getTabAdapter and then kept, so returning to a tab
     * reuses its loaded data.
     */
    EmptyItemsProvider emptyAdapter;
    InfoItemsProvider infoAdapter;
    StockRankAdapter stockAdapter;
    FtenItemsProvider f10Adapter;
    StockChartProvider dataAdapter;
    AfficheListProvider afficheAdapter;
    LeaderListAdapter dragonBoardAdapter;
    InteractionItemsProvider interactionAdapter;

    private ImageView addStockImage;

    /**
     * Written by the broker list callback and read in its onFinish to choose between the trading
     * web page and the broker home screen.
     */
    private boolean isBrokerMatched;
    private boolean isBrokerLoaded;
    private View gradientView;
    private LinearLayout tradingLayout;
    private String brokerUrl;

    /**
     * Each label is both the button text handed to ButtonGroupView and the key that getTabAdapter
     * switches on, so renaming one changes both.
     */
    public static final String TAB_AFFICHE = "公告";
    public static final String TAB_LEADERBOARD = "龙虎榜";
    public static final String TAB_INFO = "资讯";
    public static final String TAB_FTEN = "F10";
    public static final String TAB_STOCK = "股票";
    public static final String TAB_DATA = "数据";
    public static final String TAB_INTERACTION = "互动平台";

    /**
     * Compared with the lowercased stockId in applyStockType, so these must stay lowercase.
     */
    public static final String ID_SHANGZHENG = "sh000001";
    public static final String ID_CUANGYEBAN = "sz399006";
    public static final String ID_ZHONGXIAOBAN = "sz399005";
    public static final String ID_SHENCHENG = "sz399001";


    public static Intent newIntent(@NonNull Context context, String stockId) {
        return newIntent(context, stockId, 0);
    }

    /**
     * A null ID becomes "" and the ID is lowercased, so that applyStockType's comparisons with the
     * lowercase ID constants can match.
     */
    public static Intent newIntent(@NonNull Context context, String stockId, int defaultIndex) {
        Intent intent = new Intent();
        stockId = (stockId == null) ? "" : stockId;
        intent.setClass(context, StockOldDetailActivity.class);
        intent.putExtra(BUNDLE_STOCK_ID, stockId.toLowerCase());
        intent.putExtra(BUNDLE_DEFAULT_BUTTON_INDEX, defaultIndex);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // preferences need the activity attached, so they are opened here rather than at construction
        brokerPrefs = new SharedPrefs(this, "select_broker_SharePrefs_Name");
        // Order matters: loadArguments supplies stockId to both loads, while initTitleBar and
        // initViews create the views their callbacks write to, so both must run before
        // loadStockInfo and loadStockCache.
        setContentView(R.layout.activity_single_stock_detail);

        loadArguments();
        initTitleBar();
        initViews();
        registerNetworkReceiver();
        loadStockInfo();
        loadStockCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(tag, "onResume: "+contentAdapter);
        // contentAdapter exists only after the name lookup has built the content.
        if(contentAdapter != null){
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the connectivity receiver, resets the shared RequestManager2 instance and
        // releases the header's web view; nulling the field keeps a late broadcast from reaching
        // it.
        unregisterNetworkReceiver();
        RequestManager2.getInstance().reset();
        if(stockDetailView != null){
            stockDetailView.destroyWebView();
            stockDetailView = null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (tabConfig == null) {
            return;
        }

        // Keep the selected tab centred in the horizontal scroller
        if (group.getParent() instanceof HorizontalScrollView){
            HorizontalScrollView horizontalView = (HorizontalScrollView) group.getParent();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Centres the chosen button. Example: screen width 1080 and button width 200 give gap
            // 440; a button with left 600 scrolls to 160, so it spans 440 to 640 on screen.
            int gap = (metrics.widthPixels - group.getChildAt(checkedId).getWidth()) / 2;
            horizontalView.smoothScrollTo(group.getChildAt(checkedId).getLeft() - gap, 0);
        }

        selectedTabIndex = checkedId;

        // checkedId is used as a position into both the group's children and tabConfig.tabs, so
        // button IDs must equal their positions.
        ItemsProvider<?> provider = getTabAdapter(tabConfig.tabs.get(checkedId));
        Log.i(tag, "onCheckedChanged: "+provider +"   checkedId  "+checkedId);

        // Each provider chooses its own pull direction, so the mode changes with the tab.
        stockListView.setMode(provider.getPullMode());

        contentAdapter.setProvider(provider);
        contentAdapter.notifyDataSetChanged();
    }

    public PullToRefreshPinnedSectionListView getPullRefreshListView() {
        return stockListView;
    }

    private void loadArguments() {
        Bundle arguments = getIntent().getExtras();
        // Lowercased again, because the intent may not have come from newIntent.
        stockId = arguments.getString(BUNDLE_STOCK_ID, "").toLowerCase();
        defaultTabIndex = arguments.getInt(BUNDLE_DEFAULT_BUTTON_INDEX, 0);
    }

    private void initViews() {
        buyLayout = (RelativeLayout) findViewById(R.id.buy_layout);
        sellLayout = (RelativeLayout) findViewById(R.id.sell_layout);
        brokerTradingLayout = (LinearLayout) findViewById(R.id.broker_trading_layout);
        tradingLayout = (LinearLayout) findViewById(R.id.layout_trading);
        gradientView = findViewById(R.id.view_gradient);

        addStockImage = (ImageView) findViewById(R.id.top_add_stock_image);
        stockListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.lv);

        addStockImage.setOnClickListener(this);

        // The pull-to-refresh listener feeds two paths: pulling down only stamps the time and ends
        // the refresh, while pulling up asks the current tab to load more.
        stockListView.getRefreshableView().setShadowVisible(false);
        
        stockListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PinnedSectionListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                String label = DateUtils.formatDateTime(StockOldDetailActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshPriceData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                String label = DateUtils.formatDateTime(StockOldDetailActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadMoreData();
            }
        });

        ListView listView = stockListView.getRefreshableView();
        // Starts as pull-from-end; buildContent replaces this with the default provider's mode.
        stockListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        stockListView.setBackgroundResource(R.color.transparent);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        listView.setVerticalScrollBarEnabled(false);
        sellLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        findViewById(R.id.iv_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);

        View lineView = findViewById(R.id.stock_main_line);
        // The divider line is shown only when the default skin is not active.
        if(!ThemeSettings.defaultSkin){
            lineView.setVisibility(View.VISIBLE);
        }else{
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the screen on key release; the event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Linear scan with exact string equality; an empty list gives false, and the lowercased ID
     * must match the stored ID exactly.
     */
    private boolean isInStockCache(String stockCode) {
        boolean flag = false;
        if (mCacheArrayList == null || mCacheArrayList.size() == 0) {
            return flag;
        }

        for (NameInfoEntity entity : mCacheArrayList) {
            if (stockCode.equals(entity.getStockID())) {
                flag = true;
                break;
            }
        }

        return flag;
    }


    private void updateAddStockIcon() {
        if (!isInStock) {
            addStockImage.setImageResource(R.drawable.add_stock);
        } else {
            addStockImage.setImageResource(R.drawable.dele_stock);
        }
    }


    private void refreshPriceData() {
        // Only ends the pull indicator; quote data is shown by stockDetailView, not reloaded here.
        stockListView.onRefreshComplete();
    }

    private void loadMoreData() {
        // With no config yet, the refresh is ended at once so the indicator does not keep
        // spinning.
        if (tabConfig == null) {
            stockListView.onRefreshComplete();
            return;
        }

        List<String> tabs = tabConfig.tabs;
        if (tabs.size() == 0) {
            return;
        }

        // Uses the button group's checked position to find the label, then asks that label's
        // provider to load more.
        String type = tabs.get(buttonGroup.getCheckedIndex());
        getTabAdapter(type).loadMore();
    }

    /**
     * Creates a provider on first use and caches it. Several providers take contentAdapter, so
     * this must not run before buildContent creates it. A label that no case matches returns null.
     */
    private ItemsProvider<?> getTabAdapter(String type) {
        ItemsProvider<?> adapter = null;
        switch (type) {
            case TAB_STOCK:
                Logger2.logError(" 股票");
                if (stockAdapter == null) {
                    stockAdapter = new StockRankAdapter(this, contentAdapter, stockId);
                }
                adapter = stockAdapter;
                break;

            case TAB_DATA:
                if (dataAdapter == null) {
                    dataAdapter = new StockChartProvider(this, stockId, stockType);
                }
                adapter = dataAdapter;
                break;

            case TAB_FTEN:
                if (f10Adapter == null) {
                    f10Adapter = new FtenItemsProvider(this, stockId);
                }
                adapter = f10Adapter;
                break;

            case TAB_LEADERBOARD:
                if (dragonBoardAdapter == null) {
                    dragonBoardAdapter = new LeaderListAdapter(this, contentAdapter, stockId);
                }
                adapter = dragonBoardAdapter;
                break;

            case TAB_AFFICHE:
                if (afficheAdapter == null) {
                    afficheAdapter = new AfficheListProvider(this, contentAdapter, stockId);
                }
                adapter = afficheAdapter;
                break;

            case TAB_INFO:
                if (infoAdapter == null) {
                    infoAdapter = new InfoItemsProvider(this, contentAdapter, stockId, stockCategory);
                }
                adapter = infoAdapter;
                break;

            case TAB_INTERACTION:

                if (interactionAdapter == null) {
                    interactionAdapter = new InteractionItemsProvider(this, contentAdapter,stockId);
                }
                adapter = interactionAdapter;
                break;
        }
        return adapter;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_add_stock_image:
                // Requires a non-empty ID and a click that is not rapid; users who are not logged
                // in are sent to login instead.
                if(!TextUtils.isEmpty(stockId) && !CommonUtils.isFastClick()){
                    if(UserSession.isLoggedIn()){
                        if(NetworkUtil.isNetworkConnected(this)){
                            toggleStockInList();
                        }else{
                            ToastUtils.showToast(this, R.string.msg_notice_network_error);
                        }
                        // The search event and quote sync are posted even when the network check
                        // fails and no change was made.
                        EventBus.getDefault().post(new SearchText(stockId));
                        StockSyncUtil.fetchQuotesForLocalStocks();
                    }else{
                        Intent stockIntent = new Intent(this, UserLoginActivity.class);
                        startActivity(stockIntent);

                    }
                }
                break;
            case R.id.buy_layout:
                AnalyticsTracker.openTransactionLogin(this, "行情个股买卖");
                // Buy and sell share the saved broker ID and differ only in the URL suffix
                // BrokerApi supplies.
                openBrokerTrading(brokerPrefs.getInt("selected_broker_key",0), BrokerApi.getTradeConfig(this));
                break;
            case R.id.sell_layout:
                AnalyticsTracker.openTransactionLogin(this, "行情个股买卖");
                openBrokerTrading(brokerPrefs.getInt("selected_broker_key", 0), BrokerApi.getTradeExtra(this));
                break;
        }
    }

    /**
     * Adds the security at position 0 or deletes it by ID, then flips the flag, updates the icon
     * and notifies listeners.
     */
    private void toggleStockInList() {
        if (!isInStock) {
            NameInfoEntity entity = new NameInfoEntity();
            entity.setStockID(stockId);
            entity.setStockName(stockName);
            StockNameDao.insertAt(0, entity);

            isInStock = !isInStock;
            updateAddStockIcon();
            ToastUtils.showToast(this, getString(R.string.add_stock_toast));
        } else {
            StockNameDao.deleteByStockId(stockId);
            isInStock = !isInStock;
            updateAddStockIcon();
            ToastUtils.showToast(this, getString(R.string.del_stock_toast));
        }

        EventBus.getDefault().post(new SearchText(stockId));
        StockSyncUtil.fetchQuotesForLocalStocks();
    }

    private void openBrokerTrading(final int brokerId, final String urlSuffix) {
        // The callback runs onFinish after either success or failure. isBrokerMatched is a field
        // that success sets only on a match and failure resets, so onFinish reads the latest value
        // from either path.
        BrokerApi.requestBrokerHome((RequestCallback) new ResultCallback2<BrokerListData>() {
            @Override
            public void onSuccess(@NonNull BrokerListData result) {
                for (BrokerListData.BrokerItem item : result.brokers) {
                    if (item.id == brokerId) {
                        isBrokerMatched = true;
                        brokerUrl = item.title;
                        break;
                    }
                }
            }

            @Override
            protected void onFailure(BaseResult error) {
                super.onFailure(error);
                isBrokerMatched = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isBrokerMatched) {
                    // The last argument is 1 only when the saved broker key is 1, otherwise 0.
                    BrokerWebViewActivity.showActivity(StockOldDetailActivity.this, urlSuffix,
                            false, true, brokerUrl,
                            brokerPrefs.getInt("selected_broker_key",0) == 1 ? 1:0);
                } else {
                    BrokerHomeActivity.showBrokerHomeActvity(StockOldDetailActivity.this,true);
                }
            }
        });
    }


    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver can fire right after
        // registration, before stockDetailView exists.
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        if(networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * When a connected network becomes active, asks the header to fetch its data again; it does
     * nothing while the header is absent.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm = (ConnectivityManager) StockOldDetailActivity.this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null
                    && networkInfo.isConnected()) {
                if(stockDetailView!= null){
                    stockDetailView.recallData();
                }
            }
        }
    };


    private void buildContent() {
        int template = tabConfig.template;
        List<String> tabs = tabConfig.tabs;

        // The header view is added before the button group and before setAdapter, so it sits at
        // the top of the list.
        stockDetailView = new KPBStockDetailView(this);
        stockListView.getRefreshableView().addHeaderView(stockDetailView);

        Log.i(tag, "showViews: stockId = "+stockId+" template = "+template+" stockName = "+stockName);


        stockDetailView.setStockWithName(stockId, template, stockName);

        buttonGroup = new ButtonGroupView(this);
        buttonGroup.setItems(tabs);
        buttonGroup.getRadioGroup().setOnCheckedChangeListener(this);
        // With no tabs, the button group is never shown, but the object is still created and its
        // checked index still set.
        if (tabs.size() != 0) {
            stockListView.getRefreshableView().addHeaderView(buttonGroup);
        }


        contentAdapter = new StockContentAdapter(StockOldDetailActivity.this);
        if (tabs.size() != 0) {
            // Every tab's provider is created and refreshed now, not just the visible one; only
            // the one at defaultTabIndex is installed, and none is if that index is out of range.
            for (int index = 0; index < tabs.size(); index++) {
                final String type = tabs.get(index);

                ItemsProvider<?> tab = getTabAdapter(type);
                if (index == defaultTabIndex) {
                    contentAdapter.setProvider(tab);
                    stockListView.setMode(tab.getPullMode());
                }

                tab.refresh();
            }
        } else {
            // A security with no tabs gets an empty provider, so the list still has an adapter.
            emptyAdapter = new EmptyItemsProvider();
            contentAdapter.setProvider(emptyAdapter);
            stockListView.setMode(emptyAdapter.getPullMode());
        }

        stockListView.setAdapter(contentAdapter);

        buttonGroup.setCheckedIndex(defaultTabIndex);
    }

    /**
     * Maps the lowercase type code to a category and a TabConfig. Example: "stk" gives template 2
     * and five tabs, and sets isStockType; an unknown code gives template 2 and no tabs. It then
     * builds the content and the trading bar state, so it must run only once because it adds
     * header views.
     */
    private void applyStockType() {
        Logger2.logError("stockTypeName=" + stockType);
        switch (stockType) {
        case "idx":
            stockCategory = SecurityType.INDEX;
            if (TextUtils.equals(stockId, ID_SHANGZHENG)) {
                tabConfig = new TabConfig(0, Arrays.asList(TAB_DATA));

            } else if (TextUtils.equals(stockId, ID_SHENCHENG)
                    || TextUtils.equals(stockId, ID_CUANGYEBAN)
                    || TextUtils.equals(stockId, ID_ZHONGXIAOBAN)) {
                tabConfig = new TabConfig(0, Arrays.asList(TAB_DATA));
            } else {
                tabConfig = new TabConfig(0, Collections.<String> emptyList());
            }
            break;
        case "bk":
            stockCategory = SecurityType.PLATE;
            tabConfig = new TabConfig(1, Arrays.asList(TAB_STOCK, TAB_AFFICHE,
                    TAB_DATA));
            break;
        case "stk":
            // The only place isStockType is set, so only stocks query the broker switches.
            isStockType = true;
            stockCategory = SecurityType.STOCK;
            tabConfig = new TabConfig(2, Arrays.asList(TAB_DATA, TAB_FTEN,
                    TAB_LEADERBOARD, TAB_AFFICHE, TAB_INTERACTION));
            break;
        case "qf":
            stockCategory = SecurityType.INDEX;
            tabConfig = new TabConfig(0, Collections.<String> emptyList());
            break;
        case "etf":
            stockCategory = SecurityType.ETF;
            tabConfig = new TabConfig(0, Collections.<String> emptyList());
            break;
        default:
            stockCategory = SecurityType.UNKNOWN;
            tabConfig = new TabConfig(2, Collections.<String> emptyList());
            break;
        }

        buildContent();
        loadBrokerState();
    }


    private void loadStockInfo() {
        QuotationApi.getQuoteNameType(stockId, new TypedCallback<SymbolListMap>() {
            @Override
            public void onSuccess(@NonNull SymbolListMap result) {
                Collection<List<String>> valueList = result.data.values();
                // An empty map or an empty list returns early, leaving tabConfig null, so no
                // content is built.
                if(valueList.size()==0)
                     return;
                final List<String> stockInfo =  valueList.iterator().next();
                if(stockInfo.size()==0)
                    return;
                // Entries are: name, type, listing status ("l" = listed)
                stockName = stockInfo.get(0);
                stockType = stockInfo.get(1).toLowerCase();
                stockStatus = stockInfo.get(2).toLowerCase();
                titleView.setText(stockName);
                // Any status other than "l" gets the yellow color and a prefix before the ID in
                // the subtitle.
                if(!TextUtils.equals(stockStatus,"l")){
                    subtitleView.setTextColor(CommonUtils.getThemeColor(StockOldDetailActivity.this,
                            R.color.quotation_yellow, R.color.quotation_yellow_white));
                    subtitleView.setText("停牌  " + stockId.toUpperCase());
                }else{
                    subtitleView.setTextColor(CommonUtils.getThemeColor(StockOldDetailActivity.this,
                            R.color.skin_common_title, R.color.skin_common_title_white));
                    subtitleView.setText(stockId.toUpperCase());
                }
                applyStockType();
            }
            @Override
            protected void onFailure(BaseResult error) {
                Log.d("SearchResult", "StockDetail getStockInfo failed ");
                super.onFailure(error);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    private void loadStockCache() {
        new AsyncTask<Void, Void, List<NameInfoEntity>>() {
            @Override
            protected List<NameInfoEntity> doInBackground(Void... params) {
                // The database is read on a background thread, and onPostExecute applies the
                // result on the main thread, where the icon can be changed.
                return StockNameDao.getAll();
            }
            @Override
            protected void onPostExecute(List<NameInfoEntity> result) {
                mCacheArrayList.clear();
                mCacheArrayList.addAll(result);
                isInStock = isInStockCache(stockId);
                updateAddStockIcon();
            }
        }.execute();
    }

    private boolean isStockType;
    private void loadBrokerState() {
        if (isStockType) {
            BrokerApi.requestBrokerSwitches(new ResultCallback2<BrokerSwitchData>() {
                @Override
                public void onSuccess(@NonNull BrokerSwitchData result) {
                    // When the switch is on, the trading bar and a 50dp bottom margin appear
                    // together so the bar does not cover the list; when it is off, the layout is
                    // left as it was.
                    if (result.isOn) {
                        setTradingVisible(result.isTrade);
                        setListBottomMargin(result.isTrade ? 50 : 0);
                    }
                }
            });
        } else{
            setListBottomMargin(0);
            setTradingVisible(false);
        }
    }


    private void setTradingVisible(boolean state) {
        if (state) {
            tradingLayout.setVisibility(View.VISIBLE);
            gradientView.setVisibility(View.VISIBLE);
            brokerTradingLayout.setVisibility(View.VISIBLE);
        } else {
            tradingLayout.setVisibility(View.GONE);
            gradientView.setVisibility(View.GONE);
            brokerTradingLayout.setVisibility(View.GONE);
        }
    }

    private void setListBottomMargin(int dpValue){
        // The cast assumes the list's parent is a RelativeLayout; dpValue is converted to pixels
        // first.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)stockListView.getLayoutParams();
        params.bottomMargin = DensityUtils.dpToPx(this, dpValue);
        stockListView.setLayoutParams(params);
    }



    /**
     * template is passed to KPBStockDetailView.setStockWithName; the order of tabs sets both the
     * button order and the positions used by onCheckedChanged and loadMoreData.
     */
    private static class TabConfig {
        public final int template;
        public final List<String> tabs;

        public TabConfig(int template, List<String> tabs) {
            this.template = template;
            this.tabs = tabs;
        }
    }
}
