/*
 * Shows one stock's chart full screen, with tabs for the intraday trend, the five-day trend and
 * day, week and month K-lines, above a header of quote figures. The launch intent picks the first
 * tab, and `requestGraphicData` fetches and draws each chart by tab number. `loadQuote` fills the
 * price fields, and `refreshHeadViews` writes them to the header. Touch callbacks from the two
 * chart views overwrite the header with the touched point and restore it when the touch ends.
 * While an intraday or five-day tab is shown, a task on a background looper reloads that chart
 * every 60 seconds on the main thread until the tab changes or the activity is destroyed.
 */
package com.welvarel.android.ui.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvarel.android.api.QuoteRequest;
import com.welvarel.android.util.chart.KLineUtils;
import com.welvarel.android.util.stock.StockColors;
import com.welvarel.android.model.stock.TrendData;
import com.welvarel.android.data.quote.IndexQuote;
import com.welvarel.android.data.quote.KLineData;
import com.welvarel.android.graphic.kline.LandscapeKLineGraphic;
import com.welvarel.android.graphic.minute.StockMinuteView;
import com.welvarel.android.log.Logger2;
import com.welvarel.android.log.TextColorUtil;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexResponse;
import com.midenia.choiassociatedpress.common.net.callback.StringCallback;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 股票图形详情页：全屏显示，支持 分时/五日/日K/周K/月K 切换
 */
