/*
 * Draws a scrollable, zoomable candlestick chart with MA5, MA10 and MA20 lines and a volume strip,
 * and reports long-press crosshair details to a listener. setData or prependData store the full
 * series, oldest first, and recompute totalDataWidth. Each onDraw recomputes the layout edges from
 * the view size, cuts the visible window out of the series with buildVisibleData using offsetX and
 * the bar pitch, then paints the grid, candles, MA paths and scale labels. onTouchEvent turns
 * drags and flings (through Scroller and computeScroll) into offsetX changes and pinches into
 * bar-width changes. Scrolling to the oldest end with hasMoreData set marks refreshing and calls
 * RefreshListener; touches are swallowed until prependData or setRefreshing(false) clears it.
 */
package com.welvarel.android.graphic.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.welvarel.android.kline.model.KLineEntity;
import com.welvarel.android.kline.model.TrendDetail;
import com.welvarel.android.log.Logger2;
import com.welvarel.android.log.TextColorUtil;
import com.welvarel.android.util.chart.KLineUtils;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 横屏K线图，支持拖动、缩放和长按显示十字线信息。
 */
public class LandscapeKLineGraphic extends View {

    private static final String TAG = "LandscapeKLineGraphic";
    /**
     * Pull distance in pixels compared with refreshX; checkLoadMoreOnRelease starts a load when
     * refreshX is at or beyond this value.
     */
    private static final float LOAD_MORE_THRESHOLD = 300;// 加载条阈值

    private float thinStroke = 1f;
    private float thickStroke = 2f;

    /**
     * Field initializers run after the View super-constructor returns, so getResources() is usable
     * here.
     */
    private int gridColor = getResources().getColor(R.color.skin_head_stock_grid);

    private int ma5Color = Color.rgb(252, 204, 12);
    private int ma10Color = Color.rgb(15, 172, 246);
    private int ma20Color = Color.rgb(170, 137, 189);

    private int textHintColor = getResources().getColor(R.color.skin_head_stock_texthint);

    private Paint textPaint, framePaint, linePaint, candleBodyPaint, maPaint;

    private Context context;

    /**
     * Recomputed at the top of every onDraw from viewWidth and viewHeight; until the first draw
     * they are zero, so setCurrentOffsetX clamps against a chartWidth of 0.
     */
    private float leftEdge, rightEdge, chartWidth, topEdge, bottom,
            volumeTop, mainBottom, mainHeight;
    private int viewWidth, viewHeight;
    /**
     * Visible slice rebuilt on every draw; getEntityAt reads it, so crosshair lookups match the
     * last painted frame.
     */
    private TrendDetail klineData;
    /**
     * Full series, oldest first: buildVisibleData counts the window back from the end, and
     * prependData puts older batches in front.
     */
    private List<KLineEntity> dataList;
    /**
     * Reference previous close used when the visible window starts at index 0 and no earlier
     * candle exists.
     */
    private float preClose;

    /**
     * Every 20th visible bar, except the first, gets a vertical gridline and a time label in
     * drawCandles.
     */
    private static final int TICK_INTERVAL = 20;
    /**
     * 柱桩最大宽度
     */
    public static final float MAX_BAR_WIDTH = 36;
    /**
     * 当前柱桩宽度默认值
     */
    public static final float DEFAULT_BAR_WIDTH = 12;
    /**
     * 柱桩最小宽度
     */
    public static final float MIN_BAR_WIDTH = 4;
    /**
     * 柱桩间距最大宽度
     */
    public static final float MAX_BAR_GAP = 6;
    /**
     * 柱桩间距最小宽度
     */
    public static final float MIN_BAR_GAP = 2;
    /**
     * 默认间距宽度
     */
    public static final float BAR_SPACING = 4;

    /**
     * Layout constants in pixels. With viewHeight 600, onDraw gives bottom 570, volumeTop 470,
     * mainBottom 405, topEdge 45 and mainHeight 360.
     */
    public static final float PADDING_TOP = 30;
    public static final float TITLE_GAP = 15;
    public static final float VOLUME_HEIGHT = 50;
    public static final float VOLUME_AREA = 100;
    /**
     * MODE_DRAG is set on ACTION_DOWN, MODE_ZOOM on a second finger spread over 10 px, and
     * MODE_NONE when a pointer lifts during a zoom.
     */
    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;// 单指拖动
    static final int MODE_ZOOM = 2;

    /**
     * Pixels scrolled back from the newest bar. At 0 the newest candle sits at the right, and
     * setCurrentOffsetX caps it at totalDataWidth - chartWidth.
     */
    private int offsetX = 0;// 绘制线偏移量
    private float barWidth;// K线柱子的宽度
    private float barGap;// K线之间的空隙宽度
    public boolean scrollEnabled = true;

