/*
 * Runs a live FM and market-heat page: market heat, the anchor list and stock-change articles are
 * fetched through QuotationApi and shown in text views, a progress bar, three MPAndroidChart line
 * charts and two RecyclerViews, and a chart web page is loaded into QuoWebView. onCreateView
 * builds all of this once and caches the root view. After that, two TickCounter timers keep
 * re-fetching market heat and the change list; lifecycle callbacks and visibility changes stop and
 * restart them. The play button drives a small playStatus state machine: it asks the server
 * whether the broadcast is live, then starts and binds FmLiveService, whose listener updates the
 * button. Page analytics start and end are paired through the inherited mIsHidden and mStartTime
 * fields, and EventBus BooleanHolder events reload the web page.
 */
package com.midenia.choiassociatedpress.fm;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.adapter.SingleTypeAdapter;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.FontManager;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.quotation.ArticleBean;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.widget.QuoWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import platform.util.DateFormatter;

/**
 * All views, lists and timers are fields that initViews and initTimers fill during the first
 * onCreateView, so the loaders, binders and click handlers assume those calls have already run.
 */
public class FmLiveFragment extends BaseFragment {

    // ==================== UI 控件 ====================
    private View rootView;                           // 根布局
    private TextView tvMarketHot;                    // 市场热度
    private TextView tvFmUpNum;                      // 上涨数量
    private TextView tvFmDownNum;                    // 下跌数量
    private TextView tvFmPlatNum;                    // 平盘数量

    private TextView tvRate3;                        // 昨涨板今表现
    private ProgressBar pbMarketHot;                 // 市场热度进度条
    private TextView tvNumWeixin;                    // 微信号
    private ClipboardManager clipboardManager;       // 剪贴板管理器

    // ==================== 数据相关 ====================
    private IndexTextLayout indexTextLayout;                        // 指数文本布局
    /**
     * speakerAdapter is built over the same list instance as speakers, so bindFmContent changes
     * that list in place and then notifies the adapter instead of replacing it.
     */
    private SingleTypeAdapter<SpeakerInfo> speakerAdapter;          // 主播列表适配器
    private List<SpeakerInfo> speakers;                              // 主播列表
    /**
     * Rounded market-heat value given to pbMarketHot; a heat of 49.6 becomes 50.
     */
    private int progressValue;                                       // 市场热度进度值
    /**
     * Created in onCreateView before initViews, because changeAdapter is built over this same list
     * instance and loadChanges refills it in place.
     */
    private List<ArticleBean> changes;                                // 异动列表
    private SingleTypeAdapter<ArticleBean> changeAdapter;            // 异动列表适配器

    // ==================== WebView ====================
    private QuoWebView quoWebView;                                   // 指数走势网页

    // ==================== 音频播放 ====================
    private AudioFocusHelper audioFocusHelper;
    /**
     * Assigned in onServiceConnected and used there to attach the FmStateListener that drives
     * playStatus and the play icon.
     */
    private FmLiveService.LiveBinder liveBinder;                     // FM 播放服务绑定器
    /**
     * Set from the bindService result and cleared on unbind or disconnect; unbindLiveService only
     * stops and unbinds while this is true.
     */
    private boolean serviceBound;                                      // 服务是否已绑定
    /**
     * Starts at 0, which is none of the three named states, so the first tap falls through to
     * requestLiveStart just as the paused state does.
     */
    private int playStatus = 0;      // 当前播放状态
    private final int statusPlaying = 1;     // 播放中
    private final int statusPaused = 2;      // 已暂停
    private final int statusLoading = 3;     // 加载中
    private String rtmpUrl = "rtmp://pili-live-rtmp.zhibo.qingting.fm/qingting-zhibo/prod_100080111_75494b10-fec9-11e9-b2c7-35b439839c41";
    // ==================== LineChart 图表 ====================
    private LineChart lineChart1;                  // 图表1：涨跌数对比
    private LineChart lineChart2;                  // 图表2：成功率走势
    private LineChart lineChart3;                  // 图表3：昨涨板今表现
    /**
     * These four lists are created in initCharts and handed to the chart data sets, then cleared
     * and refilled by bindChartData.
     */
    private List<Entry> upEntries;                    // 涨家数数据点
    private List<Entry> downEntries;                  // 跌家数数据点
    private List<Entry> successRateEntries;           // 成功率数据点
    private List<Entry> yestAvEntries;                // 昨涨板今表现数据点


