/*
 * Shows one stock code full-screen as a chart with a quote header above it. Period values 0 and 1
 * use the minute-line view, and 2, 3 and 4 use the K-line view, whose requests ask for day, week
 * and month lines. Intent extras set the code, name and starting period, and onCreate binds views,
 * loads data and then attaches listeners, in that order. loadQuote fills the price fields that
 * refreshHeader draws. Touches on either chart overwrite the header until the finger lifts, when
 * those fields are redrawn. For periods 0 and 1, a background HandlerThread reloads the chart
 * every minute through RefreshRunnable, and tab clicks start or cancel that cycle.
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

import com.welvarel.android.util.stock.StockColors;
import com.welvarel.android.util.chart.KLineUtils;
import com.welvarel.android.graphic.kline.LandNewscapeKLineGraphic;
import com.welvarel.android.graphic.minute.StockNewMinuteView;
import com.welvarel.android.log.Logger2;
import com.welvarel.android.log.TextColorUtil;
import com.welvarel.android.api.QuoteRequest;
import com.welvarel.android.data.quote.IndexQuote;
import com.welvarel.android.data.quote.KLineData;
import com.welvarel.android.model.stock.TrendData;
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

public class StockNewGraphicDetailActivity extends BaseActivity {

    public static final String INTENT_PARAMETER_CODE = "INTENT_PARAMETER_CODE";

    public static final String INTENT_PARAMETER_NAME = "INTENT_PARAMETER_NAME";

    public static final String INTENT_PARAMETER_POSITION = "INTENT_PARAMETER_POSITION";

    /**
     * Request tag string for the landscape data query, kept alongside the request code in this
     * class.
     */
    private static final String landscapeRequestTag = "LANDSCAPE_STOCK_GRAPHIC_DATA_REQUEST";

    private final String logTag = "StockGraphicActivity";

    private StockNewMinuteView minuteView;

    private LandNewscapeKLineGraphic klineView;

    private TextView minuteTab;

    private TextView fiveDayTab;

    private TextView klineTab;

    private TextView weekTab;

    private TextView monthTab;

    private TextView fqTypeButton;

    private String stockName;

    private String stockCode;

    /**
     * Selected chart: 0 and 1 draw in minuteView, 2 to 4 draw in klineView. The same values are
     * the type argument of loadChart and the starting position from the intent.
     */
    private int period;

    /**
     * Starts empty, so refreshHeader shows a blank time until the first quote arrives. The quote
     * callback later fills it with dateFormat output.
     */
    private String updateTime = "";

    /**
     * Last parsed five-day response from loadChart type 1.
     */
    private IndexQuote trendData;

    /**
     * Owns the looper of refreshHandler. Started once in initData and quit in onDestroy.
     */
    private HandlerThread refreshThread;

    private Handler refreshHandler;

    private RefreshRunnable refreshTask;

    protected TextView stockNameView;

    protected TextView indexView;

    protected TextView openView;

    protected TextView volumeView;

    protected TextView highView;

    protected TextView codeView;

    protected TextView priceView;

    protected TextView changeRateView;

    protected TextView prevCloseView;

    protected TextView amountView;

    protected TextView lowView;

    protected TextView turnoverView;

    protected TextView timeView;

    /**
     * Its output ends in ":ss", which refreshHeader strips by cutting the last three characters,
     * so the footer shows time to the minute.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  EEEE  HH:mm:ss", Locale.CHINESE);

    /**
     * These quote fields stay 0 until loadQuote succeeds. refreshHeader renders whatever they hold
     * at call time, and updateTouchHeader reads prevClose to compute its rate.
     */
    private double lastPrice;

    private double changeAmount;

    private double changePercent;

    private double amount;

    private double openPrice;

    private double prevClose;

    private double highPrice;

    private double lowPrice;

    private double volume;

    private double turnoverRate;

    /**
     * The index of the chosen name becomes fqType. loadChart maps 0, 1 and any other value to the
     * request types qfq, hfq and bfq.
     */
    private String[] fqTypeNames = { "前复权", "后复权", "不复权" };

    /**
     * Kept so that load-more pages in onLoadMore use the same fq type as the page already shown.
     * Tab switches to a K-line period reset it to 0.
     */
    private int fqType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so both window changes come
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_new_stock_graphic_detail);
        // initData writes to the views, so bindViews must run first. Listeners are attached last,
        // after the first chart request has been issued.
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews() {
        this.minuteView = (StockNewMinuteView) findViewById(R.id.stock_minute_graphic);
        this.klineView = (LandNewscapeKLineGraphic) findViewById(R.id.stock_kline_graphic);
        this.minuteTab = (TextView) findViewById(R.id.stock_minute_graphic_btn);
        this.fiveDayTab = (TextView) findViewById(R.id.stock_5day_graphic_btn);
        this.klineTab = (TextView) findViewById(R.id.stock_kline_graphic_btn);
        this.weekTab = (TextView) findViewById(R.id.stock_week_graphic_btn);
        this.monthTab = (TextView) findViewById(R.id.stock_month_graphic_btn);
        this.fqTypeButton = (TextView) findViewById(R.id.kline_fq_type_btn);
        this.stockNameView = (TextView) findViewById(R.id.head_stock_name);
        this.indexView = (TextView) findViewById(R.id.head_stock_zhishu);
        this.openView = (TextView) findViewById(R.id.head_jinkai_num);
        this.volumeView = (TextView) findViewById(R.id.head_chengjiaoliang_num);
        this.highView = (TextView) findViewById(R.id.head_zuigao_num);
        this.codeView = (TextView) findViewById(R.id.head_stock_id);
        this.priceView = (TextView) findViewById(R.id.head_jiage);
        this.changeRateView = (TextView) findViewById(R.id.head_lv);
        this.prevCloseView = (TextView) findViewById(R.id.head_zuoshou_num);
        this.amountView = (TextView) findViewById(R.id.head_chengjiaoe_num);
        this.lowView = (TextView) findViewById(R.id.head_zuidi_num);
        this.turnoverView = (TextView) findViewById(R.id.head_huan_num);
        this.timeView = (TextView) findViewById(R.id.tv_foot_time);
    }

    private void initData() {
        this.stockCode = getIntent().getStringExtra(INTENT_PARAMETER_CODE);
        this.stockName = getIntent().getStringExtra(INTENT_PARAMETER_NAME);
        // With no extra the period defaults to 0, the minute chart. A value outside 0 to 4 matches
        // no branch below, so no chart is requested, although the quote still loads.
        this.period = getIntent().getIntExtra(INTENT_PARAMETER_POSITION, 0);
        this.stockNameView.setText(this.stockName);
        this.codeView.setText(this.stockCode);

        // The looper is created only if absent. refreshTask runs on it and hands every later
        // scheduled reload, which touches the views, to the main thread.
        if (this.refreshHandler == null) {
            this.refreshThread = new HandlerThread("autoRefresh");
            this.refreshThread.start();
            this.refreshHandler = new Handler(this.refreshThread.getLooper());
        }

        if (this.refreshTask == null) {
            this.refreshTask = new RefreshRunnable();
        }

        if (this.period == 0) {
            this.minuteView.setVisibility(View.VISIBLE);
            this.klineView.setVisibility(View.GONE);
            this.fqTypeButton.setVisibility(View.GONE);
            loadChart(0, 0, 0);
            highlightTab(this.minuteTab);
            // Only the minute-style periods 0 and 1 schedule the first refresh, 60 seconds out.
            // The K-line periods are loaded once and then only on load-more or an fq change.
            this.refreshHandler.postDelayed(this.refreshTask, 60000L);
        } else if (this.period == 1) {
            this.minuteView.setVisibility(View.VISIBLE);
            this.klineView.setVisibility(View.GONE);
            this.fqTypeButton.setVisibility(View.GONE);
            loadChart(1, 0, 0);
            highlightTab(this.fiveDayTab);
            this.refreshHandler.postDelayed(this.refreshTask, 60000L);
        } else if (this.period == 2) {
            this.minuteView.setVisibility(View.GONE);
            this.klineView.setVisibility(View.VISIBLE);
            this.fqTypeButton.setVisibility(View.VISIBLE);
            loadChart(2, 0, 0);
            highlightTab(this.klineTab);
        } else if (this.period == 3) {
            this.minuteView.setVisibility(View.GONE);
            this.klineView.setVisibility(View.VISIBLE);
            this.fqTypeButton.setVisibility(View.VISIBLE);
            loadChart(3, 0, 0);
            highlightTab(this.weekTab);
        } else if (this.period == 4) {
            this.minuteView.setVisibility(View.GONE);
            this.klineView.setVisibility(View.VISIBLE);
            this.fqTypeButton.setVisibility(View.VISIBLE);
            loadChart(4, 0, 0);
            highlightTab(this.monthTab);
        }

        // The button label always starts on the first option, matching the initial fqType of 0
        // that loadChart receives here.
        this.fqTypeButton.setText(this.fqTypeNames[0]);

        loadQuote();
    }

    private void loadQuote() {
        ArrayList<String> symbols = new ArrayList<String>();
        symbols.add(stockCode);
        // Asks for a single symbol, and onSuccess looks the result up by that same code in
        // response.data.
        QuotationApi.getQuotes(symbols, new TypedCallback<ShIndexResponse>() {

            @Override
            protected void onFailure(BaseResult baseResult) {
                super.onFailure(baseResult);
                baseResult.setChecked(true);
            }

            @Override
            public void onSuccess(@NonNull ShIndexResponse response) {
                // The header's figures and its time all come from this response.
                ShIndexQuote quote = response.data.get(stockCode);
                lastPrice = quote.last.doubleValue();
                changeAmount = quote.diff.doubleValue();
                changePercent = quote.change.doubleValue();
                amount = quote.amt.doubleValue();
                prevClose = quote.preclose.doubleValue();
                openPrice = quote.open.doubleValue();
                highPrice = quote.high.doubleValue();
                lowPrice = quote.low.doubleValue();
                volume = quote.vol.doubleValue();
                turnoverRate = quote.tr.doubleValue();
                // quote.time is multiplied by 1000, treating it as seconds, because Date takes
                // milliseconds.
                updateTime = dateFormat.format(new Date(quote.time * 1000L));
                refreshHeader();
            }
        });
    }

    private void bindListeners() {
        this.minuteView.setOnTouchChangeListener(new StockNewMinuteView.TouchChangeListener() {

            @Override
            public void onTouchMove(float sp1, float sp2, String timeStr, float volume) {
                // sp1 is shown as the price and sp1 - sp2 as the change. For example, sp1 10.5 and
                // sp2 10.0 give a change of 0.5.
                updateTouchHeader(sp1, sp1 - sp2, timeStr, volume);
            }

            @Override
            public void onTouchEnd() {
                // Lifting the finger puts back the figures from the last quote, which the touch
                // had overwritten.
                refreshHeader();
            }
        });

        this.klineView.setTouchChangeListener(new LandNewscapeKLineGraphic.TouchChangeListener() {

            @Override
            public void onCrossInfo(String tCode, String tTime, String tIndex, String tprice, String tLv,
                    String jinKai, String zuoshou, String chengjiaoliang, String chengjiaoe, String zuigao,
                    String zuidi, String huan) {
                // The K-line view supplies every header value as an HTML string, and
                // updateHeaderFromHtml renders them without reformatting.
                updateHeaderFromHtml(tCode, tTime, tIndex, tprice, tLv, jinKai, zuoshou,
                        chengjiaoliang, chengjiaoe, zuigao, zuidi, huan);
            }

            @Override
            public void onTouchEnd() {
                refreshHeader();
            }

        });

        this.klineView.setRefreshListener(new LandNewscapeKLineGraphic.RefreshListener() {

            @Override
            public void onLoadMore(int offset) {
                // The offset from the chart goes straight into the request. Because it is greater
                // than 0, loadChart hands the result to prependData instead of setData.
                loadChart(period, offset, fqType);
            }

        });

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.minuteTab.setOnClickListener(this.tabClickListener);
        this.fiveDayTab.setOnClickListener(this.tabClickListener);
        this.klineTab.setOnClickListener(this.tabClickListener);
        this.weekTab.setOnClickListener(this.tabClickListener);
        this.monthTab.setOnClickListener(this.tabClickListener);

        this.fqTypeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StockNewGraphicDetailActivity.this,
                        AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("请选择复权类型");
                builder.setItems(fqTypeNames, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the option already shown does nothing. Otherwise the label and
                        // fqType change, and the first page is refetched with the new type for a
                        // K-line period. The button is hidden in periods 0 and 1.
                        if (!fqTypeButton.getText().toString().equals(fqTypeNames[which])) {
                            fqTypeButton.setText(fqTypeNames[which]);
                            fqType = which;
                            if (period == 2) {
                                loadChart(period, 0, which);
                            } else if (period == 3) {
                                loadChart(period, 0, which);
                            } else if (period == 4) {
                                loadChart(period, 0, which);
                            }
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Assigned at construction, before onCreate runs, so it already exists when bindListeners
     * attaches it to the five tabs.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.stock_minute_graphic_btn) {
                // Clicking the tab that is already active is ignored, so a repeat click neither
                // reloads nor resets the timer.
                if (period != 0) {
                    minuteView.setVisibility(View.VISIBLE);
                    klineView.setVisibility(View.GONE);
                    fqTypeButton.setVisibility(View.GONE);
                    period = 0;
                    loadChart(0, 0, 0);
                    highlightTab(minuteTab);
                    // Removing before posting leaves exactly one pending refresh, even if the
                    // previous period had its own timer running.
                    refreshHandler.removeCallbacks(refreshTask);
                    refreshHandler.postDelayed(refreshTask, 60000L);
                }
            } else if (v.getId() == R.id.stock_5day_graphic_btn) {
                if (period != 1) {
                    minuteView.setVisibility(View.VISIBLE);
                    klineView.setVisibility(View.GONE);
                    fqTypeButton.setVisibility(View.GONE);
                    period = 1;
                    loadChart(1, 0, 0);
                    highlightTab(fiveDayTab);
                    refreshHandler.removeCallbacks(refreshTask);
                    refreshHandler.postDelayed(refreshTask, 60000L);
                }
            } else if (v.getId() == R.id.stock_kline_graphic_btn) {
                if (period != 2) {
                    minuteView.setVisibility(View.GONE);
                    klineView.setVisibility(View.VISIBLE);
                    fqTypeButton.setVisibility(View.VISIBLE);
                    // Every switch to a K-line period resets the fq type to the first option, both
                    // in the label and in fqType, so later load-more requests match.
                    fqTypeButton.setText(fqTypeNames[0]);
                    fqType = 0;
                    period = 2;
                    loadChart(2, 0, 0);
                    highlightTab(klineTab);
                    // K-line periods do not auto-refresh, so any pending minute refresh is
                    // cancelled here.
                    refreshHandler.removeCallbacks(refreshTask);
                }
            } else if (v.getId() == R.id.stock_week_graphic_btn) {
                if (period != 3) {
                    minuteView.setVisibility(View.GONE);
                    klineView.setVisibility(View.VISIBLE);
                    fqTypeButton.setVisibility(View.VISIBLE);
                    fqTypeButton.setText(fqTypeNames[0]);
                    fqType = 0;
                    period = 3;
                    loadChart(3, 0, 0);
                    highlightTab(weekTab);
                    refreshHandler.removeCallbacks(refreshTask);
                }
            } else if (v.getId() == R.id.stock_month_graphic_btn) {
                if (period != 4) {
                    minuteView.setVisibility(View.GONE);
                    klineView.setVisibility(View.VISIBLE);
                    fqTypeButton.setVisibility(View.VISIBLE);
                    fqTypeButton.setText(fqTypeNames[0]);
                    fqType = 0;
                    period = 4;
                    loadChart(4, 0, 0);
                    highlightTab(monthTab);
                    refreshHandler.removeCallbacks(refreshTask);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending refresh, then stops the looper that refreshHandler posts to.
        this.refreshHandler.removeCallbacks(this.refreshTask);
        this.refreshThread.quit();
    }

    /**
     * position is stored as the starting period, 0 to 4, and read back in initData.
     */
    public static void openGraphicDetail(Context context, String stockCode, String stockName, int position) {
        Intent intent = new Intent(context, StockNewGraphicDetailActivity.class);
        intent.putExtra(INTENT_PARAMETER_CODE, stockCode);
        intent.putExtra(INTENT_PARAMETER_NAME, stockName);
        intent.putExtra(INTENT_PARAMETER_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * type picks the request. 1 is the five-day query, 2 to 4 are K-line pages, and every other
     * value, including 0, takes the minute query in the final branch. offset and fqType only
     * affect the K-line request.
     */
    private void loadChart(final int type, final int offset, final int fqType) {
        if (type == 1) {
            minuteView.setLoadingState(true);
            // Besides the one-day mline and a quote with five fields, this query asks for
            // mline.d4. IndexQuote.load parses the combined reply for the stock code.
            String request = String.format(Locale.getDefault(),
                    "{\"mline\":[\"mline.d1\",{\"symbol\":\"%s\"}],\"quote\":[\"quote\",{\"symbols\":[\"%s\"],\"fields\":\"last,time,vol,diff,change\"}],\"4line\":[\"mline.d4\",{\"symbol\":\"%s\"}]}",
                    stockCode, stockCode, stockCode);
            Log.i(logTag, "requestLandscapeData: url = " + request);
            QuoteRequest.sendQuery(request, new StringCallback() {

                @Override
                public void onSuccess(String object) {
                    try {
                        String result = object.toString();
                        trendData = IndexQuote.load(result, stockCode);
                        if (trendData != null) {
                            minuteView.setMinuteData(KLineUtils.buildChartData(trendData, 0));
                        } else {
                            minuteView.setState(getString(R.string.no_data_now));
                        }
                    } catch (Exception e) {
                        ToastUtils.show(getString(R.string.error_common));
                    }
                }

                @Override
                protected void onFailure(BaseResult baseResult) {
                    super.onFailure(baseResult);
                    minuteView.setState(getString(R.string.no_data_now));
                }
            });

        } else if (type == 2 || type == 3 || type == 4) {
            // The full loading state is shown only for a first page, offset 0. Load-more pages are
            // signalled through the view's refreshing state, which onFailure turns off.
            if (offset <= 0)
                klineView.setLoading(true);
            String periodName = type == 2 ? "day" : (type == 3 ? "week" : "month");
            // Example: a weekly request with fqType 1 asks for kline.week with type hfq, 300
            // records from the given offset, plus a ten-field quote.
            String typeName = fqType == 0 ? "qfq" : (fqType == 1 ? "hfq" : "bfq");
            String request = String.format(
                    Locale.getDefault(),
                    "{\"kline\":[\"kline.%s\",{\"type\":\"%s\",\"symbol\":\"%s\",\"mtime\":0,\"offset\":%d,\"limit\":300}],\"quote\":[\"quote\",{\"symbols\":[\"%s\"],\"fields\":\"preclose,last,time,vol,diff,change,high,open,low,amt\"}]}",
                    periodName, typeName, stockCode, offset, stockCode);
            QuoteRequest.sendQuery(request, new StringCallback() {

                @Override
                public void onSuccess(String object) {
                    String result = object.toString();
                    KLineData data = KLineData.load(result, stockCode);
                    if (data != null) {
                        // A page fetched with a positive offset goes to prependData. Offset 0
                        // replaces the series through setData.
                        if (offset > 0) {
                            klineView.prependData(data.points, data.open);
                        } else {
                            klineView.setData(data.points, data.open);
                        }
                    } else {
                        // An unparsable reply only clears the loading indicator and leaves the
                        // current series in place.
                        klineView.setLoading(false);
                    }
                }

                @Override
                protected void onFailure(BaseResult baseResult) {
                    super.onFailure(baseResult);
                    klineView.setRefreshing(false);
                    klineView.setLoading(false);
                }
            });
        } else {
            minuteView.setLoadingState(true);
            String request = String.format(Locale.getDefault(),
                    "{\"mline\":[\"mline.d1\",{\"symbol\":\"%s\"}],\"quote\":[\"quote\",{\"symbols\":[\"%s\"],\"fields\":\"\"}]}",
                    stockCode, stockCode);
            QuoteRequest.sendQuery(request, new StringCallback() {

                @Override
                public void onSuccess(String object) {
                    String result = object.toString();
                    TrendData data = TrendData.load(result, stockCode);
                    // Only status "L" draws the chart. Any other status is shown as the text
                    // StockColors maps it to, and a null parse shows the no-data message.
                    if (data != null && "L".equals(data.status)) {
                        minuteView.setMinuteData(KLineUtils.buildChartData(data, 0));
                    } else if (data != null) {
                        minuteView.setState(StockColors.getListingStatus(data.status));
                    } else {
                        minuteView.setState(getString(R.string.no_data_now));
                    }
                }

                @Override
                protected void onFailure(BaseResult baseResult) {
                    super.onFailure(baseResult);
                    minuteView.setState(getString(R.string.no_data_now));
                }
            });
        }
    }

    /**
     * Redraws the header from the stored quote fields. Price, change and rate are coloured by
     * changePercent. Open, high and low are coloured by their difference from prevClose: an open
     * of 10.2 against a prevClose of 10.0 gives +0.2, which colours like a rise. The remaining
     * fields use 0.
     */
    private void refreshHeader() {
        this.indexView.setText(TextColorUtil.colorizeHtml(changePercent, CommonUtils.formatTwoDecimals(lastPrice)));
        this.priceView.setText(TextColorUtil.colorizeHtml(changePercent, formatSignedDouble(changeAmount)));
        this.changeRateView.setText(TextColorUtil.colorizeHtml(changePercent, formatSignedDouble(changePercent) + "%"));
        this.openView.setText(TextColorUtil.colorizeHtml(openPrice - prevClose, CommonUtils.formatTwoDecimals(openPrice)));
        this.prevCloseView.setText(TextColorUtil.colorizeHtml(0.0F, CommonUtils.formatTwoDecimals(prevClose)));
        // The raw volume is divided by 100 before formatting, then the unit character is appended.
        this.volumeView.setText(TextColorUtil.colorizeHtml(0.0F, KLineUtils.formatVolume(volume / 100d) + "手"));
        this.amountView.setText(TextColorUtil.colorizeHtml(0.0F, KLineUtils.formatVolume(amount)));
        this.highView.setText(TextColorUtil.colorizeHtml(highPrice - prevClose, CommonUtils.formatTwoDecimals(highPrice)));
        this.lowView.setText(TextColorUtil.colorizeHtml(lowPrice - prevClose, CommonUtils.formatTwoDecimals(lowPrice)));
        // A turnover of exactly 0 shows "- -" instead of a percentage.
        this.turnoverView.setText(TextColorUtil.colorizeHtml(0.0F, turnoverRate == 0.0 ? "- -" : CommonUtils.formatTwoDecimals(turnoverRate) + "%"));
        this.timeView.setText(updateTime.length() > 3 ? updateTime.substring(0, updateTime.length() - 3) : updateTime);
    }

    /**
     * First sets all five tabs to the off background and the theme's hint colour, then gives only
     * the passed tab the on style. Each call therefore leaves exactly one tab highlighted.
     */
    private void highlightTab(TextView tabElement) {
        minuteTab.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        fiveDayTab.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        klineTab.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        weekTab.setBackgroundResource(R.drawable.graphic_off_tab_bg);
        monthTab.setBackgroundResource(R.drawable.graphic_off_tab_bg);

        // getThemeColor chooses between the two colour resources according to the current theme.
        int defaultTextColor = CommonUtils.getThemeColor(this, R.color.skin_head_stock_texthint, R.color.skin_head_stock_texthint_white);

        minuteTab.setTextColor(defaultTextColor);
        fiveDayTab.setTextColor(defaultTextColor);
        klineTab.setTextColor(defaultTextColor);
        weekTab.setTextColor(defaultTextColor);
        monthTab.setTextColor(defaultTextColor);

        tabElement.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.graphic_on_tab_bg, R.drawable.graphic_on_tab_bg_white));
        tabElement.setTextColor(CommonUtils.getThemeColor(this, R.color.skin_head_stock_select_font, R.color.skin_head_stock_select_font_white));
    }

    // Reloads the current chart and schedules itself again one minute later.
    private class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on the refreshThread looper. loadChart touches views, so it is posted to the UI
            // thread. It reads period when it runs, so it follows the tab that is current then,
            // and always requests offset 0 with fq type 0.
            Logger2.debug("RefreshMinuteThread: position---- " + period);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadChart(period, 0, 0);
                }
            });
            // Reposting itself keeps the one-minute cycle going until a tab switch or onDestroy
            // removes the pending post.
            if (refreshHandler != null) {
                refreshHandler.postDelayed(refreshTask, 60 * 1000);
            }
        }
    }

    /**
     * Builds a one-line HTML string: name, price and time coloured by the change sign, then volume
     * divided by 100 with its unit, then the time label. Only the colour hex comes from
     * StockColors.
     */
    private String buildHeaderHtml(String stockName, float lastPrice, String updateTime, float vol,
            float zdBfb, String timeStr) {
        String changeColor = StockColors.getChangeColorHex(zdBfb);
        String html = String.format(Locale.getDefault(),
                "<font color=\"#000000\">%s</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"%s\">%s&nbsp;&nbsp;%s&nbsp;&nbsp;</font><font color=\"#707070\">成交</font>&nbsp;&nbsp;<font color=\"#000000\">%s手</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"#707070\">时间:</font>&nbsp;&nbsp;<font color=\"#000000\">%s</font>",
                stockName, changeColor, KLineUtils.formatPrice(lastPrice), updateTime, KLineUtils.formatVolume(vol / 100.0f), timeStr);
        return html;
    }

    /**
     * While a finger is on the minute chart, this overwrites the price, change, rate, time and
     * volume cells. The other cells keep their quote values.
     */
    private void updateTouchHeader(float price, float diff, String timeStr, float volume) {
        indexView.setText(TextColorUtil.colorizeHtml(diff, CommonUtils.formatTwoDecimals(price)));
        priceView.setText(TextColorUtil.colorizeHtml(diff, formatSignedFloat(diff)));
        // Guards against division by zero before the first quote arrives. For example, diff 0.5
        // against prevClose 10 gives a rate of 5.0, while prevClose 0 gives 0.
        double rate = prevClose != 0.0 ? 100.0F * diff / prevClose : 0.0;
        changeRateView.setText(TextColorUtil.colorizeHtml(diff, formatSignedDouble(rate) + "%"));
        timeView.setText(timeStr);
        // The touched volume is formatted as passed, without the division by 100 that
        // refreshHeader applies to the quote volume.
        volumeView.setText(TextColorUtil.colorizeHtml(0.0F, KLineUtils.formatVolume(volume) + "手"));
    }

    private void updateHeaderFromHtml(String tCode, String tTime, String tIndex,
                                      String tprice, String tLv, String jinKai, String zuoshou,
                                      String chengjiaoliang, String chengjiaoe, String zuigao,
                                      String zuidi, String huan) {
        // Each cell string is parsed as HTML so that the font colours in it take effect. The time
        // is set as plain text.
        indexView.setText(Html.fromHtml(tIndex));
        priceView.setText(Html.fromHtml(tprice));
        changeRateView.setText(Html.fromHtml(tLv));
        openView.setText(Html.fromHtml(jinKai));
        prevCloseView.setText(Html.fromHtml(zuoshou));
        volumeView.setText(Html.fromHtml(chengjiaoliang));
        amountView.setText(Html.fromHtml(chengjiaoe));
        highView.setText(Html.fromHtml(zuigao));
        lowView.setText(Html.fromHtml(zuidi));
        turnoverView.setText(Html.fromHtml(huan));
        timeView.setText(tTime);
    }

    private String formatSignedFloat(float value) {
        // Only values above zero get a leading plus. Zero and negatives go through
        // formatTwoDecimals unchanged, so 0.5 gains a "+" and -0.5 does not.
        return value > 0.0f ? ("+" + CommonUtils.formatTwoDecimals(value)) : CommonUtils.formatTwoDecimals(value);
    }

    private String formatSignedDouble(double value) {
        // The double version of formatSignedFloat, used for amounts and rates stored as double.
        return value > 0.0 ? ("+" + CommonUtils.formatTwoDecimals(value)) : CommonUtils.formatTwoDecimals(value);
    }
}