    private float lastTouchX;
    private int touchMode = MODE_NONE;// 触摸模式
    private float lastSpan;
    /**
     * Set by setData from batch size: a batch under 300 entries means no older data is expected.
     */
    private boolean hasMoreData = false;
    private boolean refreshing;// 控制刷新状态
    private int minFlingVelocity;// 滑动停止的最小速度
    private int maxFlingVelocity;// 最大速度
    private VelocityTracker velocityTracker;// 整个移动过程中的滑动速度
    /**
     * Pointer id captured on ACTION_DOWN and used to read the fling velocity on ACTION_UP.
     */
    private int activePointerId;// 用于多点触控

    private Scroller scroller;// 控制柱状图滑动
    /**
     * Last Scroller X consumed by computeScroll; each frame feeds currX - lastScrollX to
     * setCurrentOffsetX as a delta.
     */
    private int lastScrollX;

    /**
     * Scrollable content width: pitch × (size + 1). With barWidth 12, barGap 4 and 100 entries it
     * is 16 × 101 = 1616 px.
     */
    private int totalDataWidth;

    // 加载更多监听
    public interface RefreshListener {

        /**
         * 加载更多的回调
         *
         * @param currentSize 当前数据的长度
         */
        void onLoadMore(int currentSize);
    }

    private RefreshListener refreshListener;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    NumberFormat percentFormat;

    /**
     * HTML fragment with six %s slots filled in drawCrossInfo with the date, high, open, low,
     * close and percent change.
     */
    private String crossInfoTemplate = "<font color=\"#000000\">%s&nbsp;&nbsp;&nbsp;&nbsp;</font>" +
            "<font color=\"#000000\">高</font>" +
            "&nbsp;&nbsp;%s&nbsp;&nbsp;" +
            "<font color=\"#000000\">开</font>" +
            "&nbsp;&nbsp;%s&nbsp;&nbsp;" +
            "<font color=\"#000000\">低</font>" +
            "&nbsp;&nbsp;%s&nbsp;&nbsp;" +
            "<font color=\"#000000\">收</font>" +
            "&nbsp;&nbsp;%s&nbsp;&nbsp;" +
            "<font color=\"#000000\">涨跌</font>" +
            "&nbsp;&nbsp;%s";
    /**
     * Wraps one value in a font tag; the first slot takes a "#rrggbb"-style string from colorOf.
     */
    private String colorTextTemplate = "<font color=\"%s\">%s</font>";

