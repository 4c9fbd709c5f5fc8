/*
 * Shows a market-quotation page. A list header holds a pager of index quotes, a scrolling line of
 * new stocks, a Lottie icon, a 13-bar chart of how many stocks fall in each price-change bucket,
 * and up/down totals; below it sits a pinned-section list of hot plates and ranked stocks.
 * requestData fires two independent asynchronous calls: the rank call parses JSON strings from
 * rankMap into six lists and rebuilds the rows through refreshList, and the change-range call
 * fills the pager, the scroll text, changeCounts and the chart. It runs from onCreateView, on
 * pull-to-refresh, and from a Timer that onResume starts only during trading time and onPause
 * stops; the Timer's ticks reach requestData through handler. An EventBus event re-applies
 * skin-dependent colors, and page analytics start and stop from both onResume/onPause and
 * setUserVisibleHint.
 */
package com.midenia.choiassociatedpress.quotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import platform.util.NetworkUtil;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshPinnedSectionListView;
import com.midenia.choiassociatedpress.common.widget.ScrollTextView;
import com.midenia.choiassociatedpress.consult.WebshellActivity;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.quotation.adapter.QuoTopPagerAdapter;
import com.midenia.choiassociatedpress.quotation.adapter.QuotationHushenAdapter;
import com.midenia.choiassociatedpress.quotation.barchar.PercentAxisValueFormatter;
import com.midenia.choiassociatedpress.quotation.barchar.XYMarkerView;
import com.midenia.choiassociatedpress.quotation.bean.HotPlate;
import com.midenia.choiassociatedpress.quotation.bean.MarketOverview2;
import com.midenia.choiassociatedpress.quotation.bean.QuoteRankBean;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.bean.StockDetail;
import com.midenia.choiassociatedpress.quotation.bean.StockSection;
import com.midenia.choiassociatedpress.quotation.widget.CircleDicator;
import com.midenia.choiassociatedpress.quotation.widget.QuoTopPageItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import platform.util.DateFormatter;
import platform.util.SharedPrefs;

/**
 * Acts as its own click, item-click and pull-to-refresh listener; onClick is empty, so only
 * onItemClick and onRefresh do any work.
 */
public class QuotationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<PinnedSectionListView> {

    /** 股指滚动列表的数据量*/
    private static final int QUO_PAGE_SIZE = 3;
    private static final String ANIMATION_WHITE_FILE = "quo_enter_animal_white.json";
    private static final String ANIMATION_BLACK_FILE = "quo_enter_animal_black.json";
    private static final int ANIMATION_DURATION_MS = 1500;

    /**
     * Read once when the class loads, in seconds with a default of 10; startRefreshTimer
     * multiplies it by 1000 for the Timer period, so later changes to the stored value are not
     * picked up while the class stays loaded.
     */
    private static int refreshIntervalSeconds = new SharedPrefs(MyApplication.getApp(), "launchPrefs").getInt("timeinterval", 10);

    /**
     * Static but reassigned in every onCreateView before initViews runs; holds the "updated_at"
     * label written by onRefresh so a new view can show the last refresh time.
     */
    private static SharedPrefs hushenPrefs;

    private PullToRefreshPinnedSectionListView refreshListView;
    private PinnedSectionListView listView;
    private QuotationHushenAdapter stockAdapter;
    /**
     * Hidden by initViews when no network is available at creation and shown again by onRefresh
     * once the network is back; no other shown code changes its visibility.
     */
    private LinearLayout hushenLayout;

    private ViewPager topViewPager;
    private QuoTopPagerAdapter topPagerAdapter;
    /**
     * Backing list shared with topPagerAdapter; bindTopIndexes clears and refills it in place
     * before notifying the adapter, so replacing the list object would detach it from the adapter.
     */
    private List<QuoTopPageItem> topPageItems;
    private MagicIndicator magicIndicator;

    private ScrollTextView stockScrollText;
    private CircleDicator circleIndicator;
    private LottieAnimationView animationView;
    /**
     * stopRefreshTimer nulls both of these because a cancelled java.util.Timer or TimerTask cannot
     * be scheduled again; startRefreshTimer creates fresh ones whenever they are null.
     */
    private Timer refreshTimer;
    private TimerTask refreshTimerTask;

    private TextView downNumView, upNumView, stopNumView, flatNumView, supNumView, sdownNumView, upDownDescView;
    /**
     * Stock counts per change bucket, keyed by the even numbers -12 to 12, which also serve as the
     * bar x positions; recreated by lazyLoad on each onCreateView and refilled by bindChangeRange,
     * with missing keys reading as 0.
     */
    private SparseIntArray changeCounts;
    /**
     * Set in bindChangeRange: each side sums its six buckets, and totalCount adds the flat count
     * between them.
     */
    private int upTotal;
    private int downTotal;
    private int totalCount;
    /**
     * Set true at view creation and cleared at the start of requestData; handler drops timer ticks
     * while it is true, so a tick cannot start a request before the first requestData call has
     * begun.
     */
    private boolean firstEnter;