    private TextView tvNumSuccessRate;               // 封板率标题
    private TextView tvRateUp;                        // 涨停家数
    private TextView tvRateDown;                      // 跌停家数
    private TextView tvRateClose;                     // 封板率
    private String weixinAccount;                     // 微信号

    private ImageView ivPlay;                         // 播放/暂停按钮

    private String morningPostUrl;                    // 早报链接
    private LinearLayout layoutLoadFailed;            // 加载失败布局
    private Calendar calendar;                        // 日历
    /**
     * Set only by updateDayStartTime (through refreshAll) and passed to the change-article request
     * as its time bound.
     */
    private long dayStartMillis;                      // 当天开始时间（毫秒）
    /**
     * Both timers stay null until the first onCreateView calls initTimers, which is why every
     * lifecycle method null-checks them.
     */
    private TickCounter marketTimer;                  // 行情刷新定时器（10秒）
    private TickCounter changeTimer;                  // 异动列表刷新定时器（15秒）

    // ==================== 颜色常量 ====================
    private int colorRed;                              // 上涨 红色
    private int colorGreen;                            // 下跌 绿色
    private int colorBlue;                             // 图表2 蓝色
    private int colorYellow;                           // 图表3 黄色

    // ==================== 日志 ====================
    private String logTag = "FmLiveFragment";                    // 日志 Tag
    private String lifecycleTag = "FmLiveFragment1";             // 生命周期日志 Tag
    private String webUrl;                            // 网页地址

    private String testLogTag = "FmLiveTest";                    // 测试日志 Tag