    public LandscapeKLineGraphic(Context context) {
        super(context);
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);
        init(context);
    }

    public LandscapeKLineGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        init(context);
    }

    public LandscapeKLineGraphic(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        init(context);
    }

    private void init(Context ctx) {
        context = ctx;
        // Percent format with up to two and at least zero fraction digits.
        percentFormat = NumberFormat.getPercentInstance();
        // 设置格式中小数部分允许的最大位数
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setMinimumFractionDigits(0);

        // 柱状图柱子的宽度和间距
        barWidth = DEFAULT_BAR_WIDTH;
        // Pitch starts at 12 + 4 = 16 px per bar; setViewZoom changes both parts later.
        barGap = BAR_SPACING;

        // 参考坐标数字
        textPaint = new Paint();
        textPaint.setColor(textHintColor);
        textPaint.setTextSize(20);

        // 绘制九宫格
        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(thinStroke);

        // 绘制影线
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(thickStroke);

        maPaint = new Paint();
        maPaint.setAntiAlias(true);
        maPaint.setStyle(Paint.Style.STROKE);
        maPaint.setTextSize(20);
        maPaint.setStrokeWidth(thickStroke);

        candleBodyPaint = new Paint();
        candleBodyPaint.setAntiAlias(true);
        candleBodyPaint.setStyle(Paint.Style.STROKE);
        // Only an initial width; drawCandles resets the stroke to barWidth before each body, so
        // zoom changes take effect.
        candleBodyPaint.setStrokeWidth(barWidth + thickStroke);

        // 画布按照数据缓慢滑动
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Posted on ACTION_DOWN after the long-press timeout and removed on a move past 20 px, up,
        // cancel or any pointer change; when it runs, onDraw adds the crosshair.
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
        // Takes the raw spec sizes whatever the mode, so an AT_MOST spec yields its upper bound as
        // the view size.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Returns null for a null or empty series so onDraw shows the no-data text. Example:
     * chartWidth 960 and pitch 16 give count 60; offsetX 320 skips 20 bars; with 200 entries the
     * start is 200 - 20 - 60 = 120, so indices 120..179 are shown and entry 119's close becomes
     * the reference.
     */
    private TrendDetail buildVisibleData() {
        TrendDetail result;
        if (dataList != null && dataList.size() > 0) {
            List<KLineEntity> temp = new ArrayList<KLineEntity>();
            int count = (int) (chartWidth / (barWidth + barGap));// 柱子能显示的数量
            int startPosition = (int) (offsetX / (barWidth + barGap));// 获得开始位置
            startPosition = dataList.size() - startPosition - count;
            // When the offset reaches past the oldest data the window is pinned to index 0 and
            // preClose stays the reference.
            if (startPosition < 0) {
                startPosition = 0;
            }

            float tempPreclose = preClose;
            if (startPosition != 0 && startPosition <= dataList.size()) {
                tempPreclose = dataList.get(startPosition - 1).close;
            }

            // The bound check stops at the list end, so a short series yields fewer than count
            // entries while count is still passed to KLineUtils.
            for (int i = startPosition; i < startPosition + count; i++) {
                if (i < dataList.size()) {
                    temp.add(dataList.get(i));
                }
            }
            result = KLineUtils.buildKLineData(temp, count, tempPreclose);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * The list is stored by reference and its size is read before any null check, so callers pass
     * a non-null list. offsetX returns to 0 so the newest bars show.
     */
    public void setData(List<KLineEntity> dataList, float preClose) {
        this.dataList = dataList;
        this.preClose = preClose;
        loading = false;
        // 300 is the batch size that signals more history; a shorter batch ends paging.
        if (dataList.size() < 300) {
            hasMoreData = false;
        } else {
            hasMoreData = true;
        }
        offsetX = 0;
        if (this.dataList != null) {
            totalDataWidth = (int) ((barWidth + barGap) * (this.dataList.size() + 1));
            Logger2.verbose("totalDataWidth: " + totalDataWidth);
        }
        invalidate();
    }


    /**
     * Appends the current series onto the incoming older batch and keeps that list, so the
     * caller's list must be mutable. offsetX is left unchanged, so the view keeps its distance
     * from the newest end and the same bars stay in place with older ones added to the left.
     * Clears loading and refreshing, which re-enables touch handling.
     */
    public void prependData(List<KLineEntity> dataList, float preClose) {

        // Only clears hasMoreData; a full batch leaves the existing flag as it was.
        if (dataList.size() < 300) {
            hasMoreData = false;
        }

        dataList.addAll(this.dataList);
        this.dataList = dataList;
        this.preClose = preClose;
        loading = false;
        refreshing = false;
        refreshX = 0;

        totalDataWidth = (int) ((barWidth + barGap) * (this.dataList.size() + 1));
        Logger2.verbose("totalDataWidth: " + totalDataWidth);

        invalidate();
    }

    /**
     * A positive moveX (finger moved left) lowers offsetX toward the newest bars: offsetX 100 with
     * moveX 30 becomes 70. Only the in-range branch invalidates; at either clamp the frame is left
     * as it was.
     */
    public void setCurrentOffsetX(int moveX) {
        offsetX -= moveX;
        Logger2.verbose("currentOffsetX: " + offsetX);
        if (offsetX < 0) {
            offsetX = 0;
        } else if (offsetX >= (totalDataWidth - chartWidth)) {
            // Setting refreshing inside requestLoadMore stops further calls at the limit from
            // requesting again until prependData or setRefreshing clears it.
            if (hasMoreData && !refreshing) {
                requestLoadMore();
            }
            offsetX = (int) (totalDataWidth - chartWidth);
        } else {
            invalidate();
        }
    }

    /**
     * Horizontal pull distance for load-more, lowered by setRefreshX and capped at 320.
     */
    private int refreshX;

    public void setRefreshX(int x) {
        this.refreshX -= x;
        Logger2.verbose("mRefreshX: " + refreshX);
        if (refreshX > 320) {
            refreshX = 320;
        }
        invalidate();
    }

    /**
     * Called with ±2 per pinch step. The bar width is clamped to 4..36; while it is under 12 the
     * gap moves by the same step, clamped to 2..6. Example: 12/4 with -2 becomes 10/2, then 8/2;
     * growing back from 8/2 gives 10/4, then 12/4.
     */
    public void setViewZoom(float dis) {
        barWidth += dis;
        if (barWidth < MIN_BAR_WIDTH) {
            barWidth = MIN_BAR_WIDTH;
        } else if (barWidth > MAX_BAR_WIDTH) {
            barWidth = MAX_BAR_WIDTH;
        }
        if (DEFAULT_BAR_WIDTH > barWidth && barWidth >= MIN_BAR_WIDTH) {
            barGap += dis;
            if (barGap < MIN_BAR_GAP) {
                barGap = MIN_BAR_GAP;
            } else if (barGap > MAX_BAR_GAP) {
                barGap = MAX_BAR_GAP;
            }
        }
        // The content width is recomputed so the offset clamp and load trigger follow the new
        // pitch.
        if (dataList != null) {
            totalDataWidth = (int) ((barWidth + barGap) * (this.dataList.size() + 1));
            Logger2.verbose("totalDataWidth: " + totalDataWidth);
        }
        invalidate();
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * When true, onDraw shows only the loading text; setData and prependData clear it.
     */
    private boolean loading;

    public void setLoading(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    /**
     * Layout is computed before buildVisibleData because the window size depends on chartWidth;
     * the crosshair is drawn last so it sits on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        leftEdge = 30;
        rightEdge = viewWidth - 30;
        chartWidth = rightEdge - leftEdge;
        topEdge = PADDING_TOP + TITLE_GAP;
        bottom = viewHeight - PADDING_TOP;
        mainBottom = bottom - TITLE_GAP - VOLUME_HEIGHT - VOLUME_AREA;
        volumeTop = bottom - VOLUME_AREA;
        mainHeight = mainBottom - topEdge;
        Logger2.verbose("mKLineViewWidth: " + chartWidth);
        // 载入绘制的点
        klineData = buildVisibleData();

        // Loading wins over data: a loading view never shows the chart even when data is present.
        if (loading) {
            drawLoading(canvas);
        } else if (klineData == null || klineData.count == 0) {
            drawNoData(canvas);
        } else {
            drawGrid(canvas);
            drawCandles(canvas, klineData);
            drawMaLines(canvas, klineData);
            drawPriceLabels(canvas, klineData);
            if (refreshing) {// 放到最上
                // The 40 px size stays on the shared paint; drawCandles sets 20 again on the next
                // frame before any label is drawn.
                textPaint.setTextSize(40);
                canvas.drawText("正在加载...", leftEdge + chartWidth / 2, topEdge + mainHeight / 2, textPaint);
            }
            if (longPressed) {
                drawCrossInfo(canvas);
            }
        }

    }

    private void drawNoData(Canvas canvas) {
        final String str = context.getString(R.string.no_data_now);
        textPaint.setTextSize(40);
        float strWidth = textPaint.measureText(str);
        // Centers horizontally; ascent is negative, so (viewHeight - ascent) / 2 puts the baseline
        // half a text height below the middle.
        float x = (viewWidth - strWidth) / 2;
        float heightCenter = (viewHeight - textPaint.getFontMetrics().ascent) / 2;
        canvas.drawText(str, x, heightCenter, textPaint);
    }

    private void drawLoading(Canvas canvas) {
        final String str = context.getString(R.string.loading_label);
        textPaint.setTextSize(40);
        float strWidth = textPaint.measureText(str);
        float x = (viewWidth - strWidth) / 2;
        float heightCenter = (viewHeight - textPaint.getFontMetrics().ascent) / 2;
        canvas.drawText(str, x, heightCenter, textPaint);
    }

    /**
     * The local bottom shadows the field: it is viewHeight - 180, which lies 15 px below
     * mainBottom, so the outer frame encloses the price area plus that margin.
     */
    private void drawGrid(Canvas canvas) {
        float bottom = viewHeight - VOLUME_HEIGHT - VOLUME_AREA - PADDING_TOP;
        framePaint.setColor(gridColor);

        // K线区域边框
        canvas.drawLine(leftEdge, PADDING_TOP, rightEdge, PADDING_TOP, framePaint);
        canvas.drawLine(rightEdge, PADDING_TOP, rightEdge, bottom, framePaint);
        canvas.drawLine(rightEdge, bottom, leftEdge, bottom, framePaint);
        canvas.drawLine(leftEdge, bottom, leftEdge, PADDING_TOP, framePaint);

        // Splits the price area into four equal rows; lines are drawn at the top, bottom and 1/4,
        // 1/2 and 3/4 of the height.
        float cellHeight = (mainBottom - topEdge) / 4;

        // 横线
        canvas.drawLine(leftEdge, topEdge, rightEdge, topEdge, framePaint);// 最上面那根
        canvas.drawLine(leftEdge, mainBottom, rightEdge, mainBottom, framePaint);// 最下面那根

        canvas.drawLine(leftEdge, topEdge + cellHeight, rightEdge, topEdge + cellHeight,
                framePaint);
        canvas.drawLine(leftEdge, topEdge + cellHeight * 2, rightEdge, topEdge
                + (cellHeight * 2), framePaint);
        canvas.drawLine(leftEdge, mainBottom - cellHeight, rightEdge, mainBottom
                - cellHeight, framePaint);// 1/4k线那根

        // 交易量
        canvas.drawLine(leftEdge, volumeTop, rightEdge, volumeTop, framePaint);

        // 交易量区域边框
        canvas.drawLine(rightEdge, volumeTop, rightEdge, viewHeight - PADDING_TOP, framePaint);
        canvas.drawLine(rightEdge, viewHeight - PADDING_TOP, leftEdge, viewHeight - PADDING_TOP,
                framePaint);
        canvas.drawLine(leftEdge, viewHeight - PADDING_TOP, leftEdge, volumeTop, framePaint);
    }

    /**
     * Draw candle and paint volume.
     */
    private void drawCandles(Canvas canvas, TrendDetail result) {
        // Pixels per price unit: mainHeight 360 with high 12 and low 10 gives 180, so price 11
        // maps to mainBottom - 180.
        float heightRatio = (mainHeight) / (result.high - result.low);
        int red = CommonUtils.getThemeColor(context, R.color.cailianshe_new_red, R.color.cailianshe_new_red_white);
        int green = CommonUtils.getThemeColor(context, R.color.cailianshe_new_green, R.color.cailianshe_new_green_white);

        for (int i = 0; i < result.points.size(); i++) {

            KLineEntity k = result.points.get(i);
            float left = leftEdge + i * (barWidth + barGap);

            float x = left + barWidth / 2;// x坐标

            // Volume is scaled against result.average: a volume equal to the average fills the 100
            // px volume area, half of it fills 50 px, and larger values reach above volumeTop.
            float vTop = bottom - k.volume / result.average * (bottom - volumeTop);// 成交量柱顶部

            String time = result.labels.get(i).label;

            textPaint.setTextSize(20);
            float wordLen = textPaint.measureText(time);
            // Time labels sit 65 px below mainBottom, lifted by the font ascent.
            float fontTop = textPaint.getFontMetrics().ascent + mainBottom + 65;

            // 画纵线，设置横轴Label
            if (i % TICK_INTERVAL == 0 && i != 0) {
                linePaint.setColor(gridColor);
                canvas.drawLine(x, topEdge - TITLE_GAP, x, mainBottom
                        + TITLE_GAP, framePaint);
                canvas.drawLine(x, volumeTop, x, bottom, framePaint);

                if (i == result.count - 1) {
                    canvas.drawText(time, x - wordLen, fontTop, textPaint);
                } else {
                    // 这边时间label修改
                    if (i % 10 == 0) {
                        canvas.drawText(time, x - wordLen / 2, fontTop,
                                textPaint);
                    }
                }

            }

            // 涨跌不一致，需要区分开来
            float open = k.close;
            float close = k.open;
            if (open == close && open > 0) {
                if (close < k.preClose) {
                    close += 0.01;
                } else {
                    open += 0.01;
                }
            }

            float highFixed, lowFixed;
            // highFixed is always the smaller y, the upper edge of the body on screen.
            if (open > close) {
                highFixed = mainBottom - (open - result.low) * heightRatio;
                lowFixed = mainBottom - (close - result.low) * heightRatio;
            } else {
                highFixed = mainBottom - (close - result.low) * heightRatio;
                lowFixed = mainBottom - (open - result.low) * heightRatio;

            }

            float highBorder = mainBottom - (k.high - result.low) * heightRatio;// 高线上边框
            float lowBorder = mainBottom - (k.low - result.low) * heightRatio;// 高线下边框

            // 画实体涨跌
            if (open > close) {// 涨
                linePaint.setColor(red);
                canvas.drawLine(x, highBorder, x, lowBorder, linePaint);// 高点-低点

                candleBodyPaint.setColor(red);
                // The stroke width equals barWidth, so one vertical line paints a body barWidth
                // wide centered on x; the same paint draws the volume bar.
                candleBodyPaint.setStrokeWidth(barWidth);
                canvas.drawLine(x, highFixed, x, lowFixed, candleBodyPaint);// 开收之间
                canvas.drawLine(x, vTop, x, bottom, candleBodyPaint);// 交易量
            } else {

                linePaint.setColor(green);
                canvas.drawLine(x, highBorder, x, lowBorder, linePaint);// 高点-低点

                candleBodyPaint.setColor(green);
                candleBodyPaint.setStrokeWidth(barWidth);
                canvas.drawLine(x, highFixed, x, lowFixed, candleBodyPaint);// 开收之间
                canvas.drawLine(x, vTop, x, bottom, candleBodyPaint);// 交易量
            }
        }

    }

    /**
     * Draw MA lines.
     */
    private void drawMaLines(Canvas canvas, TrendDetail result) {
        KLineEntity k;

        Path path5 = new Path();
        Path path10 = new Path();
        Path path20 = new Path();

        boolean ma5Started = false;
        boolean ma10Started = false;
        boolean ma20Started = false;

        // Path points are added in bar order; each path starts with moveTo at its first positive y
        // and then joins later points with lineTo.
        for (int i = 0; i < result.count; i++) {

            k = result.points.get(i);

            float heightRatio = mainHeight / (result.high - result.low);
            float x = leftEdge + i * (barWidth + barGap) + barWidth / 2;

            // 计算每条MA线的路径
            if (!(k.ma5 <= 0)) {
                float ma5y = mainBottom - ((k.ma5 - result.low) * heightRatio);
                // Points whose y is 0 or above the view top are skipped, and the path joins
                // straight across the gap.
                if (ma5y > 0 && !ma5Started) {
                    path5.moveTo(x, ma5y);
                    ma5Started = true;
                } else if (ma5y > 0 && ma5Started) {
                    path5.lineTo(x, ma5y);
                }
            } else {
                continue;
            }

            if (!(k.ma10 <= 0)) {
                float ma10y = mainBottom - ((k.ma10 - result.low) * heightRatio);
                if (ma10y > 0 && !ma10Started) {
                    path10.moveTo(x, ma10y);
                    ma10Started = true;
                } else if (ma10y > 0 && ma10Started) {
                    path10.lineTo(x, ma10y);
                }
            } else {
                continue;
            }

            if (!(k.ma20 <= 0)) {
                float ma20y = mainBottom - ((k.ma20 - result.low) * heightRatio);
                if (ma20y > 0 && !ma20Started) {
                    path20.moveTo(x, ma20y);
                    ma20Started = true;
                } else if (ma20y > 0 && ma20Started) {
                    path20.lineTo(x, ma20y);
                }
            }

        }

        float maLabelWidth;
        // top is negative, so topEdge - top puts the top of the label text on topEdge.
        float fontTop = maPaint.getFontMetrics().top;
        float y = topEdge - fontTop;
        // Labels are laid out right to left: MA5 nearest the right edge, then MA10 and MA20, each
        // shifted by its measured width plus 10 px.
        float x = rightEdge - maPaint.measureText(" MA10 ") - 10;

        // 绘制
        maPaint.setColor(ma5Color);
        canvas.drawPath(path5, maPaint);
        canvas.drawText(" MA5 ", x, y, maPaint);

        maLabelWidth = maPaint.measureText(" MA10 ") + 10;
        x = x - maLabelWidth;
        maPaint.setColor(ma10Color);
        canvas.drawPath(path10, maPaint);
        canvas.drawText(" MA10 ", x, y, maPaint);

        maLabelWidth = maPaint.measureText(" MA20 ") + 10;
        x = x - maLabelWidth;
        maPaint.setColor(ma20Color);
        canvas.drawPath(path20, maPaint);
        canvas.drawText(" MA20 ", x, y, maPaint);

    }

    /**
     * Draw the price and volume scale labels.
     */
    private void drawPriceLabels(Canvas canvas, TrendDetail result) {
        float ascent = textPaint.getFontMetrics().ascent;
        String priceText = formatPrice(result.high);
        String entityText = formatPrice(result.low);
        // The volume label shows average / 100 with the 手 suffix; at this value a bar fills the
        // volume area in drawCandles.
        String volText = KLineUtils.formatVolume(result.average / 100) + "手";
        // 最高价
        canvas.drawText(priceText, leftEdge + 10, topEdge - ascent, textPaint);
        // 最低价
        canvas.drawText(entityText, leftEdge + 10, mainBottom + ascent + 5,
                textPaint);
        //最高Volume
        canvas.drawText(volText, leftEdge + 10, volumeTop - ascent, textPaint);
    }

    private Runnable longPressRunnable;
    private boolean longPressed;
    private int downX, downY;

    /**
     * Last touch X, used to place the crosshair and to pick the entity it describes.
     */
    private float crossX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // While a load is pending every touch is consumed and ignored, so no scroll can change the
        // offset before prependData arrives.
        if (refreshing) {
            return true;
        }
        Logger2.warn("event.ACTION: " + event.getAction());
        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下
            // The fling on ACTION_UP is read from this pointer's velocity; the tracker is cleared
            // so earlier gestures don't count.
            activePointerId = event.getPointerId(0);
            resetVelocityTracker();
            // A new touch stops any running fling so the chart holds under the finger.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastTouchX = x;
            touchDragging = true;
            Logger2.debug(TAG, "mode=DRAG");
            touchMode = MODE_DRAG;
            downX = (int) x;
            downY = (int) y;
            postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
            crossX = x;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {// 离开
            // Velocity in pixels per second, capped at the system maximum; it is negated for the
            // fling so a rightward swipe keeps moving the view toward older bars, as a drag does.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int initialVelocity = (int) velocityTracker.getXVelocity(activePointerId);
            if (Math.abs(initialVelocity) > minFlingVelocity) {
                fling(-initialVelocity);// 执行滑动
            }
            recycleVelocityTracker();
            checkLoadMoreOnRelease();
            removeCallbacks(longPressRunnable);
            endLongPress();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 移动
            // Moving more than 20 px in either axis cancels the pending long press; once the press
            // has fired, moves only update crossX and redraw.
            if (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20) {
                // 当移动的时候就移除长按
                removeCallbacks(longPressRunnable);
            }
            crossX = x;

            if (longPressed) {
                invalidate();
            } else if (touchMode == MODE_DRAG) {
                // lastTouchX - x is positive when the finger moves left, which setCurrentOffsetX
                // turns into a move toward newer bars.
                int dx = (int) (lastTouchX - x);// 移动的距离
                lastTouchX = x;
                setCurrentOffsetX(dx);
            } else if (touchMode == MODE_ZOOM) {
                float newDist = spanBetweenPointers(event);
                Logger2.debug(TAG, "newDist=" + newDist);
                // Each 50 px change in finger span steps the bar width by ±2; lastSpan is reset
                // after each step so a wider pinch gives several steps.
                if (Math.abs(newDist - lastSpan) > 50) {
                    if (newDist - lastSpan > 0) {
                        setViewZoom(BAR_SPACING / 2);
                    } else {
                        setViewZoom(-BAR_SPACING / 2);
                    }
                    lastSpan = spanBetweenPointers(event);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {// 取消
            recycleVelocityTracker();// 回收移动速度
            checkLoadMoreOnRelease();
            removeCallbacks(longPressRunnable);
            endLongPress();
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {// 多点抬起
            // Leaving zoom mode here means the remaining finger does not drag until the next
            // ACTION_DOWN sets MODE_DRAG.
            if (touchMode == MODE_ZOOM) {
                touchMode = MODE_NONE;
                Logger2.debug(TAG, "mode=NONE");

            }
            removeCallbacks(longPressRunnable);
            endLongPress();
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {// 多点触屏
            lastSpan = spanBetweenPointers(event);
            Logger2.debug(TAG, "oldDist=" + lastSpan);

            // A span of 10 px or less is too small to enter zoom mode, and the gesture stays in
            // drag mode.
            if (lastSpan > 10.0f) {
                touchMode = MODE_ZOOM;
                Logger2.debug(TAG, "mode=ZOOM");
            }
            removeCallbacks(longPressRunnable);
            endLongPress();
        }
        return true;
    }

    /**
     * The listener hears onLongPressEnd only when a long press was active and a listener is set;
     * longPressed is cleared in every case.
     */
    private void endLongPress() {
        if (longPressed && touchChangeListener != null) {
            touchChangeListener.onLongPressEnd();
            if (longPressed) {
                invalidate();
            }
        }
        longPressed = false;
    }

    @Override
    public void computeScroll() {
        // 先判断mScroller滚动是否完成
        if (scroller.computeScrollOffset()) {
            // 根据滚动位置更新偏移量
            int currX = scroller.getCurrX();
            setCurrentOffsetX(currX - lastScrollX);
            lastScrollX = currX;
            //必须调用该方法，否则不一定能看到滚动效果
            postInvalidate();
        }
    }

    private void resetVelocityTracker() {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Returns the tracker to the system pool and resets lastScrollX to 0 so the next fling's first
     * delta is measured from 0.
     */
    private void recycleVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        lastScrollX = 0;
    }

    /**
     * 长按时显示十字线的文字信息
     */
    private void drawCrossInfo(Canvas canvas) {
        // Touches outside the chart's left or right edge draw no crosshair.
        if (!isInChartRange(crossX)) {
            return;
        }
        // 绘制十字线竖线
        framePaint.setColor(Color.rgb(136, 136, 136));
        // snapToColumn returns an offset from leftEdge, which is added back when drawing.
        float x = snapToColumn(crossX);
        canvas.drawLine(x + leftEdge, topEdge, x + leftEdge, bottom,
                framePaint);
        // Without a listener only the vertical line is drawn; the text values are built only to be
        // passed to it.
        if (touchChangeListener == null) {
            return;
        }
        KLineEntity entity = getEntityAt(crossX);
        // entity.date is read as at least eight characters, joined with hyphens after the fourth
        // and sixth.
        final String date = entity.date.substring(0, 4) + "-" + entity.date.substring(4, 6) + "-"
                + entity.date.substring(6, 8);
        final String high = String.format(Locale.getDefault(), colorTextTemplate,
                colorOf(entity.high - entity.preClose), KLineUtils.formatPrice(entity.high));
        final String open = String.format(Locale.getDefault(), colorTextTemplate,
                colorOf(entity.open - entity.preClose), KLineUtils.formatPrice(entity.open));
        final String low = String.format(Locale.getDefault(), colorTextTemplate,
                colorOf(entity.low - entity.preClose), KLineUtils.formatPrice(entity.low));
        final String close = String.format(Locale.getDefault(), colorTextTemplate,
                colorOf(entity.close - entity.preClose), KLineUtils.formatPrice(entity.close));
        //新加涨幅和涨幅百分比
        final float per = (entity.close - entity.preClose) / entity.preClose * 100;
        final String perStr = String.format(Locale.getDefault(), colorTextTemplate,
                colorOf(per), KLineUtils.formatSignedPrice(per) + "%");
        final float changeAmplitude = entity.close - entity.preClose;
        final String ChangeAmplitudeStr = String.format(Locale.getDefault(), colorTextTemplate,
                colorOf(changeAmplitude), KLineUtils.formatSignedPrice(changeAmplitude));
        final String chg = String.format(Locale.getDefault(), colorTextTemplate,
                colorOf(0f), ChartFormatter.formatVolume(Double.valueOf(entity.amount)));
        final String volume = String.format(Locale.getDefault(), colorTextTemplate,
                colorOf(0f), ChartFormatter.formatVolume(Double.valueOf(entity.volume / 100.0)) + "手");
        // NaN is detected by its string form and shown as "- -"; other rates get a percent sign.
        String turnover = ("" + entity.turnoverRate).equals("NaN") ? "- -" : KLineUtils.formatPrice(entity.turnoverRate) + "%";
        final String aveStr = String.format(Locale.getDefault(), colorTextTemplate, colorOf(0f), turnover);
        final String avePrice = String.format(Locale.getDefault(), colorTextTemplate, colorOf(0f), KLineUtils.formatPrice(entity.preClose));
        final String info = String.format(Locale.getDefault(), crossInfoTemplate, date, high, open, low, close, perStr);
        // Besides the assembled HTML line, each part is passed separately so the listener can lay
        // the values out on its own.
        touchChangeListener.onCrossInfo(info, date, close, ChangeAmplitudeStr, perStr, open, avePrice, volume, chg, high, low, aveStr);
    }

    public interface TouchChangeListener {
        void onLongPressEnd();

        void onCrossInfo(String info, String date, String close, String ChangeAmplitudeStr, String perStr,
                         String open, String avePrice, String volume, String chg, String high, String low, String aveStr);
    }

    public void setTouchChangeListener(TouchChangeListener listener) {
        touchChangeListener = listener;
    }

    private TouchChangeListener touchChangeListener;

    private String colorOf(float changeRate) {
        // TextColorUtil chooses the hex color from the value passed; zero is used for fields with
        // no rise or fall.
        return "#" + TextColorUtil.colorHex(changeRate);
    }

    /**
     * 绘制加载更多提示
     */
    private void drawLoadMore(Canvas canvas) {

        textPaint.setTextSize(40);
        int refreshX = this.refreshX;
        if (refreshX > LOAD_MORE_THRESHOLD) {
            refreshX = 300;
        }
        canvas.clipRect(leftEdge, topEdge + 100, leftEdge + chartWidth, mainBottom - 100);
        canvas.save();

        if (refreshing) {
            canvas.drawText("正在加载...", refreshX + leftEdge, topEdge + mainHeight / 2, textPaint);
        } else {
            if (this.refreshX < LOAD_MORE_THRESHOLD) {
                canvas.drawText("横拉加载更多", refreshX + leftEdge, topEdge + mainHeight / 2, textPaint);
            } else {
                canvas.drawText("放开加载更多", refreshX + leftEdge, topEdge + mainHeight / 2, textPaint);
            }
        }
        canvas.restore();
        textPaint.setTextSize(20);
    }

    // 滑到最左端时请求加载更多
    private void requestLoadMore() {
        // refreshing is set before the callback so repeated offset updates at the limit do not
        // request again; the current size tells the listener how much is loaded.
        refreshing = true;
        if (refreshListener != null && dataList != null) {
            refreshListener.onLoadMore(this.dataList.size());
        }
    }

    private void checkLoadMoreOnRelease() {
        // A pull at or past the threshold on release starts a load the same way requestLoadMore
        // does.
        if (refreshX >= LOAD_MORE_THRESHOLD) {
            refreshing = true;
            if (refreshListener != null && dataList != null) {
                refreshListener.onLoadMore(this.dataList.size());

            }
        }
        setRefreshX(0);// 初始化位置
        touchDragging = false;
    }

    private boolean touchDragging;

    private void fling(int velocityX) {
        int maxX = (int) chartWidth;
        // The fling starts at the view's scroll position and may travel at most one chart width
        // either way; computeScroll turns its movement into offset deltas.
        scroller.fling(getScrollX(), getScrollY(), velocityX, 0, -maxX, maxX, 0, 0);
        postInvalidate();
    }

    /**
     * Measure distance between the two touch event pointers.
     */
    private float spanBetweenPointers(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; the event must carry at least two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // x对齐到所在柱子的中心
    public float snapToColumn(float x) {
        // Floors the touch into a bar slot and returns that bar's center relative to leftEdge:
        // leftEdge 30, pitch 16 and x 100 give slot 4 and 4 × 16 + 6 = 70.
        int position = (int) ((x - leftEdge) / (this.barWidth + this.barGap));
        return position * (this.barWidth + this.barGap) + this.barWidth / 2;
    }

    // x是否在图表范围内
    private boolean isInChartRange(float x) {
        return !(x < leftEdge || x > rightEdge);
    }

    public KLineEntity getEntityAt(float x) {
        // Uses the same slot formula as snapToColumn, so the line and the entity match; a slot
        // past the last visible entry falls back to the last one.
        final int position = (int) ((x - leftEdge) / (this.barWidth + this.barGap));
        Logger2.verbose("getCrossEntity-pointX: " + x + " position: " + position + " total: " + klineData.points.size());
        final int safeIx = position >= klineData.points.size() ? klineData.points.size() - 1 : position;
        return klineData.points.get(safeIx);
    }

    /**
     * Two decimals with "0.00", so 12.5 becomes "12.50"; if formatting throws, the plain
     * String.valueOf text is returned.
     */
    private String formatPrice(float price) {
        String dispValue = String.valueOf(price);
        DecimalFormat df = new DecimalFormat("0.00");
        double tempDouble = price;
        try {
            dispValue = df.format(tempDouble);
        } catch (Exception e) {
        }

        return dispValue;
    }
}