public class StockGraphicDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read in `initData`. The position extra is the starting tab number, 0 to 4,
     * the same numbering as `graphicType`.
     */
    public static final String INTENT_PARAMETER_CODE = "INTENT_PARAMETER_CODE";
    public static final String INTENT_PARAMETER_NAME = "INTENT_PARAMETER_NAME";
    public static final String INTENT_PARAMETER_POSITION = "INTENT_PARAMETER_POSITION";

    /**
     * Background looper thread and its handler, which carry the 60-second refresh timer. They are
     * created in `initData` and stopped in `onDestroy`.
     */
    private HandlerThread refreshThread;
    private Handler refreshHandler;
    private RefreshMinuteTask refreshTask;

    private String stockCode;
    private String stockName;
    private final String logTag = "StockGraphicActivity";
    private String timeText = "";

    /**
     * Latest quote snapshot written by `loadQuote`. Touch overlays only change the views, so
     * `refreshHeadViews` can always redraw the header from these values.
     */
    private double lastPrice, priceDiff, changeRate, amount, openPrice, prevClose, volume, highPrice, lowPrice, turnoverRate;

    private static final String LANDSCAPE_DATA_REQUEST_KEY = "LANDSCAPE_STOCK_GRAPHIC_DATA_REQUEST";
    /**
     * With `Locale.CHINESE` the weekday name comes out in Chinese. The pattern ends in ":ss",
     * which `refreshHeadViews` trims off for display.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  EEEE  HH:mm:ss", Locale.CHINESE);

    private StockMinuteView minuteGraphic;
    private LandscapeKLineGraphic klineGraphic;
    private TextView minuteTabView;
    private TextView fiveDayTabView;
    private TextView klineTabView;
    private TextView weekTabView;
    private TextView monthTabView;
    private TextView fqTypeButton;
    /**
     * Labels for the adjustment-type dialog. Index 0, 1 and 2 map to "qfq", "hfq" and "bfq" in the
     * K-line request, and `fqTypeIndex` holds the selected index.
     */
    private String[] fqTypeNames = {"前复权", "后复权", "不复权"};
    private int fqTypeIndex = 0;

    private IndexQuote minuteQuoteData;
    /**
     * Current tab number: 0 is intraday, 1 is five-day, and 2, 3 and 4 are day, week and month
     * K-lines. The refresh task and load-more read it when they run, so they follow the tab the
     * user is on.
     */
    private int graphicType;

    protected TextView stockNameView;
    protected TextView indexView;
    protected TextView openPriceView;
    protected TextView volumeView;
    protected TextView highPriceView;
    protected TextView stockIdView;
    protected TextView priceView;
    protected TextView changeRateView;
    protected TextView prevCloseView;
    protected TextView amountView;
    protected TextView lowPriceView;
    protected TextView turnoverRateView;
    protected TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so these calls
        // come ahead of `super.onCreate` and `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_stock_graphic_detail);
        // The views must be bound first, because `initData` writes to them and starts requests
        // whose callbacks update them. The listeners are attached last.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        minuteGraphic = (StockMinuteView) findViewById(R.id.stock_minute_graphic);
        klineGraphic = (LandscapeKLineGraphic) findViewById(R.id.stock_kline_graphic);
        minuteTabView = (TextView) findViewById(R.id.stock_minute_graphic_btn);
        fiveDayTabView = (TextView) findViewById(R.id.stock_5day_graphic_btn);
        klineTabView = (TextView) findViewById(R.id.stock_kline_graphic_btn);
        weekTabView = (TextView) findViewById(R.id.stock_week_graphic_btn);
        monthTabView = (TextView) findViewById(R.id.stock_month_graphic_btn);
        fqTypeButton = (TextView) findViewById(R.id.kline_fq_type_btn);

        stockNameView = (TextView) findViewById(R.id.head_stock_name);
        indexView = (TextView) findViewById(R.id.head_stock_zhishu);
        openPriceView = (TextView) findViewById(R.id.head_jinkai_num);
        volumeView = (TextView) findViewById(R.id.head_chengjiaoliang_num);
        highPriceView = (TextView) findViewById(R.id.head_zuigao_num);
        stockIdView = (TextView) findViewById(R.id.head_stock_id);
        priceView = (TextView) findViewById(R.id.head_jiage);
        changeRateView = (TextView) findViewById(R.id.head_lv);
        prevCloseView = (TextView) findViewById(R.id.head_zuoshou_num);
        amountView = (TextView) findViewById(R.id.head_chengjiaoe_num);
        lowPriceView = (TextView) findViewById(R.id.head_zuidi_num);
        turnoverRateView = (TextView) findViewById(R.id.head_huan_num);
        timeView = (TextView) findViewById(R.id.tv_foot_time);
    }

    private void initData() {
        stockCode = getIntent().getStringExtra(INTENT_PARAMETER_CODE);
        stockName = getIntent().getStringExtra(INTENT_PARAMETER_NAME);
        // A position outside 0 to 4 matches no branch below, so no chart is requested, no tab is
        // highlighted and the refresh timer is not started.
        graphicType = getIntent().getIntExtra(INTENT_PARAMETER_POSITION, 0);
        stockNameView.setText(stockName);
        stockIdView.setText(stockCode);

        // The handler and task are created once. The task runs on the "autoRefresh" looper and
        // hands each reload, which touches the views, to the main thread.
        if (refreshHandler == null) {
            refreshThread = new HandlerThread("autoRefresh");
            refreshThread.start();
            refreshHandler = new Handler(refreshThread.getLooper());
        }
        if (refreshTask == null) {
            refreshTask = new RefreshMinuteTask();
        }
        if (graphicType == 0) {
            minuteGraphic.setVisibility(View.VISIBLE);
            klineGraphic.setVisibility(View.GONE);
            fqTypeButton.setVisibility(View.GONE);
            requestGraphicData(0, 0, 0);
            highlightTab(minuteTabView);
            // The first refresh runs 60000 ms after the initial load. Only tabs 0 and 1 start the
            // timer.
            refreshHandler.postDelayed(refreshTask, 60000);
        } else if (graphicType == 1) {
            minuteGraphic.setVisibility(View.VISIBLE);
            klineGraphic.setVisibility(View.GONE);
            fqTypeButton.setVisibility(View.GONE);
            requestGraphicData(1, 0, 0);
            highlightTab(fiveDayTabView);
            refreshHandler.postDelayed(refreshTask, 60000);
        } else if (graphicType == 2) {
            minuteGraphic.setVisibility(View.GONE);
            klineGraphic.setVisibility(View.VISIBLE);
            fqTypeButton.setVisibility(View.VISIBLE);
            requestGraphicData(2, 0, 0);
            highlightTab(klineTabView);
        } else if (graphicType == 3) {
            minuteGraphic.setVisibility(View.GONE);
            klineGraphic.setVisibility(View.VISIBLE);
            fqTypeButton.setVisibility(View.VISIBLE);
            requestGraphicData(3, 0, 0);
            highlightTab(weekTabView);
        } else if (graphicType == 4) {
            minuteGraphic.setVisibility(View.GONE);
            klineGraphic.setVisibility(View.VISIBLE);
            fqTypeButton.setVisibility(View.VISIBLE);
            requestGraphicData(4, 0, 0);
            highlightTab(monthTabView);
        }
        // The initial K-line requests pass adjustment index 0, so the button starts on
        // `fqTypeNames[0]` to match.
        fqTypeButton.setText(fqTypeNames[0]);

        loadQuote();
    }

    /**
     * Fetches the quote for this one symbol and, on success, stores its fields and redraws the
     * header. The response map is looked up by `stockCode`.
     */
    private void loadQuote() {
        ArrayList<String> symbols = new ArrayList<>();
        symbols.add(stockCode);
        QuotationApi.getQuotes(symbols, new TypedCallback<ShIndexResponse>() {
            @Override
            protected void onError(BaseResult baseResult) {
                // Runs the base error handling first, then calls `setChecked(true)` on the result.
                super.onError(baseResult);
                baseResult.setChecked(true);
            }

            @Override
            public void onSuccess(@NonNull ShIndexResponse shIndexResponse) {
                ShIndexQuote quote = shIndexResponse.data.get(stockCode);
                lastPrice = quote.last.doubleValue();
                priceDiff = quote.diff.doubleValue();
                changeRate = quote.change.doubleValue();
                amount = quote.amt.doubleValue();
                prevClose = quote.preclose.doubleValue();
                openPrice = quote.open.doubleValue();
                highPrice = quote.high.doubleValue();
                lowPrice = quote.low.doubleValue();
                volume = quote.vol.doubleValue();
                turnoverRate = quote.tr.doubleValue();
                // The quote time is in seconds and `Date` expects milliseconds, hence the factor
                // of 1000.
                timeText = dateFormat.format(new Date(quote.time * 1000L));
                refreshHeadViews();
            }
        });
    }

    private void initListeners() {
        minuteGraphic.setOnTouchChangeListener(new StockMinuteView.TouchChangeListener() {
            @Override
            public void onTouchMove(float price, float yesterdayClosePrice, String time, float volume) {
                // The view reports the previous close, so the difference is computed here. For
                // example, touching 10.50 with a previous close of 10.00 gives a diff of 0.50.
                showTouchInfo(price, price - yesterdayClosePrice, time, volume);
            }

            @Override
            public void onTouchEnd() {
                // Once the touch ends, the header goes back to the stored quote snapshot.
                refreshHeadViews();
            }
        });

        klineGraphic.setTouchChangeListener(new LandscapeKLineGraphic.TouchChangeListener() {
            @Override
            public void onCrossInfo(String datetime, String date, String price, String change,
                                    String changePercent, String open, String yesterdayClose,
                                    String volume, String amount, String maxPrice, String minPrice,
                                    String turnoverRate) {
                // The K-line view delivers each figure as ready-made HTML, so they are rendered as
                // they are, with no formatting here.
                showTouchInfoHtml(datetime, date, price, change, changePercent, open, yesterdayClose,
                        volume, amount, maxPrice, minPrice, turnoverRate);
            }

            @Override
            public void onLongPressEnd() {
                refreshHeadViews();
            }
        });
        klineGraphic.setRefreshListener(new LandscapeKLineGraphic.RefreshListener() {
            @Override
            public void onLoadMore(int startIndex) {
                // Older pages use the current tab and adjustment, so prepended bars match the ones
                // already shown. `startIndex` becomes the request offset.
                requestGraphicData(graphicType, startIndex, fqTypeIndex);
            }
        });

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockGraphicDetailActivity.this.finish();
            }
        });

        minuteTabView.setOnClickListener(tabClickListener);
        fiveDayTabView.setOnClickListener(tabClickListener);
        klineTabView.setOnClickListener(tabClickListener);
        weekTabView.setOnClickListener(tabClickListener);
        monthTabView.setOnClickListener(tabClickListener);

        fqTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StockGraphicDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("请选择复权类型");
                builder.setItems(fqTypeNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the label already shown does nothing. Any other pick stores the
                        // index and reloads from offset 0, which replaces the K-line data.
                        if (!fqTypeButton.getText().toString().equals(fqTypeNames[which])) {
                            fqTypeButton.setText(fqTypeNames[which]);
                            fqTypeIndex = which;
                            if (graphicType == 2) {
                                requestGraphicData(2, 0, which);
                            } else if (graphicType == 3) {
                                requestGraphicData(3, 0, which);
                            } else if (graphicType == 4) {
                                requestGraphicData(4, 0, which);
                            }
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * One listener serves all five tabs and tells them apart by view id. Each branch runs only
     * when the tab differs from `graphicType`, so tapping the current tab does not reload it.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.stock_minute_graphic_btn) {
                if (graphicType != 0) {
                    minuteGraphic.setVisibility(View.VISIBLE);
                    klineGraphic.setVisibility(View.GONE);
                    fqTypeButton.setVisibility(View.GONE);
                    graphicType = 0;
                    requestGraphicData(0, 0, 0);
                    highlightTab(minuteTabView);
                    // The pending run is removed before posting again, so only one 60-second chain
                    // of refreshes exists. Without this, each switch between tabs 0 and 1 would
                    // add a second chain.
                    refreshHandler.removeCallbacks(refreshTask);
                    refreshHandler.postDelayed(refreshTask, 60000);
                }
            } else if (v.getId() == R.id.stock_5day_graphic_btn) {
                if (graphicType != 1) {
                    minuteGraphic.setVisibility(View.VISIBLE);
                    klineGraphic.setVisibility(View.GONE);
                    fqTypeButton.setVisibility(View.GONE);
                    graphicType = 1;
                    requestGraphicData(1, 0, 0);
                    highlightTab(fiveDayTabView);
                    refreshHandler.removeCallbacks(refreshTask);
                    refreshHandler.postDelayed(refreshTask, 60000);
                }
            } else if (v.getId() == R.id.stock_kline_graphic_btn) {
                if (graphicType != 2) {
                    minuteGraphic.setVisibility(View.GONE);
                    klineGraphic.setVisibility(View.VISIBLE);
                    fqTypeButton.setVisibility(View.VISIBLE);
                    // Entering a K-line tab resets the adjustment to index 0, so the label, the
                    // field and the request all agree.
                    fqTypeButton.setText(fqTypeNames[0]);
                    fqTypeIndex = 0;
                    graphicType = 2;
                    requestGraphicData(2, 0, fqTypeIndex);
                    highlightTab(klineTabView);
                    // K-line tabs cancel the refresh timer and are not reloaded periodically.
                    refreshHandler.removeCallbacks(refreshTask);
                }
            } else if (v.getId() == R.id.stock_week_graphic_btn) {
                if (graphicType != 3) {
                    minuteGraphic.setVisibility(View.GONE);
                    klineGraphic.setVisibility(View.VISIBLE);
                    fqTypeButton.setVisibility(View.VISIBLE);
                    fqTypeButton.setText(fqTypeNames[0]);
                    fqTypeIndex = 0;
                    graphicType = 3;
                    requestGraphicData(3, 0, fqTypeIndex);
                    highlightTab(weekTabView);
                    refreshHandler.removeCallbacks(refreshTask);
                }
            } else if (v.getId() == R.id.stock_month_graphic_btn) {
                if (graphicType != 4) {
                    minuteGraphic.setVisibility(View.GONE);
                    klineGraphic.setVisibility(View.VISIBLE);
                    fqTypeButton.setVisibility(View.VISIBLE);
                    fqTypeButton.setText(fqTypeNames[0]);
                    fqTypeIndex = 0;
                    graphicType = 4;
                    requestGraphicData(4, 0, fqTypeIndex);
                    highlightTab(monthTabView);
                    refreshHandler.removeCallbacks(refreshTask);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending refreshes are removed and the looper is quit, so the task no longer fires after
        // the activity is gone.
        refreshHandler.removeCallbacks(refreshTask);
        refreshThread.quit();
    }

    /**
     * Periodic reload. It runs on the "autoRefresh" looper, hands the request to the main thread
     * because the request updates views, then schedules itself again 60000 ms later, so it keeps
     * repeating until removed.
     */
    private class RefreshMinuteTask implements Runnable {
        @Override
        public void run() {
            Logger2.warn("RefreshMinuteThread: position---- " + graphicType);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // It always asks for offset 0 and adjustment 0. It is only scheduled on tabs 0
                    // and 1, where those arguments are ignored.
                    requestGraphicData(graphicType, 0, 0);
                }
            });
            if (refreshHandler != null) {
                refreshHandler.postDelayed(refreshTask, 60000);
            }
        }
    }

    /**
     * Starts this screen for a symbol. `position` chooses the starting tab with the same numbering
     * as `graphicType`.
     */
    public static void openGraphicDetail(Context context, String code, String name, int position) {
        Intent intent = new Intent(context, StockGraphicDetailActivity.class);
        intent.putExtra(INTENT_PARAMETER_CODE, code);
        intent.putExtra(INTENT_PARAMETER_NAME, name);
        intent.putExtra(INTENT_PARAMETER_POSITION, position);
        context.startActivity(intent);
    }

    // position：0 分时，1 五日，2/3/4 日K/周K/月K；index > 0 时为 K 线加载更多的偏移
    private void requestGraphicData(int position, final int index, final int fqTypeIndex) {
        // Five-day tab: a single query asks for the intraday line, a few quote fields and the
        // four-day line, and `IndexQuote.load` parses the combined reply.
        if (position == 1) {
            minuteGraphic.setLoadingState(true);
            String url = String.format(Locale.getDefault(),
                    "{\"mline\":[\"mline.d1\",{\"symbol\":\"%s\"}],"
                    + "\"quote\":[\"quote\",{\"symbols\":[\"%s\"],\"fields\":\"last,time,vol,diff,change\"}],"
                    + "\"4line\":[\"mline.d4\",{\"symbol\":\"%s\"}]}",
                    stockCode, stockCode, stockCode);
            Log.i("StockGraphicActivity", "requestLandscapeData: url = " + url);
            QuoteRequest.sendQuery(url, new StringCallback() {
                @Override
                public void onSuccess(String object) {
                    try {
                        minuteQuoteData = IndexQuote.load(object.toString(), stockCode);
                        if (minuteQuoteData != null) {
                            minuteGraphic.setMinuteData(KLineUtils.buildChartData(minuteQuoteData, 0));
                        } else {
                            minuteGraphic.setState(getString(R.string.no_data_now));
                        }
                    } catch (Exception e) {
                        ToastUtils.show(getString(R.string.error_common));
                    }
                }

                @Override
                protected void onError(BaseResult baseResult) {
                    super.onError(baseResult);
                    minuteGraphic.setState(getString(R.string.no_data_now));
                }
            });
        } else if (position == 2 || position == 3 || position == 4) {
            // The full loading state is shown only for a fresh load. Load-more requests, where
            // `index` is greater than 0, leave the chart in place.
            if (index <= 0) {
                klineGraphic.setLoading(true);
            }
            // Position 2, 3 and 4 select "day", "week" and "month". The adjustment index maps 0 to
            // "qfq", 1 to "hfq" and any other value to "bfq".
            String type = position == 2 ? "day" : (position == 3 ? "week" : "month");
            String fq = (fqTypeIndex == 0 ? "qfq" : (fqTypeIndex == 1 ? "hfq" : "bfq"));
            // Each request returns at most 300 bars, starting at `index`. For example, `index` 300
            // with limit 300 asks for the next 300 bars.
            int limit = 300;
            String url = String.format(Locale.getDefault(),
                    "{\"kline\":[\"kline.%s\",{\"type\":\"%s\",\"symbol\":\"%s\",\"mtime\":0,\"offset\":%d,\"limit\":%d}],"
                    + "\"quote\":[\"quote\",{\"symbols\":[\"%s\"],\"fields\":\"preclose,last,time,vol,diff,change,high,open,low,amt\"}]}",
                    type, fq, stockCode, index, limit, stockCode);
            QuoteRequest.sendQuery(url, new StringCallback() {
                @Override
                public void onSuccess(String object) {
                    KLineData kLineData = KLineData.load(object.toString(), stockCode);
                    if (kLineData != null) {
                        // A load-more page is prepended in front of the existing bars. A fresh
                        // load replaces them all.
                        if (index > 0) {
                            klineGraphic.prependData(kLineData.points, kLineData.open);
                        } else {
                            klineGraphic.setData(kLineData.points, kLineData.open);
                        }
                    } else {
                        // A reply that does not parse clears the loading state, so the chart does
                        // not stay in loading.
                        klineGraphic.setLoading(false);
                    }
                }

                @Override
                protected void onError(BaseResult baseResult) {
                    super.onError(baseResult);
                    // Both the refresh and loading states are cleared, so a failed fresh load and
                    // a failed load-more both end their indicators.
                    klineGraphic.setRefreshing(false);
                    klineGraphic.setLoading(false);
                }
            });
        } else {
            // Position 0 and any value not handled above land here.
            minuteGraphic.setLoadingState(true);
            // 分时走势图
            String trendUrl = String.format(Locale.getDefault(),
                    "{\"mline\":[\"mline.d1\",{\"symbol\":\"%s\"}],\"quote\":[\"quote\",{\"symbols\":[\"%s\"],\"fields\":\"\"}]}",
                    stockCode, stockCode);
            QuoteRequest.sendQuery(trendUrl, new StringCallback() {
                @Override
                public void onSuccess(String object) {
                    TrendData trendData = TrendData.load(object.toString(), stockCode);
                    // Only status "L" gets a chart. Any other status is shown as text from
                    // `StockColors.getListingStatus`, and an unparsable reply shows the no-data
                    // message.
                    if (trendData != null && "L".equals(trendData.status)) {
                        minuteGraphic.setMinuteData(KLineUtils.buildChartData(trendData, 0));
                    } else if (trendData != null) {
                        minuteGraphic.setState(StockColors.getListingStatus(trendData.status));
                    } else {
                        minuteGraphic.setState(getString(R.string.no_data_now));
                    }
                }

                @Override
                protected void onError(BaseResult baseResult) {
                    super.onError(baseResult);
                    minuteGraphic.setState(getString(R.string.no_data_now));
                }
            });
        }
    }

    /**
     * Redraws the header from the stored snapshot. The price, diff and rate are colored by the
     * sign of `changeRate`; open, high and low by their difference from the previous close. The
     * 0.0 arguments give the fields with no direction a neutral color.
     */
    private void refreshHeadViews() {
        indexView.setText(TextColorUtil.colorizeHtml(changeRate, CommonUtils.formatTwoDecimals(lastPrice)));
        priceView.setText(TextColorUtil.colorizeHtml(changeRate, formatSignedDouble(priceDiff)));
        changeRateView.setText(TextColorUtil.colorizeHtml(changeRate, formatSignedDouble(changeRate) + "%"));
        openPriceView.setText(TextColorUtil.colorizeHtml(openPrice - prevClose, CommonUtils.formatTwoDecimals(openPrice)));
        prevCloseView.setText(TextColorUtil.colorizeHtml(0.0F, CommonUtils.formatTwoDecimals(prevClose)));
        // Volume is divided by 100 before formatting. For example, 25000 becomes 250, shown with
        // "手".
        volumeView.setText(TextColorUtil.colorizeHtml(0.0F, KLineUtils.formatVolume(volume / 100.0) + "手"));
        amountView.setText(TextColorUtil.colorizeHtml(0.0F, KLineUtils.formatVolume(amount)));
        highPriceView.setText(TextColorUtil.colorizeHtml(highPrice - prevClose, CommonUtils.formatTwoDecimals(highPrice)));
        lowPriceView.setText(TextColorUtil.colorizeHtml(lowPrice - prevClose, CommonUtils.formatTwoDecimals(lowPrice)));
        // A turnover rate of exactly 0 is shown as "- -" instead of "0.00%".
        turnoverRateView.setText(TextColorUtil.colorizeHtml(0.0F, turnoverRate == 0 ? "- -" : (CommonUtils.formatTwoDecimals(turnoverRate) + "%")));
        // Drops the last three characters, ":ss", so the footer shows hours and minutes. A text of
        // three characters or fewer, such as the initial empty string, is shown unchanged.
        timeView.setText(timeText.length() > 3 ? timeText.substring(0, timeText.length() - 3) : timeText);
    }

    /**
     * Resets all five tabs to the off background and hint color, then styles `tab` as selected.
     * The reset must come first, because `tab` is one of the five and would otherwise be reset
     * too.
     */
    private void highlightTab(TextView tab) {
        minuteTabView.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        fiveDayTabView.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        klineTabView.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        weekTabView.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        monthTabView.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        int textOffColor = CommonUtils.getThemeColor(this, R.color.skin_head_stock_texthint, R.color.skin_head_stock_texthint_white);
        minuteTabView.setTextColor(textOffColor);
        fiveDayTabView.setTextColor(textOffColor);
        klineTabView.setTextColor(textOffColor);
        weekTabView.setTextColor(textOffColor);
        monthTabView.setTextColor(textOffColor);
        // Both the background and the text color depend on the current theme through the
        // `CommonUtils` helpers.
        tab.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.graphic_on_tab_bg, R.drawable.graphic_on_tab_bg_white));
        tab.setTextColor(CommonUtils.getThemeColor(this, R.color.skin_head_stock_select_font,
                R.color.skin_head_stock_select_font_white));
    }

    /**
     * Builds a one-line HTML summary. The price and change take a color chosen by the sign of
     * `changePercent`, and the volume is divided by 100 before formatting.
     */
    private String buildTooltipHtml(String time, float close, String changeStr, float vol,
                                    float changePercent, String date) {
        final String color = StockColors.getChangeColorHex(changePercent);
        return String.format(Locale.getDefault(),
                "<font color=\"#000000\">%s</font>&nbsp;&nbsp;&nbsp;&nbsp;" +
                "<font color=\"%s\">%s&nbsp;&nbsp;%s&nbsp;&nbsp;</font>" +
                "<font color=\"#707070\">成交</font>&nbsp;&nbsp;<font color=\"#000000\">%s手</font>&nbsp;&nbsp;&nbsp;&nbsp;" +
                "<font color=\"#707070\">时间:</font>&nbsp;&nbsp;<font color=\"#000000\">%s</font>",
                time, color, KLineUtils.formatPrice(close), changeStr,
                KLineUtils.formatVolume(vol / 100.0F), date);
    }

    /**
     * Intraday touch overlay. The change rate is recomputed against the stored previous close; for
     * example, a diff of 0.50 with a previous close of 10.00 gives 5.00. A previous close of 0
     * gives 0, which avoids dividing by zero.
     */
    private void showTouchInfo(float price, float priceDiff, String time, float vol) {
        indexView.setText(TextColorUtil.colorizeHtml(priceDiff, CommonUtils.formatTwoDecimals(price)));
        this.priceView.setText(TextColorUtil.colorizeHtml(priceDiff, formatSignedFloat(priceDiff)));
        double change = prevClose != 0 ? 100 * priceDiff / prevClose : 0;
        changeRateView.setText(TextColorUtil.colorizeHtml(priceDiff, formatSignedDouble(change) + "%"));
        timeView.setText(time);
        // This volume is formatted as delivered by the touch callback, without the division by 100
        // used in `refreshHeadViews`.
        volumeView.setText(TextColorUtil.colorizeHtml(0.0F, KLineUtils.formatVolume(vol) + "手"));
    }

    private void showTouchInfoHtml(String datetime, String date, String price, String change,
                                   String changePercent, String open, String yesterdayClose,
                                   String volume, String amount, String maxPrice, String minPrice,
                                   String turnoverRate) {
        indexView.setText(Html.fromHtml(price));
        this.priceView.setText(Html.fromHtml(change));
        changeRateView.setText(Html.fromHtml(changePercent));
        openPriceView.setText(Html.fromHtml(open));
        prevCloseView.setText(Html.fromHtml(yesterdayClose));
        volumeView.setText(Html.fromHtml(volume));
        this.amountView.setText(Html.fromHtml(amount));
        highPriceView.setText(Html.fromHtml(maxPrice));
        lowPriceView.setText(Html.fromHtml(minPrice));
        turnoverRateView.setText(Html.fromHtml(turnoverRate));
        // The footer shows `date`; `datetime` is not displayed.
        timeView.setText(date);
    }

    /**
     * Adds "+" only to values above zero. Zero and negative values are formatted by
     * `CommonUtils.formatTwoDecimals` with nothing added.
     */
    private String formatSignedFloat(float val) {
        return val > 0 ? ("+" + CommonUtils.formatTwoDecimals(val)) : CommonUtils.formatTwoDecimals(val);
    }

    /**
     * Same rule as `formatSignedFloat`, for double values such as `priceDiff` and `changeRate`.
     */
    private String formatSignedDouble(double val) {
        return val > 0 ? ("+" + CommonUtils.formatTwoDecimals(val)) : CommonUtils.formatTwoDecimals(val);
    }
}
