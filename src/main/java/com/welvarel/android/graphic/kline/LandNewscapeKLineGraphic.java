/*
 * Draws a scrollable, zoomable landscape candlestick chart as a custom View, with a price area, a
 * date strip and a volume area. The price area holds candles, MA5/MA10/MA20 lines and high/low
 * labels. Callers pass the full series, oldest first, through setData or prependData. Every onDraw
 * recomputes the layout from the view size, and buildVisibleData cuts out the window selected by
 * offsetX, candleWidth and candleGap, which KLineUtils turns into the TrendDetail the draw methods
 * read. onTouchEvent turns drags and flings (through Scroller and computeScroll) into offset
 * changes, pinches into setViewZoom steps, and a held press into a cross line whose values go to
 * TouchChangeListener; reaching the oldest end with hasMoreData set marks the view refreshing and
 * asks RefreshListener for older rows.
 */
package com.welvarel.android.graphic.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.welvarel.android.util.chart.KLineUtils;
import com.welvarel.android.kline.model.KLineEntity;
import com.welvarel.android.kline.model.TrendDetail;
import com.welvarel.android.log.Logger2;
import com.welvarel.android.log.TextColorUtil;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All sizes below are raw pixels used directly in drawing; none of them is scaled by screen
 * density in this class.
 */
public class LandNewscapeKLineGraphic extends View {
    /**
     * k线图最大缩放大小
     */
    public static final float MAX_CANDLE_WIDTH = 36;
    /**
     * 图表边距
     */
    public static final float CHART_MARGIN = 30;
    /**
     * k线图区域到日期区域的距离
     */
    public static final float SECTION_SPACING = 15;
    /**
     * 日期区域高度
     */
    public static final float DATE_AREA_HEIGHT = 50;
    /**
     * 成交量区域高度
     */
    public static final float VOLUME_AREA_HEIGHT = 100;
    /**
     * k线图默认缩放大小
     */
    public static final float DEFAULT_CANDLE_WIDTH = 12;
    /**
     * A vertical grid line is drawn at every 20th candle of the visible window, counted from its
     * left edge, skipping index 0.
     */
    private static final int GRID_LINE_INTERVAL = 20;

    // 图表上下左右的坐标
    private float chartLeft, chartRight, chartWidth; // 图表左右边界及宽度
    /**
     * Recomputed at the start of every onDraw from viewHeight; the visible high-to-low price range
     * is mapped onto priceHeight.
     */
    private float priceTop, priceBottom, priceHeight; // 上方表格
    /**
     * The volume area ends CHART_MARGIN above the view bottom and is VOLUME_AREA_HEIGHT tall; in a
     * 600 px view it spans 470 to 570.
     */
    private float volumeTop, volumeBottom; // 下方表格

    // 保存当前K线宽度
    public static final float MIN_CANDLE_WIDTH = 4;
    /**
     * Body width of one candle, kept in [MIN_CANDLE_WIDTH, MAX_CANDLE_WIDTH] by setViewZoom; each
     * candle takes one slot of candleWidth + candleGap pixels.
     */
    private float candleWidth;

    // 网格线宽度
    private float gridStrokeWidth = 1;

    //k线柱状图宽度
    private float candleStrokeWidth = 2;

    // K线间隔宽度
    public static final float MAX_CANDLE_GAP = 6, MIN_CANDLE_GAP = 2, DEFAULT_CANDLE_GAP = 4;
    /**
     * Changed only by setViewZoom, and only while the candle is narrower than
     * DEFAULT_CANDLE_WIDTH; kept in [MIN_CANDLE_GAP, MAX_CANDLE_GAP].
     */
    private float candleGap;

    // K线左右变化偏移量
    private int offsetX = 0;
    //上次滚动的X
    private int lastScrollX;
    //是否在拖动
    private boolean dragging;
    //下拉刷新的偏移量
    private int refreshOffsetX;
    public boolean enabled = true;
    /**
     * 当前数据总长度
     */
    private int totalWidth;
    /**
     * X of the previous drag event; its difference to the new X becomes the scroll step passed to
     * setCurrentOffsetX.
     */
    private float lastTouchX;
    // 获取速度跟踪器对象
    private VelocityTracker velocityTracker;
    //fling方法
    private Scroller scroller;
    /**
     * 触摸模式 0 不触摸 1 单指触摸  2 双指触摸
     */
    private int touchMode;
    //无触摸
    static final int MODE_NONE = 0;
    //单个手指
    static final int MODE_DRAG = 1;
    //两个手指缩放
    static final int MODE_ZOOM = 2;
    /**
     * Finger distance at the last applied zoom step, the baseline the next pinch step is measured
     * against.
     */
    private float lastPinchDistance;
    //速度跟踪相关
    private int maxFlingVelocity;
    /**
     * Fling thresholds from ViewConfiguration, compared with the velocity in pixels per second
     * computed on ACTION_UP.
     */
    private int minFlingVelocity;

    private final static String LOG_TAG = "LandscapeKLineGraphic";
    private Paint textPaint, gridPaint, candlePaint, maPaint, barPaint;

    // 视图宽高
    private int viewWidth, viewHeight;
    // 图表数据
    private List<KLineEntity> entities;

    /**
     * Window built by the latest onDraw; getEntityAt reads its points, so it answers for the last
     * drawn frame.
     */
    private TrendDetail klineData;
    // 动态加载
    private boolean hasMoreData = false;
    /**
     * When set, onDraw shows only a centered loading message instead of the chart.
     */
    private boolean loading;
    /**
     * When set, the chart stays visible with a message over it, onTouchEvent swallows all input
     * and setCurrentOffsetX makes no further load request.
     */
    private boolean refreshing;