    private BarChart columnChart;
    /**
     * The rank callback replaces each of these six lists with a freshly parsed list, or with an
     * empty one when its key is absent; refreshList reads them, showing at most three plates per
     * block section and ten stocks per stock section.
     */
    private List<HotPlate> industryBlocks = new ArrayList<>();
    private List<HotPlate> conceptBlocks = new ArrayList<>();
    private List<HotPlate> regionBlocks = new ArrayList<>();
    private List<StockSection> starMarketStocks = new ArrayList<>();
    private List<StockSection> gainStocks = new ArrayList<>();
    private List<StockSection> lossStocks = new ArrayList<>();

    /**
     * Thirteen entries in the same order as the bars from x -12 to 12: six green for the negative
     * buckets, one neutral color for the flat bucket at 0, and six red for the positive buckets;
     * used when ThemeSettings.defaultSkin is true.
     */
    private int[] barColors = {R.color.skin_common_green, R.color.skin_common_green, R.color.skin_common_green, R.color.skin_common_green,
                               R.color.skin_common_green, R.color.skin_common_green, R.color.skin_E5EAED_A5A2A2, R.color.skin_common_red,
                               R.color.skin_common_red, R.color.skin_common_red, R.color.skin_common_red, R.color.skin_common_red,
                               R.color.skin_common_red};

    /**
     * This has the same 13-slot layout as barColors and is used when ThemeSettings.defaultSkin is
     * false.
     */
    private int[] barColorsWhite = {R.color.skin_common_green_white, R.color.skin_common_green_white, R.color.skin_common_green_white, R.color.skin_common_green_white,
                                    R.color.skin_common_green_white, R.color.skin_common_green_white, R.color.skin_E5EAED_A5A2A2_white, R.color.skin_common_red_white,
                                    R.color.skin_common_red_white, R.color.skin_common_red_white, R.color.skin_common_red_white, R.color.skin_common_red_white,
                                    R.color.skin_common_red_white};

    /**
     * Expanded state per section, keyed by section title; refreshList hands the same map to the
     * adapter on every rebuild.
     */
    private HashMap<String, Boolean> sectionExpanded = new HashMap<>();

    /**
     * Keys into QuoteRankBean.rankMap; each value is a JSON array string that the rank callback
     * parses into StockSection objects.
     */
    public static final String KCB_TOP10_RISE_KEY = "kcb_top10_rank_change_up";
    public static final String A_SHARE_UP_KEY = "rank_cn_a_up";
    public static final String A_SHARE_DOWN_KEY = "rank_cn_a_down";
    public static final String INDUSTRY_UP_KEY = "rank_cn_hy_up";
    public static final String INDUSTRY_DOWN_KEY = "rank_cn_hy_down";
    public static final String CONCEPT_UP_KEY = "rank_cn_gn_up";
    public static final String CONCEPT_DOWN_KEY = "rank_cn_gn_down";

    /**
     * These titles double as keys into sectionExpanded, so two sections sharing a title would
     * expand and collapse together.
     */
    public static final String CONCEPT_RISE_TITLE = "概念板块涨幅榜";
    public static final String CONCEPT_FALL_TITLE = "概念板块跌幅榜";
    public static final String INDUSTRY_RISE_TITLE = "行业板块涨幅榜";
    public static final String INDUSTRY_FALL_TITLE = "行业板块跌幅榜";
    public static final String STAR_MARKET_STOCKS_TITLE = "科创板个股";
    public static final String STOCK_GAIN_RANK_TITLE = "个股涨幅榜";
    public static final String STOCK_LOSS_RANK_TITLE = "个股跌幅榜";
    public static final String REGION_RISE_TITLE = "地域板块涨幅榜";

    public static final String HOT_INDUSTRY_TITLE = "热门行业";
    public static final String HOT_CONCEPT_TITLE = "热门概念";
    public static final String HOT_REGION_TITLE = "热门地域";

    /**
     * Keys into rankMap whose JSON arrays are parsed into HotPlate lists for the three hot-block
     * sections.
     */
    public static final String INDUSTRY_BLOCK_UP_KEY = "rank_cn_hy_blocks_up";
    public static final String CONCEPT_BLOCK_UP_KEY = "rank_cn_gn_blocks_up";
    public static final String REGION_BLOCK_UP_KEY = "rank_cn_dy_blocks_up";

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 is the only message sent, posted by the refresh TimerTask.
                case 1:
                    Log.d("quotationNew" , "handler requestHushen isFisterEnter=" + firstEnter);
                    if (!firstEnter) {
                        requestData();
                    }
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hushenPrefs = new SharedPrefs(MyApplication.getApp(), "quotationhushen");
        firstEnter = true;