    /* 初始化播放/暂停按钮 */
    private void initPlayButton(View rootView) {
        // Skips setup when the fragment is not attached, leaving ivPlay null; the service listener
        // null-checks ivPlay for this case.
        if (!isAdded() || getContext() == null) {
            return;
        }

        ivPlay = rootView.findViewById(R.id.iv_play);
        // Matches the icon to the current state, so the button shows pause while playback is
        // running.
        ivPlay.setImageResource(playStatus == statusPlaying ? R.drawable.fm_pause : R.drawable.fm_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so a double tap cannot pause and then immediately
                // re-request the stream.
                if (CommonUtils.isFastClick()) {
                    return;
                }

                // Playing moves to paused and releases the service; paused or the initial state
                // start a new live check; loading ignores the tap until the server request
                // finishes.
                if (playStatus == statusPlaying) {
                    playStatus = statusPaused;
                    ivPlay.setImageResource(R.drawable.fm_play);
                    // Stops and unbinds the service, but only while serviceBound is true.
                    unbindLiveService(getActivity(), serviceConnection);
                } else if (playStatus != statusLoading) {
                    requestLiveStart();
                } else {
                    Log.i(logTag, "onClick: PLAY_STATUS = " + playStatus);
                }
            }
        });
    }

    public static FmLiveFragment newInstance() {
        return new FmLiveFragment();
    }

    public FmLiveFragment() {
    }

    // 服务连接（绑定后拿到 Binder，并设置播放状态监听）
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            liveBinder = (FmLiveService.LiveBinder) service;
            Log.i(testLogTag, "onServiceConnected: ");

            // The service reports playback through this listener; playStatus becomes playing only
            // in onStart, not when the bind request is made.
            liveBinder.setListener(new FmStateListener() {
                @Override
                public void onStop() {
                    Log.i(testLogTag, "onNormal: ");
                    playStatus = statusPaused;
                    if (ivPlay != null) {
                        ivPlay.setImageResource(R.drawable.fm_play);
                    }
                    // When the service stops on its own, the fragment also unbinds; the
                    // serviceBound guard makes a repeat unbind do nothing.
                    unbindLiveService(getActivity(), serviceConnection);
                }

                @Override
                public void onStart() {
                    Log.i(testLogTag, "onLivePlaying: ");
                    playStatus = statusPlaying;
                    if (ivPlay != null) {
                        ivPlay.setImageResource(R.drawable.fm_pause);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(testLogTag, "onServiceDisconnected: ");
            // Clearing the flag makes later unbind calls skip stopService and unbindService for a
            // connection the system has already dropped.
            serviceBound = false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers for onEventMainThread here; the matching unregister happens in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root view is kept across view re-creation, so views, lists, the web page
        // and timers are set up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_fm_live, container, false);
            changes = new ArrayList<>();
            initViews(rootView);
            refreshAll();
            loadWebPage();
            initTimers();
        } else {
            // When the cached view is reused, only the anchor list is reloaded; market heat and
            // the change list are left to the running timers.
            loadSpeakers();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both timers re-fetch data on each tick; market heat runs every 10 seconds and the change
     * list every 15 seconds.
     */
    private void initTimers() {
        //10s 定时刷新市场温度
        marketTimer = new TickCounter(10 * 1000, Integer.MAX_VALUE) {
            @Override
            public void onTick(int secondsLeft) {
                loadMarketHeat();
            }

            @Override
            public void onFinish() {
                // Resets and restarts the counter so market heat keeps refreshing after the count
                // runs out.
                marketTimer.reset();
                marketTimer.start();
            }
        };
        // Starts with a delay because onCreateView has just called refreshAll, which already
        // loaded market heat.
        marketTimer.startDelayed();

        //15s 定时刷新异动列表
        changeTimer = new TickCounter(15 * 1000, Integer.MAX_VALUE) {
            @Override
            public void onTick(int secondsLeft) {
                loadChanges();
            }

            @Override
            public void onFinish() {
                changeTimer.reset();
                changeTimer.start();
            }
        };
        changeTimer.startDelayed();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(lifecycleTag, "setUserVisibleHint: " + this + " " + isVisibleToUser + "  " + marketTimer);
        if (isVisibleToUser) {
            startPageTrack();
        } else {
            stopPageTrack();
        }
        // The visibility hint can arrive before onCreateView has created the timers, so timer
        // control is skipped while they are null; page tracking above still runs.
        if (null == marketTimer || null == changeTimer) {
            return;
        }
        if (isVisibleToUser) {
            // On becoming visible, market heat restarts at once while the change list restarts
            // with a delay.
            marketTimer.reset();
            marketTimer.start();
            changeTimer.reset();
            changeTimer.startDelayed();
        } else {
            marketTimer.stop();
            changeTimer.stop();
        }
    }

    /**
     * mIsHidden here means tracking has started: a start is only recorded when it is false, so
     * onResume and setUserVisibleHint together still record one start.
     */
    private void startPageTrack() {
        if (!mIsHidden) {
            mStartTime = new Date();
            mIsHidden = true;
            AnalyticsTracker.trackPageStart(getFragmentName(), "顶部FM");
        }
    }

    /**
     * Ends tracking only after a matching start, so onPause followed by a visibility change
     * reports one page end.
     */
    private void stopPageTrack() {
        if (mStartTime != null && mIsHidden) {
            trackEventWithPosition("fm_mingjia", "FM", "顶部FM");
            AnalyticsTracker.trackPageEnd(getFragmentName(), "顶部FM");
            mStartTime = null;
            mIsHidden = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(lifecycleTag, "onStop: " + this);
        // Polling stops while the fragment is not visible on screen; onResume resets and restarts
        // both timers.
        if (marketTimer != null) {
            marketTimer.stop();
        }
        if (changeTimer != null) {
            changeTimer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(lifecycleTag, "onResume: " + this);
        // Restarts polling on each resume, with the same immediate and delayed pattern as
        // setUserVisibleHint.
        if (marketTimer != null) {
            marketTimer.reset();
            marketTimer.start();
        }
        if (changeTimer != null) {
            changeTimer.reset();
            changeTimer.startDelayed();
        }

        // Page tracking resumes only if the fragment is the visible page, so hidden pages in a
        // pager are not counted.
        if (getUserVisibleHint()) {
            startPageTrack();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(lifecycleTag, "onDetach: " + this);
        if (marketTimer != null) {
            marketTimer.stop();
        }
        if (changeTimer != null) {
            changeTimer.stop();
        }
    }

    /* 配置 3 个 LineChart（初始化样式 + 空数据） */
    private void initCharts(View rootView) {
        // Colors must be read before the bind calls below, because new data sets take their line
        // color from these fields.
        lineChart1 = rootView.findViewById(R.id.live_chart_1);
        lineChart2 = rootView.findViewById(R.id.live_chart_2);
        lineChart3 = rootView.findViewById(R.id.live_chart_3);

        Resources res = getResources();
        colorRed = res.getColor(R.color.skin_E63435);
        colorGreen = res.getColor(R.color.skin_1ABB48);
        colorBlue = res.getColor(R.color.skin_2F76EA);
        colorYellow = res.getColor(R.color.skin_E6BC00);

        styleChart(lineChart1);
        styleChart(lineChart2);
        styleChart(lineChart3);

        upEntries = new ArrayList<>();
        downEntries = new ArrayList<>();
        successRateEntries = new ArrayList<>();
        yestAvEntries = new ArrayList<>();

        // Calling the binders with empty lists creates the LineData objects now, so bindChartData
        // later takes the reuse branch and only swaps in values.
        bindDualSeries(upEntries, downEntries);
        bindSingleSeries(successRateEntries, lineChart2, colorBlue, "DataSet 3");
        bindSingleSeries(yestAvEntries, lineChart3, colorYellow, "DataSet 4");
    }

    /* 绑定单数据集图表（折线图2 和 折线图3） */
    private void bindSingleSeries(List<Entry> entries, LineChart chart, int color, String label) {
        // If the chart already has a data set, its values are replaced and the data and chart are
        // told they changed; otherwise a single styled set is created.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(entries);
            set1.notifyDataSetChanged();
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(entries, label);
            set1.setColor(color);
            set1.setDrawCircles(false);
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawValues(false);

            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData data = new LineData(dataSets);
            chart.setData(data);
        }
    }

    /* 绑定双数据集图表（折线图1） */
    private void bindDualSeries(List<Entry> upEntries, List<Entry> downEntries){
        // create a dataset and give it a type
        if (lineChart1.getData() != null && lineChart1.getData().getDataSetCount() > 1) {
            // Reuse needs at least two data sets: index 0 is the rise series and index 1 the fall
            // series, matching the order they are added below.
            LineDataSet set1 = (LineDataSet) lineChart1.getData().getDataSetByIndex(0);
            LineDataSet set2 = (LineDataSet) lineChart1.getData().getDataSetByIndex(1);
            set1.setValues(upEntries);
            set2.setValues(downEntries);
            set1.notifyDataSetChanged();
            set2.notifyDataSetChanged();
            lineChart1.getData().notifyDataChanged();
            lineChart1.notifyDataSetChanged();
        } else {
            // First-time build: red line for limit-up counts, green line for limit-down counts,
            // with no circles or value labels.
            LineDataSet set1 = new LineDataSet(upEntries, "DataSet 1");
            set1.setColor(colorRed);
            set1.setDrawCircles(false);
            set1.setLineWidth(1f);
            set1.setCircleRadius(2f);
            set1.setDrawValues(false);

            LineDataSet set2 = new LineDataSet(downEntries, "DataSet 2");
            set2.setColor(colorGreen);
            set2.setDrawCircles(false);
            set2.setLineWidth(1f);
            set2.setCircleRadius(2f);
            set2.setDrawValues(false);

            // create a data object with the data sets
            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            dataSets.add(set2);

            LineData data = new LineData(dataSets);
            // set data
            lineChart1.setData(data);
        }
    }
    /* 将 MarketHeat 数据填入 3 个图表的对应 Entry 列表 */
    private void bindChartData(MarketHeat marketInfo) {
        // Each of the three sections updates only when its detail list is non-null; a null list
        // leaves that chart showing its previous data.
        if (marketInfo.upDownDetail != null) {
            upEntries.clear();
            downEntries.clear();

            // The x value is the list index and the y value is the count, so three items give
            // points at x = 0, 1, 2 for each series.
            for (int i = 0; i < marketInfo.upDownDetail.size(); ++i) {
                upEntries.add(new Entry(i, marketInfo.upDownDetail.get(i).limitUpNum));
                downEntries.add(new Entry(i, marketInfo.upDownDetail.get(i).limitDownNum));
            }

            bindDualSeries(upEntries, downEntries);
            lineChart1.invalidate();
        }
        // Success-rate points are rebuilt the same way and plotted in blue on the second chart.
        if (marketInfo.successRateDetail != null) {
            successRateEntries.clear();
            for (int i = 0; i < marketInfo.successRateDetail.size(); ++i) {
                successRateEntries.add(new Entry(i, marketInfo.successRateDetail.get(i).successRate));
            }

            bindSingleSeries(successRateEntries, lineChart2, colorBlue, "DataSet 3");
            lineChart2.invalidate();
        }
        // Yesterday's limit-up performance is plotted in yellow on the third chart, again indexed
        // from 0.
        if (marketInfo.upYestAvChangeDetail != null) {
            yestAvEntries.clear();
            for (int i = 0; i < marketInfo.upYestAvChangeDetail.size(); ++i) {
                yestAvEntries.add(new Entry(i, marketInfo.upYestAvChangeDetail.get(i).upYestAvChange));
            }

            bindSingleSeries(yestAvEntries, lineChart3, colorYellow, "DataSet 4");
            lineChart3.invalidate();
        }
    }

    /* 设置 MPAndroidChart 图表的外观样式 */
    private void styleChart(LineChart lineChart) {
        // Removes axes, legend, description and touch, so each chart shows only its lines with a
        // 5-unit minimum offset.
        lineChart.setDrawBorders(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.getXAxis().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setMinOffset(5);
    }

    /* 刷新当天日期、市场热度、主播和异动数据 */
    private void refreshAll() {
        // The day start is computed first because loadChanges sends dayStartMillis with its
        // request.
        updateDayStartTime();
        loadMarketHeat();
        loadSpeakers();
        loadChanges();
    }

    /* 加载主播等 FM 内容 */
    private void loadSpeakers() {
        // A success hides the failure layout and a failure shows it; tapping that layout calls
        // refreshAll and loadWebPage again.
        QuotationApi.getExpertAnchor(new ResultCallback2<FmContent>() {
            @Override
            public void onSuccess(@NonNull FmContent content) {
                layoutLoadFailed.setVisibility(View.GONE);
                bindFmContent(content);
            }

            @Override
            protected void onFailure(FailureResult result) {
                super.onFailure(result);
                layoutLoadFailed.setVisibility(View.VISIBLE);
            }
        });
    }

    /* 绑定 FM 内容数据（早报链接、微信号滚动公告、主播列表） */
    private void bindFmContent(FmContent content) {
        // Copies the morning-report link used by the tv_to_morning click and updates the notice
        // text before the speaker list.
        if (content != null) {
            morningPostUrl = content.morningPostText;
            setRollText(content.rollText);

            // Each success replaces the whole speaker list; a null expertList empties it.
            speakers.clear();
            if (content.expertList != null) {
                speakers.addAll(content.expertList);
            }
            speakerAdapter.notifyDataSetChanged();
        }
    }

    /* 设置微信号滚动文本（支持 HTML 标签高亮显示） */
    private void setRollText(String rollText) {
        if (rollText != null) {
            // The account is taken only when a '[' appears before a ']'; otherwise the plain text
            // is shown and weixinAccount is cleared.
            if (rollText.contains("[") && rollText.contains("]") && rollText.indexOf("[") < rollText.indexOf("]")) {
                // For "加微信[abc]咨询", startIndex points just past the bracket and endIndex at the
                // closing bracket, so weixinAccount becomes "abc".
                int startIndex = rollText.indexOf("[") + 1;
                int endIndex = rollText.indexOf("]");
                weixinAccount = rollText.substring(startIndex, endIndex);
                // The highlight color depends on ThemeSettings.defaultSkin, so the bracketed part
                // is colored to match the current skin.
                String skinColor = ThemeSettings.defaultSkin ? "247DE1" : "6B97FC";
                String replaceStart = rollText.replaceFirst("\\u005B", "<font color=\"#" + skinColor + "\">");
                String replaceEnd = replaceStart.replaceFirst("]", "</font>");
                // Html.fromHtml with flags exists only from API 24, so older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvNumWeixin.setText(Html.fromHtml(replaceEnd, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tvNumWeixin.setText(Html.fromHtml(replaceEnd));
                }
            } else {
                // Clearing the account makes the long-press copy do nothing, because it checks
                // that the account is not blank.
                weixinAccount = "";
                tvNumWeixin.setText(rollText);
            }
        }
    }

    /* 加载市场热度数据（成功则绑定热度值和图表数据） */
    private void loadMarketHeat() {
        // Only success is handled; a failed request leaves the previous heat values and charts on
        // screen.
        QuotationApi.getMarketInfo(new ResultCallback2<MarketHeat>() {
            @Override
            public void onSuccess(@NonNull MarketHeat marketInfo) {
                bindMarketHeat(marketInfo);
                bindChartData(marketInfo);
            }
        });
    }

    /* 绑定市场热度数据到 UI（涨跌数、进度条、指数文本等） */
    private void bindMarketHeat(MarketHeat marketInfo) {
        // 50 is the split point: heat below it is shown in green with the green progress bar, and
        // 50 or more in red.
        final int redValue = 50;
        int rateTextColor = colorForValue(marketInfo.marketHeatValue(), redValue);
        // A null yesterday change is treated as 0, and 0 is not below the threshold of 0, so it
        // shows in red.
        int yestColor = colorForValue(marketInfo.upYestAvChange == null ? 0 : marketInfo.upYestAvChange, 0);

        tvMarketHot.setTextColor(rateTextColor);
        tvMarketHot.setText(String.format("%s%%", marketInfo.marketHeatText()));
        tvFmUpNum.setText(marketInfo.upNumText());
        tvFmDownNum.setText(marketInfo.downNumText());
        tvFmPlatNum.setText(marketInfo.flatNumText());

        tvRateUp.setText(marketInfo.limitUpNumText());
        tvRateDown.setText(marketInfo.limitDownNumText());
        tvNumSuccessRate.setText(String.format("封板率(%s家)", marketInfo.limitUpNumText()));
        tvRateClose.setText(String.format("%s%%", marketInfo.successRateText()));
        tvRate3.setText(String.format("%s%%", marketInfo.upYestAvChangeText()));
        tvRate3.setTextColor(yestColor);

        // For a heat of 49.6, progress is 50, but the bar stays green because the drawable test
        // below uses the unrounded 49.6.
        progressValue = Math.round(marketInfo.marketHeatValue());

        Drawable drawable;
        if (marketInfo.marketHeatValue() < redValue) {
            drawable = selectDrawable(R.drawable.fm_progressbar_green, R.drawable.fm_progressbar_green_white);
        } else {
            drawable = selectDrawable(R.drawable.fm_progressbar, R.drawable.fm_progressbar_white);
        }

        // selectDrawable returns null when the fragment has no context; the current drawable is
        // then kept and only the progress value changes.
        if (drawable != null) {
            pbMarketHot.setProgressDrawable(drawable);
        }
        pbMarketHot.setProgress(progressValue);
        indexTextLayout.setIndexData(marketInfo.indexInfo);
    }

    /**
     * Values strictly below the threshold are green and all others red; with a threshold of 0,
     * -0.5 is green and 0 is red.
     */
    private int colorForValue(float value, float threshold) {
        if (value < threshold) {
            return colorGreen;
        } else {
            return colorRed;
        }
    }

    public Drawable selectDrawable(int defaultDrawable, int otherDrawable) {
        // The theme picks the drawable: defaultDrawable when ThemeSettings.defaultSkin is true,
        // otherDrawable otherwise.
        if (getContext() == null) return null;
        return getContext().getDrawable(ThemeSettings.defaultSkin ? defaultDrawable : otherDrawable);
    }


    /* 加载股票异动列表，刷新 RecyclerView */
    private void loadChanges() {
        // The list is queried from dayStartMillis, which refreshAll sets to the start of the
        // current day.
        QuotationApi.getTransactionArticles(dayStartMillis, new ListCallback<ArticleBean>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ArticleBean> articleBeans) {
                // An empty result keeps the list already shown instead of clearing it.
                if (articleBeans.size() == 0) return;
                changes.clear();
                changes.addAll(articleBeans);
                // The first article's id is passed to the adapter under "CHANGE_ID" for its
                // StockChangeHolder rows.
                changeAdapter.putExtra("CHANGE_ID", changes.get(0).articleId);
                changeAdapter.notifyDataSetChanged();

            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            // Failures are ignored on purpose, so a failed poll keeps the current list and the
            // next tick tries again.
            @Override
            protected void onFailure(BaseResult result) {/* 忽略错误 */}
        });
    }

    /* 绑定所有 View（找到各控件 ID，设置点击/长按事件、适配器等） */
    private void initViews(View rootView) {
        // The link opens only when morningPostUrl, set by bindFmContent, is not blank and the tap
        // is not a fast repeat.
        rootView.findViewById(R.id.tv_to_morning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick() &&
                        StringUtils2.isNotBlank(morningPostUrl)) {
                    SchemeRouter.openUrl(morningPostUrl, getContext());
                }
            }
        });

        // 加载失败刷新按钮事件
        layoutLoadFailed = rootView.findViewById(R.id.layout_load_failed);
        // Retrying reloads all data and the web page, not just the request that failed.
        layoutLoadFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAll();
                loadWebPage();
            }
        });

        // 异动列表
        RecyclerView rvChange = rootView.findViewById(R.id.rv_change);
        rvChange.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares the changes list created in onCreateView, so loadChanges can refill
        // it in place.
        changeAdapter = new SingleTypeAdapter<>(StockChangeHolder.class, changes);
        rvChange.setAdapter(changeAdapter);

        // web 页面
        quoWebView = rootView.findViewById(R.id.fm_quo_web);

        // initCharts must run before any bindChartData call because it creates the entry lists and
        // chart data; initPlayButton needs the root view for the play icon.
        initCharts(rootView);
        initPlayButton(rootView);

        tvMarketHot = rootView.findViewById(R.id.tv_market_hot);
        tvFmUpNum = rootView.findViewById(R.id.tv_fm_up_num);
        tvFmDownNum = rootView.findViewById(R.id.tv_fm_down_num);
        tvFmPlatNum = rootView.findViewById(R.id.tv_fm_plat_num);

        tvRateUp = rootView.findViewById(R.id.tv_rate_up);
        tvRateDown = rootView.findViewById(R.id.tv_rate_down);
        tvNumSuccessRate = rootView.findViewById(R.id.tv_num_success_rate);
        tvRateClose = rootView.findViewById(R.id.tv_rate_close);
        tvRate3 = rootView.findViewById(R.id.tv_rate_3);

        pbMarketHot = rootView.findViewById(R.id.pb_market_hot);

        // The same custom typeface is applied to all the number text views.
        Typeface typeface = FontManager.getInstance(getContext()).getTypeface();
        tvMarketHot.setTypeface(typeface);
        tvFmUpNum.setTypeface(typeface);
        tvFmDownNum.setTypeface(typeface);
        tvFmPlatNum.setTypeface(typeface);

        tvRateUp.setTypeface(typeface);
        tvRateDown.setTypeface(typeface);
        tvRateClose.setTypeface(typeface);
        tvRate3.setTypeface(typeface);

        tvNumWeixin = rootView.findViewById(R.id.tv_num_weixin);
        // A long press copies only weixinAccount, the bracketed part found by setRollText, not the
        // whole notice.
        tvNumWeixin.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getContext() != null) {
                    if (clipboardManager == null) {
                        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    if (clipboardManager != null && StringUtils2.isNotBlank(weixinAccount)) {
                        ClipData clip = ClipData.newPlainText("", weixinAccount);
                        clipboardManager.setPrimaryClip(clip);
                        ToastUtils.showToast(getContext(), "复制成功");
                    }
                }
                // Returning false leaves the long press unconsumed, so other handling of the event
                // still runs.
                return false;
            }
        });

        // indexTextLayout receives indexInfo on each market-heat update; the date label is written
        // once at inflate time.
        indexTextLayout = rootView.findViewById(R.id.indexTextLayout);
        ((TextView) rootView.findViewById(R.id.tv_date)).setText(DateFormatter.formatNow("yyyy-MM-dd"));

        RecyclerView recyclerView = rootView.findViewById(R.id.rv_speaker);
        // The speaker list is created here, before refreshAll runs, so bindFmContent can clear and
        // refill it.
        speakers = new ArrayList<>();
        speakerAdapter = new SingleTypeAdapter<>(SpeakerViewHolder.class, speakers);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(speakerAdapter);



    }

    /* 启动前台服务并绑定 */
    public void bindLiveService(Context context, ServiceConnection serviceConnection) {
        // The service is started before it is bound, as a foreground service from API 26, so
        // playback can continue after the fragment unbinds.
        if (context != null) {
            Intent service = new Intent(context, FmLiveService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
            // The bindService result is recorded, so a failed bind leaves serviceBound false and a
            // later unbind does nothing.
            serviceBound = context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /* 取消绑定服务 */
    public void unbindLiveService(Context context, ServiceConnection serviceConnection) {
        // The service is stopped before the connection is unbound, and serviceBound is cleared
        // first so a second call does nothing.
        if (context != null && serviceConnection != null) {
            Intent service = new Intent(context, FmLiveService.class);
            if (serviceBound) {
                serviceBound = false;
                context.stopService(service);
                context.unbindService(serviceConnection);
            }
        }
    }

    /* 加载直播网页（拼接参数加载到 QuoWebView） */
    private void loadWebPage() {
        // The base URL gets the version name with dots removed (for example 5.2.1 becomes 521),
        // then "/sh000001/android" plus the session token and a skin mode of gray or white.
        webUrl = String.format(Locale.CHINA, "%s/%s/android?token=%s&skinMode=%s",
                AppConfig.FM_WEB_BASE_URL + AppInfoUtils.getVersionName().replace(".", ""),
                "sh000001",
                UserSession.getToken(),
                ThemeSettings.defaultSkin ? "gray" : "white");
        Log.i(logTag, "initWeb");
        quoWebView.setUrl(webUrl);
    }

    // 收到事件后重新加载网页
    public void onEventMainThread(final BooleanHolder value) {
        // EventBus calls this on the main thread for each posted BooleanHolder; the payload is
        // ignored and the page is reloaded with the current token and skin.
        loadWebPage();
    }

    /**
     * Sets hour, minute and second to zero on today's date, so a call at 14:25:09 gives today at
     * 00:00:00 in the device time zone.
     */
    private void updateDayStartTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(cal.getTimeInMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        dayStartMillis = cal.getTimeInMillis();
    }

    /* 请求直播状态（可播放则开始播放，否则 Toast 提示） */
    private void requestLiveStart() {
        // Setting loading before the request makes the click handler ignore taps until a callback
        // changes the status.
        playStatus = statusLoading;
        QuotationApi.getFmList(new DataCallback<FmResponse>() {
            @Override
            public void onSuccess(@NonNull FmResponse fmResponse) {
                // Only a result status of 2 starts playback; a null result or any other status
                // resets the button and shows a toast.
                if (fmResponse.result != null && fmResponse.result.status == 2) {
                    AnalyticsTracker.trackFmListenClick(getActivity());
                    // The pause icon is shown right away, but playStatus stays loading until the
                    // service listener's onStart sets it to playing.
                    ivPlay.setImageResource(R.drawable.fm_pause);

                    bindLiveService(getActivity(), serviceConnection);

                } else {
                    // The status returns to paused so the next tap can check the broadcast again.
                    playStatus = statusPaused;
                    ivPlay.setImageResource(R.drawable.fm_play);
                    ToastUtils.showToast(getContext(), "未到直播时间");
                }
            }

            @Override
            protected void onFailure(BaseResult result) {
                // On a request failure the button is reset without a toast so the user can retry.
                playStatus = statusPaused;
                ivPlay.setImageResource(R.drawable.fm_play);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page period whenever the fragment pauses; onResume starts a new one
        // if the page is visible.
        stopPageTrack();
    }
}