    /**
     * Reference close for the first visible candle, used only when the window starts at index 0.
     */
    private float previousClose;

    /**
     * Pull distance in pixels at which checkLoadMore requests older data; setRefreshX caps the
     * pull 20 px beyond it.
     */
    private static final float LOAD_MORE_THRESHOLD = 300;
    private RefreshListener refreshListener;
    /**
     * 记录当前活动手指id
     */
    private int activePointerId;

    private Context context;
    private int gridColor;
    private int ma5Color;
    private int ma10Color;
    private int ma20Color;
    private int textColor;
    private float touchX;
    private static final int VALUE_MOVE_LIMIT = 20;
    private int downY;
    private int downX;

    /**
     * Posted on ACTION_DOWN with the system long-press timeout; when it runs, the cross line turns
     * on. Moving more than VALUE_MOVE_LIMIT px on either axis, lifting, cancelling or adding a
     * finger removes it before it fires.
     */
    private Runnable longPressRunnable;
    private boolean longPressed;
    /**
     * HTML summary with six placeholders that drawCrossLine fills in this order: date, high, open,
     * low, close, change rate; the price arguments are already wrapped by colorTextTemplate.
     */
    private String crossInfoTemplate = "<font color=\"#000000\">%s&nbsp;&nbsp;&nbsp;&nbsp;</font><font color=\"#000000\">高</font>&nbsp;&nbsp;%s&nbsp;&nbsp;<font color=\"#000000\">开</font>&nbsp;&nbsp;"
            + "%s&nbsp;&nbsp;<font color=\"#000000\">低</font>&nbsp;&nbsp;%s&nbsp;&nbsp;<font color=\"#000000\">收</font>&nbsp;&nbsp;%s&nbsp;&nbsp;<font color=\"#000000\">涨跌</font>&nbsp;&nbsp;%s";
    /**
     * Wraps one value in a font tag; the first argument is the color string from toColorHex.
     */
    private String colorTextTemplate = "<font color=\"%s\">%s</font>";
    private TouchChangeListener touchChangeListener;
    /**
     * Set up in initView to print between zero and two fraction digits.
     */
    NumberFormat percentFormat;

    public LandNewscapeKLineGraphic(Context context) {
        super(context);
        // onDraw is needed for all chart content, so every constructor clears the skip-draw flag
        // before initView.
        setWillNotDraw(false);
        initView(context);
    }