        View rootView = inflater.inflate(R.layout.fragment_quotation_hushen, container, false);
        // Order matters: lazyLoad creates changeCounts, and initViews creates refreshListView and
        // the header views; the callbacks started by requestData use both.
        lazyLoad();
        initViews(rootView);

        Log.d("quotationNew" , "onCreateView requestHushen isFisterEnter=" + firstEnter);
        requestData();
        return rootView;
    }

    private void lazyLoad() {
        changeCounts = new SparseIntArray();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration pairs with onDetach, so onEventMainThread receives events only while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Counts a page view only when this is the visible page; startPageTracking itself ignores
        // a second start.
        if (getUserVisibleHint()) {
            startPageTracking();
        }

        resumeAnimation();

        // The periodic refresh starts only if trading time is in progress when the fragment
        // resumes; outside it, data changes only on view creation or pull-to-refresh.
        if (CommonUtils.isTradingTime()) {
            startRefreshTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping here keeps timer ticks from requesting data while the page is paused.
        stopRefreshTimer();
        pauseAnimation();
        stopPageTracking();
    }

    /**
     * mIsHidden serves as a started flag here: it is true between a start and the matching stop,
     * so the calls from both onResume and setUserVisibleHint produce one start per stop.
     */
    private void startPageTracking() {
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;

            AnalyticsTracker.trackPageStart(getFragmentName(), "行情行情");
        }
    }

    /**
     * Reports only if a start was recorded, then resets both fields so the next start is accepted.
     */
    private void stopPageTracking() {
        if (mStartTime != null && mIsHidden) {
            trackEvent("quotations", "行情行情");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "行情行情");

            mStartTime = null;
            mIsHidden = false;
        }
    }

    private void stopScrollText() {
        if (stockScrollText != null) {
            stockScrollText.stopScroll();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        stopScrollText();
        // releaseAnimation nulls animationView, and the null checks in loadAnimation,
        // resumeAnimation and pauseAnimation rely on that.
        releaseAnimation();
    }


    private void initViews(View rootView) {
        // Inflated without a parent and later added with addHeaderView, so the whole top area
        // scrolls with the list rows.
        View topHeadView = LayoutInflater.from(MyApplication.getApp()).inflate(R.layout.headview_quotation_hushen, null, false);
        hushenLayout = (LinearLayout) topHeadView.findViewById(R.id.quotation_hushen_layout);
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getApp())) {
            hushenLayout.setVisibility(View.GONE);
        }
        initTopViews(topHeadView);
        initBarChart(topHeadView);
        initUpDownViews(topHeadView);

        refreshListView = (PullToRefreshPinnedSectionListView) rootView.findViewById(R.id.quotationhushen_listview);
        // Only pulling down from the top of the list triggers onRefresh.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);

        listView = refreshListView.getRefreshableView();
        listView.setShadowVisible(false);
        listView.setOnItemClickListener(this); // 设置事件监听

        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(topHeadView);
        stockAdapter = new QuotationHushenAdapter(getActivity(), new ArrayList());
        listView.setAdapter(stockAdapter);
        listView.setSelector(R.color.transparent);
        listView.setScrollingCacheEnabled(false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback: when the list is back near the top (first visible
                // item 0 or 1) and the icon is idle, the animation file is reloaded and played
                // again.
                boolean animating = animationView.isAnimating();
                if (firstVisibleItem < 2 && !animating) {
                    loadAnimation();
                }
            }
        });

        // Restores the label saved by the last onRefresh.
        String updatedAt = hushenPrefs.getString("updated_at", "");
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(updatedAt);
    }

    private void initTopViews(View container) {
        topViewPager = (ViewPager) container.findViewById(R.id.quotation_viewPage);
        magicIndicator = (MagicIndicator) container.findViewById(R.id.magic_indicator);
        topPageItems = new ArrayList<>();
        topPagerAdapter = new QuoTopPagerAdapter(topPageItems);
        topViewPager.setAdapter(topPagerAdapter);
        // 新股，更多
        stockScrollText = (ScrollTextView) container.findViewById(R.id.quotation_top_stock);
        View newStockRoot = container.findViewById(R.id.quotation_top_newStock_rootLayout);
        newStockRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockInfoActivity();
            }
        });
        animationView = (LottieAnimationView) container.findViewById(R.id.quotation_top_right_icon);
        // Looping keeps the icon playing until pauseAnimation, releaseAnimation or a reload stops
        // it.
        animationView.loop(true);
        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockInfoActivity();
            }
        });
        loadAnimation();

        initTopIndicator();

        container.findViewById(R.id.quotation_subTop_b_emotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard keeps a double tap from opening the web page twice;
                // openStockInfoActivity applies the same guard.
                if (!CommonUtils.isFastClick()) {
                    openEmotionWebshell();
                }
            }
        });
    }

    private void openStockInfoActivity() {
        if (!CommonUtils.isFastClick()) {
            Intent intent = new Intent(getActivity(), QuoStockInfoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Picks the animation asset by skin on every call, so calling it after a skin change swaps the
     * file before playback restarts.
     */
    private void loadAnimation() {
        if (animationView != null) {
            if (ThemeSettings.defaultSkin) {
                animationView.setAnimation(ANIMATION_WHITE_FILE);
            } else {
                animationView.setAnimation(ANIMATION_BLACK_FILE);
            }

            animationView.playAnimation();
        }
    }

    /**
     * Plays the composition already loaded, without reloading the file.
     */
    private void resumeAnimation() {
        if (animationView != null && !animationView.isAnimating()) {
            animationView.playAnimation();
        }

    }

    private void pauseAnimation() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }

    private void releaseAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView = null;
        }
    }

    /**
     * Starts with two dots; bindTopIndexes later resets the count to the number of pages. With no
     * activity, the whole setup is skipped and circleIndicator stays null.
     */
    private void initTopIndicator() {
        if (getActivity() != null) {
            circleIndicator = new CircleDicator(getActivity());
            circleIndicator.setCircleCount(2);
            circleIndicator.setCircleColors(CommonUtils.getThemeColor(getActivity(), R.color.skin_common_orange, R.color.skin_common_orange_white),
                    CommonUtils.getThemeColor(getActivity(), R.color.skin_quo_circle_bg, R.color.skin_quo_circle_bg_white));
            circleIndicator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
                @Override
                public void onClick(int index) {
                    topViewPager.setCurrentItem(index);
                }
            });
            magicIndicator.setNavigator(circleIndicator);

            // Binding keeps the dots in step with pager swipes, while the click listener above
            // moves the pager when a dot is tapped.
            ViewPagerHelper.bind(magicIndicator, topViewPager);
        }
    }

    /**
     * Recomputes both dot colors from the current skin; called from the skin event handler.
     */
    private void refreshIndicatorColors() {
        if (circleIndicator != null) {
            circleIndicator.setCircleColors(CommonUtils.getThemeColor(getActivity(), R.color.skin_common_orange, R.color.skin_common_orange_white),
                    CommonUtils.getThemeColor(getActivity(), R.color.skin_quo_circle_bg, R.color.skin_quo_circle_bg_white));
        }
    }

    private void initBarChart(View container) {
        columnChart = (BarChart) container.findViewById(R.id.quo_columnChartView);
        columnChart.getDescription().setEnabled(false);
        columnChart.setNoDataText("");
        columnChart.setMaxVisibleValueCount(60);
        columnChart.setPinchZoom(false);
        columnChart.setDrawBarShadow(false);
        columnChart.setDrawGridBackground(false);

        XAxis xAxis = columnChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        columnChart.getAxisLeft().setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setEnabled(false);

        YAxis leftAxis = columnChart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        // Placeholder range; refreshColumnChart replaces the maximum with one derived from the
        // data.
        leftAxis.setAxisMaximum(15f);
        leftAxis.setAxisMinimum(0f);

        columnChart.getAxisRight().setEnabled(false);

        columnChart.setScaleEnabled(false);
        columnChart.setDoubleTapToZoomEnabled(false);
        PercentAxisValueFormatter xAxisFormatter = new PercentAxisValueFormatter(columnChart);
        XYMarkerView mv = new XYMarkerView(getActivity(), xAxisFormatter);
        mv.setChartView(columnChart); // For bounds control
        columnChart.setMarker(mv);

        columnChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float selectedX = e.getX();
                // Only the outermost bars at x -12 and 12 lie beyond ±10; selecting either turns
                // highlighting off for the whole data, and selecting an inner bar or nothing turns
                // it back on.
                if (selectedX > 10 || selectedX < -10) {
                    columnChart.getBarData().setHighlightEnabled(false); // 不高亮
                } else {
                    columnChart.getBarData().setHighlightEnabled(true); // 高亮
                }
            }

            @Override
            public void onNothingSelected() {
                columnChart.getBarData().setHighlightEnabled(true);
            }
        });
        // The Y animation runs once here; later data updates only redraw through invalidate.
        columnChart.animateY(1000);

        Legend legend = columnChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Mirrors onResume/onPause for page switches in a pager; the started flag keeps the two paths
     * from counting a view twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            startPageTracking();
        } else {
            stopPageTracking();
        }
    }

    private void initUpDownViews(View container) {
        downNumView = (TextView) container.findViewById(R.id.quo_bar_bottom_down_nums);
        upNumView = (TextView) container.findViewById(R.id.quo_bar_bottom_up_nums);
        stopNumView = (TextView) container.findViewById(R.id.quo_bar_bottom_stop_nums);
        flatNumView = (TextView) container.findViewById(R.id.quo_bar_bottom_plate_nums);
        supNumView = (TextView) container.findViewById(R.id.quo_bar_bottom_sup_nums);
        sdownNumView = (TextView) container.findViewById(R.id.quo_bar_bottom_sdown_nums);
        upDownDescView = (TextView) container.findViewById(R.id.quotation_subTop_b_ud_desc);
    }

    /**
     * Scans all 13 buckets for the largest count and pads the y-axis by 300, so a largest bucket
     * of 1200 gives an axis maximum of 1500 and the tallest bar never reaches the top.
     */
    private void refreshColumnChart() {
        int biggest = 0;
        for (int i=-12; i<13; i+=2) {
            if (Math.abs(changeCounts.get(i)) > biggest) {
                biggest = changeCounts.get(i);
            }
        }

        YAxis axis = columnChart.getAxisLeft();
        biggest += 300;
        axis.setAxisMaximum(biggest);

        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i=-12; i<13; i+=2) {
            float val = changeCounts.get(i);
            // One entry per bucket at x equal to its key, with the count used as both the y value
            // and the entry's data object.
            values.add(new BarEntry(i, val, val));
        }

        BarDataSet set1;
        // Reuses the existing data set when there is one, so the x-axis range set on first
        // creation is kept and only the values change.
        if (columnChart.getData() != null && columnChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) columnChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            columnChart.getData().notifyDataChanged();
            columnChart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "Data Set");
            set1.setHighLightAlpha(0);
            set1.setDrawValues(false); // hide values

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            columnChart.setData(data);
            columnChart.setFitBars(true); // make the x-axis fit exactly all bars
            // 需要注意坐标设置顺序：在 data 非空状态下设置坐标值才有意义、正确
            XAxis xAxis = columnChart.getXAxis();
            // Half a unit beyond the outer keys: -12.5 to getXMax()+0.5, which is 12.5 for the 13
            // buckets, so the end bars fit inside the axis.
            xAxis.setAxisMinimum(-12.5F);
            xAxis.setAxisMaximum(data.getXMax() + 0.5F);
        }

        // Colors are reapplied on every call, so the skin event that calls this method repaints
        // the bars; the 13 colors map to the 13 entries in order from -12 to 12.
        if (ThemeSettings.defaultSkin) {
            set1.setColors(barColors, getActivity());
        } else {
            set1.setColors(barColorsWhite, getActivity());
        }

        columnChart.invalidate();
    }

    /**
     * Rebuilds every row from the six cached lists in a fixed order: three block sections, then
     * the star-market, gain and loss sections. The adapter is cleared and refilled rather than
     * updated row by row.
     */
    private void refreshList() {
        List<SectionItem<StockSection>> list = new ArrayList<>();
        addBlockSection(list, new StockSection(HOT_INDUSTRY_TITLE), industryBlocks);
        addBlockSection(list, new StockSection(HOT_CONCEPT_TITLE), conceptBlocks);
        addBlockSection(list, new StockSection(HOT_REGION_TITLE), regionBlocks);

        addStockSection(list, new StockSection(STAR_MARKET_STOCKS_TITLE), starMarketStocks);
        addStockSection(list, new StockSection(STOCK_GAIN_RANK_TITLE), gainStocks);
        addStockSection(list, new StockSection(STOCK_LOSS_RANK_TITLE), lossStocks);

        this.stockAdapter.clear();
        this.stockAdapter.setSectionExpanded(sectionExpanded);
        this.stockAdapter.addAll(list);
    }

    // Section types: 0 = stock row, 1 = section title, 2 = plate block row
    private void addBlockSection(List<SectionItem<StockSection>> list, StockSection section, List<HotPlate> plates) {
        list.add(new SectionItem<>(SectionItem.TYPE_SECTION, section));
        if (isSectionExpanded(section.getSectionTitleString()) && plates.size() != 0) {
            SectionItem item = new SectionItem<>(SectionItem.TYPE_LIST, section);
            item.setList(plates.size() > 3 ? plates.subList(0, 3) : plates);
            list.add(item);
        }
    }

    /**
     * Each stock becomes its own TYPE_ITEM row, capped at ten, so these are the only rows for
     * which onItemClick opens a detail page.
     */
    private void addStockSection(List<SectionItem<StockSection>> list, StockSection section, List<StockSection> stocks) {
        list.add(new SectionItem<>(SectionItem.TYPE_SECTION, section));
        if (isSectionExpanded(section.getSectionTitleString()) && stocks.size() != 0) {
            for (int i = 0; i < Math.min(stocks.size(), 10); i++) {
                StockSection stock = stocks.get(i);
                list.add(new SectionItem<StockSection>(SectionItem.TYPE_ITEM, stock));
            }
        }
    }

    /**
     * The two calls are independent: either may finish first, or fail on its own. Only the rank
     * call ends the pull-to-refresh spinner, on both success and failure.
     */
    private void requestData() {
        firstEnter = false;

        QuotationApi.getHomepageQuote(new ResultCallback2<QuoteRankBean>() {
            @Override
            public void onSuccess(@NonNull QuoteRankBean quoteRankBean) {
                HashMap<String, String> map = quoteRankBean.rankMap;
                // An absent key yields an empty list, so that section shows only its title row.
                starMarketStocks = map.containsKey(KCB_TOP10_RISE_KEY) ? JSON.parseArray(map.get(KCB_TOP10_RISE_KEY), StockSection.class) : new ArrayList<StockSection>();
                gainStocks = map.containsKey(A_SHARE_UP_KEY) ? JSON.parseArray(map.get(A_SHARE_UP_KEY), StockSection.class) : new ArrayList<StockSection>();
                lossStocks = map.containsKey(A_SHARE_DOWN_KEY) ? JSON.parseArray(map.get(A_SHARE_DOWN_KEY), StockSection.class) : new ArrayList<StockSection>();

                industryBlocks = map.containsKey(INDUSTRY_BLOCK_UP_KEY) ? JSON.parseArray(map.get(INDUSTRY_BLOCK_UP_KEY), HotPlate.class) : new ArrayList<HotPlate>();
                conceptBlocks = map.containsKey(CONCEPT_BLOCK_UP_KEY) ? JSON.parseArray(map.get(CONCEPT_BLOCK_UP_KEY), HotPlate.class) : new ArrayList<HotPlate>();
                regionBlocks = map.containsKey(REGION_BLOCK_UP_KEY) ? JSON.parseArray(map.get(REGION_BLOCK_UP_KEY), HotPlate.class) : new ArrayList<HotPlate>();
                refreshList();
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure() {
                refreshListView.onRefreshComplete();
            }
        });

        QuotationApi.getChangeRangeInfo(new ResultCallback2<MarketOverview2>() {
            @Override
            public void onSuccess(@NonNull MarketOverview2 overview) {
                // Binds in this order: index pages, new-stock text, bucket counts, then the chart,
                // which reads the counts just stored.
                bindTopIndexes(overview);
                bindNewStocks(overview);
                bindChangeRange(overview);
                refreshColumnChart();
            }
        });
    }

    private void bindChangeRange(MarketOverview2 overview) {
        // Clears the old counts first; if changeRange is null the map stays empty, the chart draws
        // all-zero bars, and the text views keep their previous values.
        changeCounts.clear();
        MarketOverview2.ChangeRange range = overview.changeRange;

        if (range != null) {
            // The outer keys take downNum and upNum, key 0 takes flatNum, and the keys between
            // take the level fields in the same signed order as their names.
            changeCounts.put(-12, range.downNum);
            changeCounts.put(-10, range.levelMinus810);
            changeCounts.put(-8, range.levelMinus68);
            changeCounts.put(-6, range.levelMinus46);
            changeCounts.put(-4, range.levelMinus24);
            changeCounts.put(-2, range.levelMinus02);
            changeCounts.put(0, range.flatNum);
            changeCounts.put(2, range.level02);
            changeCounts.put(4, range.level24);
            changeCounts.put(6, range.level46);
            changeCounts.put(8, range.level68);
            changeCounts.put(10, range.level810);
            changeCounts.put(12, range.upNum);

            // Each side includes its outer bucket; for example, 40 at -12 plus 100, 200, 300, 400
            // and 500 at -10 to -2 gives a downTotal of 1540.
            downTotal = range.downNum + range.levelMinus810 + range.levelMinus68 + range.levelMinus46 + range.levelMinus24 + range.levelMinus02;
            upTotal = range.upNum + range.level02 + range.level24 + range.level46 + range.level68 + range.level810;
            totalCount = downTotal + range.flatNum + upTotal;

            downNumView.setText(range.downNum + "家");
            upNumView.setText(range.upNum + "家");
            stopNumView.setText(range.stopSuspension + "家");
            flatNumView.setText(range.flatNum + "家");
            sdownNumView.setText(downTotal + "家");
            supNumView.setText(upTotal + "家");

            float aveChange = range.aveChange;
            // Zero counts as non-negative, so it gets a plus sign and the red color; a negative
            // value gets no added prefix and the green color.
            if (aveChange >= 0) {
                upDownDescView.setText("（涨跌中位数：+" + CommonUtils.formatTwoDecimals(aveChange) + "%）");
                upDownDescView.setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_common_red, R.color.skin_common_red_white));
            } else {
                upDownDescView.setText("（涨跌中位数：" + CommonUtils.formatTwoDecimals(aveChange) + "%）");
                upDownDescView.setTextColor(CommonUtils.getThemeColor(getActivity(), R.color.skin_common_green, R.color.skin_common_green_white));
            }
        }
    }

    private void bindNewStocks(MarketOverview2 overview) {
        List<SpannableString> stockTexts = new ArrayList<>();
        ArrayList<StockDetail> canApplyStocks = overview.purchaseStocks;
        // Subscribable stocks are listed before newly listed ones, and each group contributes
        // lines only when it is non-empty.
        if (canApplyStocks.size() > 0) {
            stockTexts = buildNewStockSpans(stockTexts, canApplyStocks, 0);
        }

        ArrayList<StockDetail> listedStocks = overview.listStocks;
        if (listedStocks.size() > 0) {
            stockTexts = buildNewStockSpans(stockTexts, listedStocks, 1);
        }

        // 没有可申购或上市的情况
        if (stockTexts.size() == 0) {
            stockTexts.add(new SpannableString("今日暂无新股可认购或上市"));
        }

        // The scroller is stopped, given the new list and restarted on every bind.
        stockScrollText.stopScroll();
        stockScrollText.setList(stockTexts);
        stockScrollText.startScroll();
    }

    /**
     * Appends to the list passed in and returns that same list. A flag of 0 selects the
     * subscribable label, and any other value the listed label.
     */
    private List<SpannableString> buildNewStockSpans(List<SpannableString> stockTexts, ArrayList<StockDetail> stocks, int flag) {
        String stockStateDesc = "";
        if (flag == 0) {
            stockStateDesc = "可申购";
        } else {
            stockStateDesc = "上市";
        }
        // Steps by QUO_PAGE_SIZE-1, which is two stocks per line: five stocks give lines for
        // indexes 0-1, 2-3 and 4 alone.
        for (int i=0; i<stocks.size(); i+=QUO_PAGE_SIZE-1) {
            StringBuilder sb = new StringBuilder();
            String firstStockName = stocks.get(i).stockName;
            sb.append("今日 ").append(firstStockName);

            if (i+1 < stocks.size()) {
                String secStockName = stocks.get(i+1).stockName;
                sb.append(" | ").append(secStockName);
            }
            sb.append(" ").append(stockStateDesc);

            SpannableString spanString = new SpannableString(sb);
            // Colors only the names: the span starts after the three characters of "今日 " and ends
            // before the space and the state text. For example, names AB and CD with 上市 give "今日
            // AB | CD 上市", length 13, colored from 3 to 10.
            spanString.setSpan(new ForegroundColorSpan(CommonUtils.getThemeColor(getActivity(),
                            R.color.skin_common_red, R.color.skin_common_red_white)),
                    3, sb.length() - stockStateDesc.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            stockTexts.add(spanString);
        }
        return stockTexts;
    }

    /**
     * Does nothing on an empty array, leaving the old pages in place. Otherwise it builds up to
     * three pages, opening a second page past three indexes and a third past six; the first page
     * gets the full array and later pages get the tail from their start index, so seven indexes
     * give tails of four and one.
     */
    private void bindTopIndexes(MarketOverview2 overview) {
        ArrayList<ShIndexQuote> quoIndexes = overview.quoIndexArray;
        if (quoIndexes.size() > 0) {
            topPageItems.clear();
            QuoTopPageItem topPageItem1 = new QuoTopPageItem(getActivity());
            topPageItem1.setupData(quoIndexes);
            topPageItems.add(topPageItem1);

            if (quoIndexes.size() > QUO_PAGE_SIZE) {
                QuoTopPageItem topPageItem2 = new QuoTopPageItem(getActivity());
                ArrayList<ShIndexQuote> quoIndexes2 = copyIndexRange(QUO_PAGE_SIZE, quoIndexes);
                topPageItem2.setupData(quoIndexes2);
                topPageItems.add(topPageItem2);
            }

            if (quoIndexes.size() > QUO_PAGE_SIZE*2) {
                QuoTopPageItem topPageItem3 = new QuoTopPageItem(getActivity());
                ArrayList<ShIndexQuote> quoIndexes3 = copyIndexRange(QUO_PAGE_SIZE*2, quoIndexes);
                topPageItem3.setupData(quoIndexes3);
                topPageItems.add(topPageItem3);
            }

            topPagerAdapter.notifyDataSetChanged();
            // onEventMainThread sets looping to true; each new bind sets it back to false.
            topPagerAdapter.setLoop(false);
            // Keeps the dot count equal to the page count, replacing the initial two.
            circleIndicator.setCircleCount(topPageItems.size());
        }
    }

    /**
     * Copies from start to the end of the array rather than a fixed page of three; a start at or
     * past the size yields an empty list.
     */
    private ArrayList<ShIndexQuote> copyIndexRange(int start, ArrayList<ShIndexQuote> indexArray) {
        ArrayList<ShIndexQuote> array = new ArrayList<>();
        for (int i=start; i<indexArray.size(); i++) {
            array.add(indexArray.get(i));
        }
        return array;
    }

    @Override
    public void onRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
        // The label is stamped and saved when the pull begins, not when data arrives, so it
        // records the request time even if the request fails.
        String label = getString(R.string.common_updated_at, DateFormatter.format("yyyy-MM-dd HH:mm"));
        refreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        hushenPrefs.putString("updated_at", label);
        if (NetworkUtil.isNetworkAvailable(MyApplication.getApp())) {
            hushenLayout.setVisibility(View.VISIBLE);
        }
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views added with addHeaderView(View) have null item data, so the null check below
        // skips the top header. Stock rows log an analytics event and open the detail page by
        // symbol; title rows flip their section and rebuild the list; TYPE_LIST rows are not
        // handled here.
        if (parent == listView) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            SectionItem<StockSection> item = (SectionItem<StockSection>) listView.getItemAtPosition(position);
            if (item != null) {
                if (item.getSectionType() == SectionItem.TYPE_ITEM) {
                    if (getActivity() != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("path", "行情页");
                        AnalyticsTracker.trackEventWithParams(getActivity(), "stock_details", params);
                        StockSection section = item.getData();
                        startActivity(StockDetailActivity.newIntent(getActivity(), section.symbol));
                    }
                } else if (item.getSectionType() == SectionItem.TYPE_SECTION) {
                    StockSection section = item.getData();
                    toggleSection(section.getSectionTitleString());
                    refreshList();
                }
            }
        }
    }

    /**
     * Treats an unseen title as expanded and records it, so the first refreshList seeds an entry
     * for every section title.
     */
    public boolean isSectionExpanded(String sectionTitle) {
        if (!sectionExpanded.containsKey(sectionTitle)) {
            sectionExpanded.put(sectionTitle, true);
        }

        return sectionExpanded.get(sectionTitle);
    }

    /**
     * Flips a known title; an unknown title is set to expanded rather than flipped from the
     * default. Returns the new state.
     */
    public boolean toggleSection(String sectionTitle) {
        if (sectionExpanded.containsKey(sectionTitle)) {
            sectionExpanded.put(sectionTitle, !sectionExpanded.get(sectionTitle));
        } else {
            sectionExpanded.put(sectionTitle, true);
        }

        return sectionExpanded.get(sectionTitle);
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
    }

    /**
     * A delay of 0 makes the first tick fire at once, so resuming during trading time triggers an
     * immediate request. The task only posts message 1, because it runs on the Timer's own thread.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTimerTask == null) {
            refreshTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
        }
        if (refreshTimer != null) {
            refreshTimer.schedule(refreshTimerTask, 0, refreshIntervalSeconds * 1000);
        }
    }

    /**
     * Builds the page address from the device id and a skin value (black when defaultSkin is true)
     * and opens it in WebshellActivity.
     */
    private void openEmotionWebshell() {
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://emotion.service.example/emotion/v1?userflag=" + DeviceUtils.getDeviceId(getContext()) + "&skin=" + (ThemeSettings.defaultSkin ? "black" : "white"));
        bundle.putString("type_prediction", "type_prediction");
        ActivityNavigator.startActivityWithBundle(getContext(), WebshellActivity.class, bundle);
    }

    /**
     * EventBus delivers this on the main thread for each BooleanHolder, without reading its value.
     * It re-applies everything drawn in skin-dependent colors: indicator dots, bar colors through
     * refreshColumnChart using the counts already stored, and the animation file. It also stops
     * the new-stock scroller until the next bind restarts it.
     */
    public void onEventMainThread(BooleanHolder booleanHolder) {
        topPagerAdapter.setLoop(true);
        stopScrollText();
        refreshIndicatorColors();
        refreshColumnChart();
        loadAnimation();
    }
}