    public LandNewscapeKLineGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        initView(context);
    }

    public LandNewscapeKLineGraphic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Grid and hint text colors come from resources; the three moving-average colors are fixed
        // RGB values.
        gridColor = getResources().getColor(R.color.skin_head_stock_grid);
        ma5Color = Color.rgb(252, 204, 12);
        ma10Color = Color.rgb(15, 172, 246);
        ma20Color = Color.rgb(170, 137, 189);
        textColor = getResources().getColor(R.color.skin_head_stock_texthint);
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setMinimumFractionDigits(0);
        // 初始化控件
        candleWidth = DEFAULT_CANDLE_WIDTH;
        // The default width and gap give 16 px per candle slot.
        candleGap = DEFAULT_CANDLE_GAP;
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(20);
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        candlePaint = new Paint();
        candlePaint.setAntiAlias(true);
        candlePaint.setStyle(Style.STROKE);
        candlePaint.setStrokeWidth(candleStrokeWidth);
        maPaint = new Paint();
        maPaint.setAntiAlias(true);
        maPaint.setStyle(Style.STROKE);
        maPaint.setTextSize(20);
        maPaint.setStrokeWidth(candleStrokeWidth);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Style.STROKE);
        // Starting stroke only: bodies and volume bars are drawn as thick vertical lines, so
        // drawCandles sets the stroke to candleWidth before each one.
        barPaint.setStrokeWidth(candleWidth + candleStrokeWidth);
        // 创建滑动类
        scroller = new Scroller(getContext());
        // Scaled thresholds for this screen, read once and used on every ACTION_UP.
        ViewConfiguration config = ViewConfiguration.get(getContext());
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        // Runs through postDelayed on the UI thread, so it can call invalidate directly to show
        // the cross line.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
                invalidate();
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获得控件的宽高
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取图表宽高上下坐标
        chartLeft = CHART_MARGIN;
        chartRight = viewWidth - CHART_MARGIN;
        chartWidth = chartRight - chartLeft;
        priceTop = CHART_MARGIN + SECTION_SPACING;
        priceBottom = viewHeight - CHART_MARGIN - SECTION_SPACING - DATE_AREA_HEIGHT - VOLUME_AREA_HEIGHT;
        volumeTop = viewHeight - CHART_MARGIN - VOLUME_AREA_HEIGHT;
        volumeBottom = viewHeight - CHART_MARGIN;
        priceHeight = priceBottom - priceTop;
        Logger2.verbose("mKLineViewWidth: " + chartWidth);

        // The window is rebuilt on every frame, so scroll and zoom changes only need invalidate;
        // this also refreshes klineData for getEntityAt.
        klineData = buildVisibleData();
        if (loading) {
            drawLoading(canvas);
        } else {
            // Order matters: the grid goes first so candles cover it, and drawPriceLabels runs
            // after drawCandles has set the text size back to 20. The refreshing text then raises
            // it to 40 until the next frame resets it.
            if (klineData != null && klineData.count != 0) {
                // 绘制表格
                drawGrid(canvas);
                // 构建K线图表
                drawCandles(canvas, klineData);
                // 画均线
                drawMovingAverages(canvas, klineData);
                // 绘制价格标签
                drawPriceLabels(canvas, klineData);
                if (refreshing) {
                    textPaint.setTextSize(40);
                    canvas.drawText("正在加载...", chartLeft + chartWidth / 2, priceTop + priceHeight / 2, textPaint);
                }
                // Drawn last so the cross line lies over candles, averages and labels.
                if (longPressed) {
                    drawCrossLine(canvas);//交叉线
                }
            } else {
                drawNoData(canvas);
            }
        }
    }

    /**
     * 重新设置数据
     *
     * @param datas
     */
    public void setData(List<KLineEntity> datas, float previousClose) {
        // Replaces the whole series and sets offsetX back to 0, so the newest candles show at the
        // right edge.
        this.entities = datas;
        this.previousClose = previousClose;
        loading = false;
        // Fewer than 300 rows is taken as the full history, so no load-more request is made for
        // this series until setHasMoreData says otherwise.
        if (datas.size() < 300) {
            hasMoreData = false;
        } else {
            hasMoreData = true;
        }
        offsetX = 0;
        if (entities != null) {
            // One extra slot is counted on top of the rows: 300 rows at 12 + 4 px give 16 * 301 =
            // 4816 px.
            totalWidth = (int) ((candleWidth + candleGap) * (entities.size() + 1));
            Logger2.verbose("totalDataWidth: " + totalWidth);
        }
        invalidate();
    }

    /**
     * 添加头部数据
     *
     * @param datas
     */
    public void prependData(List<KLineEntity> datas, float previousClose) {
        // A short page ends the history; this method only ever clears hasMoreData, never sets it.
        if (datas.size() < 300) {
            hasMoreData = false;
        }
        // Older rows go in front: the current rows are appended to the passed list, which becomes
        // the series. offsetX is left alone, and because it counts from the newest end, the same
        // candles stay in view.
        datas.addAll(entities);
        this.entities = datas;
        this.previousClose = previousClose;
        loading = false;
        refreshing = false;
        // Ends the refresh cycle that loadMoreData or checkLoadMore started, so the next time the
        // oldest end is reached a new request can be made.
        refreshOffsetX = 0;
        totalWidth = (int) ((candleWidth + candleGap) * (entities.size() + 1));
        Logger2.verbose("totalDataWidth: " + totalWidth);
        invalidate();
    }

    /**
     * 修改X轴的左右偏移量
     *
     * @param x
     */
    public void setCurrentOffsetX(int x) {
        // offsetX is the distance in pixels from the newest candle back into history. A negative x
        // scrolls toward older rows: offsetX 100 with x = -40 becomes 140. The result is clamped
        // to [0, totalWidth - chartWidth].
        offsetX -= x;
        Logger2.verbose("currentOffsetX: " + offsetX);
        if (offsetX < 0) {
            offsetX = 0;
            return;
        }
        //偏移量到达数据左边界时加载更多
        if (offsetX >= totalWidth - chartWidth) {
            if (hasMoreData && !refreshing) {
                loadMoreData();
            }
            offsetX = (int) (totalWidth - chartWidth);
            return;
        }
        invalidate();
    }

    public void setRefreshX(int distance) {
        // A positive distance shrinks the pull. The value is capped at LOAD_MORE_THRESHOLD + 20 =
        // 320 but has no lower bound here.
        refreshOffsetX -= distance;
        Logger2.verbose("mRefreshX: " + refreshOffsetX);
        if (refreshOffsetX > LOAD_MORE_THRESHOLD + 20) {
            refreshOffsetX = (int) (LOAD_MORE_THRESHOLD + 20);
        }
        invalidate();
    }

    /**
     * 改变K线宽度
     *
     * @param radio
     */
    public void setViewZoom(float radio) {
        // Zoom steps from onTouchEvent are +2 or -2 px, and the width is clamped to [4, 36].
        candleWidth += radio;
        if (candleWidth < MIN_CANDLE_WIDTH) {
            candleWidth = MIN_CANDLE_WIDTH;
        } else if (candleWidth > MAX_CANDLE_WIDTH) {
            candleWidth = MAX_CANDLE_WIDTH;
        }
        //K线宽度小于默认值时同时缩放K线间隔
        if (DEFAULT_CANDLE_WIDTH > candleWidth && candleWidth >= MIN_CANDLE_WIDTH) {
            candleGap += radio;
            if (candleGap < MIN_CANDLE_GAP) {
                candleGap = MIN_CANDLE_GAP;
            } else if (candleGap > MAX_CANDLE_GAP) {
                candleGap = MAX_CANDLE_GAP;
            }
        }
        // Total width is recomputed for the new slot size; offsetX is not adjusted here and is
        // clamped again on the next scroll step.
        if (entities != null) {
            totalWidth = (int) ((candleWidth + candleGap) * (entities.size() + 1));
            Logger2.verbose("totalDataWidth: " + totalWidth);
        }
        invalidate();
    }

    /**
     * 设置是否有更多的数据
     *
     * @param hasMoreData
     */
    public void setHasMoreData(boolean hasMoreData) {
        // Only stores the flag; a request happens the next time setCurrentOffsetX reaches the
        // oldest end.
        this.hasMoreData = hasMoreData;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setTouchChangeListener(TouchChangeListener touchChangeListener) {
        this.touchChangeListener = touchChangeListener;
    }

    /**
     * 设置加载状态
     *
     * @param loading
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    /**
     * 设置刷新状态
     *
     * @param refreshing
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    /**
     * 获取交叉线X坐标
     */
    public float snapToCandleX(float touchX) {
        // Returns the candle center relative to chartLeft. With chartLeft 30 and a 16 px slot
        // (width 12), touchX 100 gives index (70 / 16) = 4 and 16 * 4 + 6 = 70, so drawCrossLine
        // draws at 30 + 70 = 100.
        int index = (int) ((touchX - chartLeft) / (candleWidth + candleGap));
        return (candleWidth + candleGap) * index + candleWidth / 2;
    }

    /**
     * 根据手指X坐标获取当前数据
     */
    public KLineEntity getEntityAt(float touchX) {
        // Same slot math as snapToCandleX; positions past the last visible candle map to the last
        // one. drawCrossLine calls this only after isXInChart, so the index there is never
        // negative.
        int index = (int) ((touchX - chartLeft) / (candleWidth + candleGap));
        Logger2.verbose("getCrossEntity-pointX: " + touchX + " position: " + index + " total: " + klineData.points.size());
        if (index >= klineData.points.size()) {
            index = klineData.points.size() - 1;
        }
        return klineData.points.get(index);
    }


    /**
     * 计算当前可见区域的数据
     *
     * @return 可见区域的数据
     */
    private TrendDetail buildVisibleData() {
        TrendDetail detail = null;
        if (entities != null && entities.size() > 0) {
            List<KLineEntity> visibleEntities = new ArrayList<>();
            // 计算可显示的数据数量
            int visibleCount = (int) (chartWidth / (candleWidth + candleGap));
            //计算有偏移量造成的空缺数据量
            int offsetIndex = (int) (offsetX / (candleWidth + candleGap));
            // 计算可见区域第一个数据的下标
            int startIndex = entities.size() - offsetIndex - visibleCount;
            // When offset and window exceed the series, the window is pinned to the oldest row.
            if (startIndex < 0) {
                startIndex = 0;
            }
            // 默认使用传入的昨收价
            float previousClose = this.previousClose;
            // 如果不是第一个数据，则使用前一个数据的收盘价
            if (startIndex != 0 && startIndex <= entities.size()) {
                previousClose = entities.get(startIndex - 1).close;
            }
            // 添加可见数据到列表中
            for (int i = startIndex; i < startIndex + visibleCount; i++) {
                if (i < entities.size()) {
                    visibleEntities.add(entities.get(i));
                }
            }
            // 构建历史数据
            detail = KLineUtils.buildKLineData(visibleEntities, visibleCount, previousClose);
        }
        return detail;
    }

    /**
     * 绘制无数据视图
     *
     * @param canvas
     */
    private void drawNoData(Canvas canvas) {
        String message = context.getString(R.string.no_data_now);
        textPaint.setTextSize(40);
        // Centered horizontally by the measured width. Ascent is negative, so subtracting it moves
        // the baseline down by about the text height to center it vertically.
        canvas.drawText(message, (viewWidth - textPaint.measureText(message)) / 2, ((viewHeight - textPaint.getFontMetrics().ascent) / 2), textPaint);
    }

    /**
     * 绘制加载视图
     *
     * @param canvas
     */
    private void drawLoading(Canvas canvas) {
        String message = context.getString(R.string.loading_label);
        textPaint.setTextSize(40);
        // Same size and centering as drawNoData, with the loading text.
        canvas.drawText(message, (viewWidth - textPaint.measureText(message)) / 2, ((viewHeight - textPaint.getFontMetrics().ascent) / 2), textPaint);
    }

    /**
     * 绘制网格
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        // 日期区域底部的Y坐标
        float depthEndY = viewHeight - DATE_AREA_HEIGHT - VOLUME_AREA_HEIGHT - CHART_MARGIN;
        // 绘制最外层矩形分割线
        gridPaint.setColor(gridColor);
        // The outer frame runs from the top margin to 15 px below priceBottom, enclosing the price
        // area and its spacing; that is 420 in a 600 px view.
        canvas.drawLine(chartLeft, CHART_MARGIN, chartRight, CHART_MARGIN, gridPaint);
        canvas.drawLine(chartRight, CHART_MARGIN, chartRight, depthEndY, gridPaint);
        canvas.drawLine(chartRight, depthEndY, chartLeft, depthEndY, gridPaint);
        canvas.drawLine(chartLeft, depthEndY, chartLeft, CHART_MARGIN, gridPaint);
        // 绘制图表网格
        float gridHeight = (priceBottom - priceTop) / 4;
        // 水平分割线
        canvas.drawLine(chartLeft, priceTop, chartRight, priceTop, gridPaint);
        // Together with the line above it, five horizontal lines split the price area into four
        // equal bands.
        canvas.drawLine(chartLeft, priceBottom, chartRight, priceBottom, gridPaint);
        canvas.drawLine(chartLeft, priceTop + gridHeight, chartRight, priceTop + gridHeight, gridPaint);
        canvas.drawLine(chartLeft, priceTop + 2 * gridHeight, chartRight, priceTop + 2 * gridHeight, gridPaint);
        canvas.drawLine(chartLeft, priceBottom - gridHeight, chartRight, priceBottom - gridHeight, gridPaint);
        // 成交量区域边框
        canvas.drawLine(chartLeft, volumeTop, chartRight, volumeTop, gridPaint);
        canvas.drawLine(chartRight, volumeTop, chartRight, volumeBottom, gridPaint);
        canvas.drawLine(chartRight, volumeBottom, chartLeft, volumeBottom, gridPaint);
        canvas.drawLine(chartLeft, volumeBottom, chartLeft, volumeTop, gridPaint);
    }

    /**
     * 绘制蜡烛图
     *
     * @param canvas
     */
    private void drawCandles(Canvas canvas, TrendDetail trendDetail) {
        // 每单位价格对应的像素高度
        float pricePerPixel = priceHeight / (trendDetail.high - trendDetail.low);
        // Up and down colors depend on the current theme through CommonUtils. pricePerPixel is
        // pixels per unit of price: with priceHeight 360 and a range of 10 to 20 it is 36, so a
        // close of 15 lands 180 px above priceBottom.
        int upPriceColor = CommonUtils.getThemeColor(context, R.color.cailianshe_new_red, R.color.cailianshe_new_red_white);
        int downPriceColor = CommonUtils.getThemeColor(context, R.color.cailianshe_new_green, R.color.cailianshe_new_green_white);
        for (int i = 0; i < trendDetail.points.size(); i++) {
            KLineEntity candle = trendDetail.points.get(i);
            // 计算蜡烛图位置
            float startX = chartLeft + i * (candleWidth + candleGap);
            // The volume bar rises from volumeBottom by volume / average of the area height: a
            // volume equal to trendDetail.average fills the area, half of it fills half, and
            // larger volumes reach above volumeTop.
            float centerX = startX + candleWidth / 2;
            // 计算成交量柱状图位置
            float depthHeight = volumeBottom - (candle.volume / trendDetail.average) * (volumeBottom - volumeTop);
            // 绘制日期标签
            String time = trendDetail.labels.get(i).label;
            textPaint.setTextSize(20);
            float timeTextWidth = textPaint.measureText(time);
            // The text size is reset to 20 for each label, and the baseline sits 65 px below
            // priceBottom less the negative ascent, inside the date strip.
            float y = textPaint.getFontMetrics().ascent + priceBottom + 65;
            // Every multiple of 20 is also a multiple of 10, so each grid line gets a date label.
            // The label is right-aligned on the window's last candle so it stays inside the chart,
            // and centered everywhere else.
            if (i % GRID_LINE_INTERVAL == 0 && i != 0) {
                candlePaint.setColor(gridColor);
                canvas.drawLine(centerX, priceTop - SECTION_SPACING, centerX, priceBottom + SECTION_SPACING, gridPaint);
                canvas.drawLine(centerX, volumeTop, centerX, volumeBottom, gridPaint);
                if (i == trendDetail.count - 1) {
                    canvas.drawText(time, centerX - timeTextWidth, y, textPaint);
                } else if (i % 10 == 0) {
                    canvas.drawText(time, centerX - timeTextWidth / 2, y, textPaint);
                }
            }
            // 计算蜡烛图矩形位置
            float clean = candle.close,clpse=candle.open;
            // A flat candle (open equal to close) is nudged by 0.01 so the body has height and a
            // color. If open is below the previous close, open rises and the candle draws as down;
            // otherwise close rises and it draws as up. For example, open = close = 10 with
            // preClose 10.5 draws down.
            if(clean==clpse&&clean>0){
                if(clpse<candle.preClose){
                    clpse+=0.01;
                }else {
                    clean+=0.01;
                }
            }
            float bodyStartY;
            float bodyEndY;
            // The body top is the higher price; screen y grows downward, so the higher price gives
            // the smaller y.
            if (clean > clpse) {
                bodyStartY = priceBottom - (clean - trendDetail.low) * pricePerPixel;
                bodyEndY = priceBottom - (clpse - trendDetail.low) * pricePerPixel;
            } else {
                bodyStartY = priceBottom - (clpse - trendDetail.low) * pricePerPixel;
                bodyEndY = priceBottom - (clean - trendDetail.low) * pricePerPixel;
            }
            float highY = priceBottom - (candle.high - trendDetail.low) * pricePerPixel; //最高
            float lowY = priceBottom - (candle.low - trendDetail.low) * pricePerPixel; //最低
            // Wick, body and volume bar of one candle share the up or down color; only the wick
            // uses the thinner candlePaint stroke.
            if (clean > clpse) {
                candlePaint.setColor(upPriceColor);
                canvas.drawLine(centerX, highY, centerX, lowY, candlePaint);
                barPaint.setColor(upPriceColor);
                barPaint.setStrokeWidth(candleWidth);
                canvas.drawLine(centerX, bodyStartY, centerX, bodyEndY, barPaint);
                canvas.drawLine(centerX, depthHeight, centerX, volumeBottom, barPaint);
            } else {
                candlePaint.setColor(downPriceColor);
                canvas.drawLine(centerX, highY, centerX, lowY, candlePaint);
                barPaint.setColor(downPriceColor);
                barPaint.setStrokeWidth(candleWidth);
                canvas.drawLine(centerX, bodyStartY, centerX, bodyEndY, barPaint);
                canvas.drawLine(centerX, depthHeight, centerX, volumeBottom, barPaint);
            }

        }
    }

    /**
     * 绘制均线
     *
     * @param canvas
     */
    private void drawMovingAverages(Canvas canvas, TrendDetail trendDetail) {
        // 绘制MA5
        Path ma5Path = new Path();
        boolean ma5Started = false;
        Path ma10Path = new Path();
        boolean ma10Started = false;
        Path ma20Path = new Path();
        boolean ma20Started = false;

        for (int i = 0; i < trendDetail.count; i++) {
            KLineEntity candle = trendDetail.points.get(i);
            // 计算MA值位置
            float pricePerPixel = priceHeight / (trendDetail.high - trendDetail.low);
            // 计算蜡烛图位置
            float startX = chartLeft + i * (candleWidth + candleGap);
            float centerX = startX + candleWidth / 2;
            // A non-positive MA5 skips the rest of this candle, so its MA10 and MA20 are not added
            // either; a non-positive MA10 likewise skips MA20.
            if (candle.ma5 <= 0) {
                continue;
            }
            float ma5Y = priceBottom - (candle.ma5 - trendDetail.low) * pricePerPixel;
            // Each path starts with moveTo at its first point with positive y and then connects
            // later points with lineTo.
            if (ma5Y > 0 && !ma5Started) {
                ma5Path.moveTo(centerX, ma5Y);
                ma5Started = true;
            } else if (ma5Y > 0 && ma5Started) {
                ma5Path.lineTo(centerX, ma5Y);
            }
            if (candle.ma10 <= 0) {
                continue;
            }
            float ma10Y = priceBottom - (candle.ma10 - trendDetail.low) * pricePerPixel;
            if (ma10Y > 0 && !ma10Started) {
                ma10Path.moveTo(centerX, ma10Y);
                ma10Started = true;
            } else if (ma10Y > 0 && ma10Started) {
                ma10Path.lineTo(centerX, ma10Y);
            }
            if (candle.ma20 <= 0) {
                continue;
            }
            float ma20Y = priceBottom - (candle.ma20 - trendDetail.low) * pricePerPixel;
            if (ma20Y > 0 && !ma20Started) {
                ma20Path.moveTo(centerX, ma20Y);
                ma20Started = true;
            } else if (ma20Y > 0 && ma20Started) {
                ma20Path.lineTo(centerX, ma20Y);
            }

        }

        // The legend is laid out right to left from the right margin: MA5 first, then MA10 and
        // MA20, each one label width plus 10 px further left. The MA5 slot uses the wider MA10
        // width.
        float ma5X = viewWidth - CHART_MARGIN - maPaint.measureText(" MA10 ") - 10;
        // Font top is negative, so subtracting it puts the legend text just inside the top of the
        // price area.
        float y = priceTop - maPaint.getFontMetrics().top;
        //绘制ma5
        maPaint.setColor(ma5Color);
        canvas.drawPath(ma5Path, maPaint);
        canvas.drawText(" MA5 ", ma5X, y, maPaint);
        //绘制ma10
        maPaint.setColor(ma10Color);
        canvas.drawPath(ma10Path, maPaint);

        float ma10X = ma5X - (maPaint.measureText(" MA10 ") + 10);
        canvas.drawText(" MA10 ", ma10X, y, maPaint);
        //绘制ma20
        maPaint.setColor(ma20Color);
        canvas.drawPath(ma20Path, maPaint);

        float ma20X = ma10X - (maPaint.measureText(" MA20 ") + 10);
        canvas.drawText(" MA20 ", ma20X, y, maPaint);
    }

    /**
     * 绘制价格标签
     *
     * @param canvas
     */
    private void drawPriceLabels(Canvas canvas, TrendDetail trendDetail) {
        // 绘制最高价标签
        float textY = textPaint.getFontMetrics().ascent;
        // The high goes at the top left of the price area, the low near its bottom, and the volume
        // reference (average / 100 with the unit 手) at the top of the volume area.
        String value = formatPrice(trendDetail.high);
        String min = formatPrice(trendDetail.low);
        String volume = KLineUtils.formatVolume(trendDetail.average / 100) + "手";
        canvas.drawText(value, chartLeft + 10, priceTop - textY, textPaint);
        // Adding the negative ascent raises the baseline, so the low label sits inside the price
        // area above priceBottom.
        canvas.drawText(min, chartLeft + 10, priceBottom + textY + 5, textPaint);
        canvas.drawText(volume, chartLeft + 10, volumeTop - textY, textPaint);
    }

    /**
     * 绘制十字光标
     *
     * @param canvas
     */
    private void drawCrossLine(Canvas canvas) {

        // Touches in the side margins draw no cross line and send no data.
        if (!isXInChart(touchX)) {
            return;
        }
        gridPaint.setColor(Color.rgb(136, 136, 136));
        // 获取当前K线在屏幕中的中心X坐标
        float candleCenterX = snapToCandleX(touchX);
        // snapToCandleX returns a position relative to chartLeft, so chartLeft is added back here.
        float x = chartLeft + candleCenterX;
        canvas.drawLine(x, priceTop, x, volumeBottom, gridPaint);


        if (touchChangeListener != null) {
            // entity.date must hold at least eight characters in yyyyMMdd form, which becomes
            // yyyy-MM-dd; shorter strings make substring throw. Each price is colored by its
            // difference to preClose through toColorHex.
            KLineEntity entity = getEntityAt(touchX);
            // 格式化日期时间
            String time = entity.date.substring(0, 4) + "-" + entity.date.substring(4, 6) + "-" + entity.date.substring(6, 8);
            //格式最高
            String high = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(entity.high - entity.preClose), KLineUtils.formatPrice(entity.high));
            //格式开盘
            String open = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(entity.open - entity.preClose), KLineUtils.formatPrice(entity.open));
            //格式最低
            String low = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(entity.low - entity.preClose), KLineUtils.formatPrice(entity.low));
            //格式收盘
            String close = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(entity.close - entity.preClose), KLineUtils.formatPrice(entity.close));
            //涨跌幅
            float f = (entity.close - entity.preClose) / entity.preClose * 100;
            // Change rate in percent: close 11 with preClose 10 gives 10. A preClose of zero gives
            // a non-finite float.
            String rate = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(f), KLineUtils.formatSignedPrice(f) + "%");
            //涨跌
            float rise = entity.close - entity.preClose;
            // The absolute change is colored and signed the same way as the rate.
            String upDown = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(rise), KLineUtils.formatSignedPrice(rise));
            //格式成交额
            String dealAmount = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(0), ChartFormatter.formatNumber(Double.valueOf(entity.amount)));
            //格式成交量
            String dealVolume = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(0), ChartFormatter.formatNumber(Double.valueOf(entity.volume / 100.0)) + "手");
            //格式换手率
            boolean turnoverInvalid = ("" + entity.turnoverRate).equals("NaN");
            // A NaN turnover rate prints as "- -" instead of a number.
            String turnoverRate = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(0),
                    turnoverInvalid ? "- -" : KLineUtils.formatPrice(entity.turnoverRate) + "%");
            //昨收
            String preClose = String.format(Locale.getDefault(), colorTextTemplate, toColorHex(0), KLineUtils.formatPrice(entity.preClose));
            // The first argument fills crossInfoTemplate. The other values are passed one by one
            // so the listener can lay them out itself.
            touchChangeListener.onCrossInfo(String.format(Locale.getDefault(), crossInfoTemplate, time, high, open, low, close, rate), time, close,
                    upDown, rate, open, preClose, dealVolume, dealAmount, high, low, turnoverRate);
        }

    }

    private String toColorHex(float color) {
        // The sign and size of the value are handed to TextColorUtil.colorHex, and a leading # is
        // added so the result fits a font color attribute.
        return "#" + TextColorUtil.colorHex(color);
    }

    /**
     * 格式化价格，保留两位小数
     */
    private String formatPrice(float price) {
        // DecimalFormat "0.00" prints two decimals, so 12.5 becomes "12.50"; if formatting throws,
        // the plain String.valueOf text is kept.
        String value = String.valueOf(price);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        try {
            value = decimalFormat.format(price);
        } catch (Exception ignored) {
        }
        return value;
    }


    /**
     * 绘制加载更多
     */
    private void drawLoadMoreHint(Canvas canvas) {
        // The hint slides right with the pull, capped at 300 px. Its wording changes from pull to
        // release once refreshOffsetX reaches the threshold, and the text size is set back to 20
        // afterwards.
        textPaint.setTextSize(40);
        int textOffsetX = refreshOffsetX;
        if (textOffsetX > LOAD_MORE_THRESHOLD) {
            textOffsetX = (int) LOAD_MORE_THRESHOLD;
        }
        canvas.clipRect(chartLeft, priceTop + 100, chartLeft + chartWidth, priceBottom - 100);
        canvas.save();
        if (refreshing) {
            canvas.drawText("正在加载...", textOffsetX + chartLeft, priceTop + priceHeight / 2, textPaint);
        } else if (refreshOffsetX < LOAD_MORE_THRESHOLD) {
            canvas.drawText("横拉加载更多", textOffsetX + chartLeft, priceTop + priceHeight / 2, textPaint);
        } else {
            canvas.drawText("放开加载更多", textOffsetX + chartLeft, priceTop + priceHeight / 2, textPaint);
        }
        canvas.restore();
        textPaint.setTextSize(20);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a load is pending, every event is swallowed, so the chart cannot move while new
        // rows arrive.
        if (refreshing) {
            return true;
        }
        Logger2.warn("event.ACTION: " + event.getAction());
        // The tracker is created lazily and given every event. On ACTION_DOWN it is cleared after
        // the down event was added, so the velocity is built from the moves that follow.
        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        final float x = event.getX();
        final float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指按下事件
            // The first pointer's id is kept so the fling velocity on ACTION_UP is read for that
            // finger.
            activePointerId = event.getPointerId(0);
            resetVelocityTracker();
            // A new touch stops any running fling so it does not keep scrolling under the finger.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastTouchX = x;
            dragging = true;
            Logger2.debug(LOG_TAG, "mode=DRAG");
            touchMode = MODE_DRAG;
            downX = (int) x;
            downY = (int) y;
            // The cross line appears only if the finger stays within VALUE_MOVE_LIMIT until the
            // long-press timeout.
            this.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
            touchX = x;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {//手指离开屏幕后
            // Velocity is in pixels per second, capped at the system maximum. It is negated so the
            // fling moves the chart the same way a drag would.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
            if (Math.abs(initialVelocity) > minFlingVelocity) {
                flingScroll(-initialVelocity);
            }
            releaseVelocityTracker();
            // The pull check runs before onTouchEnd and does not depend on the long-press state.
            checkLoadMore();
            removeCallbacks(longPressRunnable);
            onTouchEnd();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {//手指在屏幕上移动
            // Moving more than 20 px on either axis from the down point cancels the pending long
            // press; a cross line already shown stays on.
            if (Math.abs(downX - x) > VALUE_MOVE_LIMIT || Math.abs(downY - y) > VALUE_MOVE_LIMIT) {
                removeCallbacks(longPressRunnable);
            }
            touchX = x;
            // With the cross line on, moving only moves the line and does not scroll.
            if (longPressed) {
                invalidate();
            } else if (touchMode == MODE_DRAG) {
                // The step is positive when the finger moves left; setCurrentOffsetX subtracts it,
                // so the chart moves toward newer rows.
                int offsetX = (int) (lastTouchX - x);
                lastTouchX = x;
                setCurrentOffsetX(offsetX);
            } else if (touchMode == MODE_ZOOM) {
                float newDist = pinchDistance(event);
                Logger2.debug(LOG_TAG, "newDist=" + newDist);
                // The zoom changes by 2 px only after the finger distance has changed by more than
                // 50 px, and the baseline then moves to the current distance.
                if (Math.abs(newDist - lastPinchDistance) > 50) {
                    if (newDist - lastPinchDistance > 0)
                        setViewZoom(2);
                    else
                        setViewZoom(-2);
                    lastPinchDistance = pinchDistance(event);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Same cleanup as ACTION_UP but without a fling.
            releaseVelocityTracker();
            checkLoadMore();
            removeCallbacks(longPressRunnable);
            onTouchEnd();
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) ==
                MotionEvent.ACTION_POINTER_UP) {//多指触摸时有一个手指离开屏幕
            // After a finger lifts from a pinch, the mode returns to none, so the remaining finger
            // does not drag until the next ACTION_DOWN.
            if (touchMode == MODE_ZOOM) {
                touchMode = MODE_NONE;
                Logger2.debug(LOG_TAG, "mode=NONE");
            }
            removeCallbacks(longPressRunnable);
            onTouchEnd();
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) ==
                MotionEvent.ACTION_POINTER_DOWN) {//当屏幕上有一个手指按住的状态下，又有另一个手指触摸事件
            lastPinchDistance = pinchDistance(event);
            Logger2.debug(LOG_TAG, "oldDist=" + lastPinchDistance);
            // Zoom mode starts only when the two fingers are more than 10 px apart.
            if (lastPinchDistance > 10) {
                touchMode = MODE_ZOOM;
                Logger2.debug(LOG_TAG, "mode=ZOOM");
            }
            removeCallbacks(longPressRunnable);
            onTouchEnd();
        }
        // Every event is consumed so this view keeps receiving the whole gesture.
        return true;
    }

    private void onTouchEnd() {
        // The listener hears about the end of a touch only when a cross line was shown; the flag
        // is then cleared in all cases.
        if (longPressed && touchChangeListener != null) {
            touchChangeListener.onTouchEnd();
            if (longPressed) {
                invalidate();
            }
        }
        longPressed = false;

    }

    @Override
    public void computeScroll() {
        // Called while the Scroller is animating. The change in its X since the last frame is fed
        // to setCurrentOffsetX, and postInvalidate asks for the next frame.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int nowScrollX = scroller.getCurrX();
        setCurrentOffsetX(nowScrollX - lastScrollX);
        lastScrollX = nowScrollX;
        postInvalidate();
    }

    /**
     * 重置速度追踪器
     */
    private void resetVelocityTracker() {
        // A tracker is reused when one exists, otherwise a new one is taken from the pool.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * 速度跟踪器回收
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // The fling position starts counting from zero again, which computeScroll relies on when
        // it takes its first difference.
        lastScrollX = 0;
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Sets refreshing before notifying, so further scrolls to the oldest end do not request
        // again until prependData clears it.
        refreshing = true;
        if (refreshListener != null && entities != null) {
            refreshListener.onLoadMore(entities.size());
        }
    }

    /**
     * 检查是否应该加载更多
     */
    private void checkLoadMore() {
        // A release with the pull at or beyond 300 px requests older data. setRefreshX(0) then
        // clamps the pull and redraws.
        if (refreshOffsetX >= LOAD_MORE_THRESHOLD) {
            refreshing = true;
            if (refreshListener != null && entities != null) {
                refreshListener.onLoadMore(entities.size());
            }
        }
        setRefreshX(0);
        dragging = false;
    }

    /**
     * 惯性滚动
     *
     * @param velocityX
     */
    private void flingScroll(int velocityX) {
        int maxFlingDistance = (int) chartWidth;
        // The fling runs horizontally only and may travel at most one chart width in either
        // direction.
        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, -maxFlingDistance, maxFlingDistance, 0, 0);
        postInvalidate();
    }

    private float pinchDistance(MotionEvent event) {
        // Straight-line distance between the first two pointers; it is used only on events that
        // carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private boolean isXInChart(float x) {
        // Both chart edges count as inside.
        return !(x < chartLeft || x > chartRight);

    }

    /**
     * 历史数据加载监听器
     */
    public interface RefreshListener {
        /**
         * historyCount is the number of rows already loaded, so the receiver can fetch the page
         * that comes before them.
         */
        void onLoadMore(int historyCount);
    }

    public interface TouchChangeListener {

        void onTouchEnd();

        /**
         * info is the filled crossInfoTemplate; the other strings are the single values, already
         * wrapped in colored font tags by drawCrossLine.
         */
        void onCrossInfo(String info, String time, String close, String upDown, String rate, String open, String preClose, String volume, String amount, String high, String low,
                         String turnoverRate);
    }
}
