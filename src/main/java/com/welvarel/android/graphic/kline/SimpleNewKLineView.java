/*
 * Draws a candlestick chart with a price area, a volume strip under it and three dashed
 * moving-average lines, all from one TrendDetail that comes from setKLineData or from a
 * DataProvider. Each onDraw calls drawGrid first, which works out the chart bounds and grid height
 * from the measured size and stores them in fields. drawCandles then sets candleStep and the price
 * scale, and drawMaLines reuses those fields, so the three draw calls must run in that order. When
 * touchEnabled is set, a one-finger drag turns horizontal movement into an offset for the
 * provider. Releasing that finger starts a Scroller fling that computeScroll keeps feeding to the
 * provider, and a two-finger pinch changes the candle width within its two limits.
 */
package com.welvarel.android.graphic.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.welvarel.android.kline.model.KLineEntity;
import com.welvarel.android.kline.model.TimeTick;
import com.welvarel.android.kline.model.TrendDetail;
import com.welvarel.android.log.Logger2;

public class SimpleNewKLineView extends View implements KLineCrossView.CrossDataProvider {
    /**
     * Limits for candleWidth, which zoomBy clamps to and initPaints starts at the minimum of.
     */
    public static final float MIN_BAR_WIDTH  = 12f;
    public static final float MAX_BAR_WIDTH  = 36f;

    public static final float DEFAULT_STROKE_WIDTH = 4f;

    // 坐标轴和网格起点位置偏移比例
    public static final float AXIS_MARGIN_RATIO = 0.02f;

    // 网格：上、中、下
    public static final float GRID_TOP_RATIO = 0.1f;
    public static final float GRID_MID_RATIO = 0.15f;
    public static final float GRID_BOTTOM_RATIO = 0.1f;

    /**
     * When false, onTouchEvent skips all gesture handling but still returns true, so events are
     * consumed without effect.
     */
    public boolean touchEnabled = false;

    /**
     * touchMode becomes DRAG on the first finger down and ZOOM only when a second finger lands
     * more than 10px away. Any finger up resets it to NONE.
     */
    static final int MODE_NONE = 0;

    static final int MODE_DRAG = 1;

    static final int MODE_ZOOM = 2;

    private static final String LOG_TAG = "SimpleKLineViewTouch";

    private Paint risePaint, fallPaint, wickPaint, gridPaint, maPaint;
    private Paint labelPaint, axisPaint;

    private int riseColor = 0xffff0000;
    private int fallColor = Color.parseColor("#249500");

    private int backgroundColor = Color.rgb(33, 23, 35);

    private int blackColor = Color.rgb(0, 0, 0);

    private int shadowColor = Color.rgb(0, 0, 0);
    private int gridColor = Color.rgb(45, 57, 69);
    private int textColor = Color.rgb(255, 255, 255);

    /** K线宽度 */
    private float candleWidth;

    /** K线定点之间的距离（横向） */
    private float candleStep;

    private float gridHeight;

    /** 左边Y轴坐标 */
    private float chartLeft;

    /** 右边Y轴坐标 */
    private float chartRight;

    /** 价格区域底部Y坐标 */
    private float gridMidY;

    /** 顶部Y坐标 */
    private float gridTopY;

    /** 成交量上边Y坐标 */
    private float volumeTopY;

    /** 成交量底部Y坐标 */
    private float chartBottomY;

    /**
     * Horizontal width from chartLeft to chartRight, set in drawGrid and used to place the time
     * labels.
     */
    private float chartSpan;

    /**
     * Extra width added to the starting candle stroke; it is also the full stroke width of every
     * wick.
     */
    private float strokeDelta = 1f;

    private TrendDetail trendDetail;

    /**
     * Finger spacing at the previous zoom step, updated after each move so zoomBy receives only
     * the change since then.
     */
    private float startFingerDistance;

    private int touchMode = MODE_NONE;

    private PointF lastTouchPoint = new PointF();

    public SimpleNewKLineView(Context context) {
        super(context);
        initPaints();
    }

    public SimpleNewKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SimpleNewKLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * All three constructors call this, and it also creates the scroller that touch release and
     * computeScroll depend on. The candle stroke widths set here are overwritten per candle in
     * drawCandles.
     */
    private void initPaints() {
        candleWidth = MIN_BAR_WIDTH;

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setTextSize(20);
        gridPaint.setColor(gridColor);

        risePaint = new Paint();
        risePaint.setAntiAlias(true);
        risePaint.setStyle(Paint.Style.STROKE);
        risePaint.setColor(riseColor);
        risePaint.setStrokeWidth(candleWidth + strokeDelta);

        fallPaint = new Paint();
        fallPaint.setAntiAlias(true);
        fallPaint.setStyle(Paint.Style.STROKE);
        fallPaint.setColor(fallColor);
        fallPaint.setStrokeWidth(candleWidth + strokeDelta);

        wickPaint = new Paint();
        wickPaint.setAntiAlias(true);
        wickPaint.setStyle(Paint.Style.STROKE);
        wickPaint.setStrokeWidth(strokeDelta);

        maPaint = new Paint();
        maPaint.setAntiAlias(true);
        maPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10px drawn, 10px skipped, starting with no phase offset.
        DashPathEffect effects = new DashPathEffect(new float[] { 10, 10 }, 0);
        maPaint.setPathEffect(effects);
        maPaint.setStrokeWidth(2);

        labelPaint = new Paint();
        labelPaint.setTextSize(12);
        labelPaint.setColor(Color.WHITE);

        scroller = new Scroller(getContext());
    }

    /**
     * Replaces the whole data set and redraws; passing null makes onDraw draw nothing.
     */
    public void setKLineData(TrendDetail trendDetail) {
        this.trendDetail = trendDetail;
        invalidate();
    }

    /**
     * Without a provider, drags and flings still change offsetX but the shown data stays the same.
     */
    public void setDataProvider(DataProvider provider) {
        this.dataProvider = provider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long t = System.currentTimeMillis();

        // This check must come first because drawGrid reads trendDetail.labels.
        if (trendDetail == null) {
            return;
        }
        drawGrid(canvas);
        drawCandles(canvas);
        drawMaLines(canvas);

        Logger2.error("KLineCandleView", "onDraw() time: " + (System.currentTimeMillis() - t));
    }

    /**
     * Obtained on the first touch event and recycled when a drag is released.
     */
    private VelocityTracker velocityTracker;
    private float downX;
    private float upX;
    private float offsetX;
    private Scroller scroller;


    @Override
    public boolean onTouchEvent(MotionEvent event) { if (touchEnabled) {
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                lastTouchPoint.set(event.getX(), event.getY());
                Logger2.debug(LOG_TAG, "mode=DRAG");
                touchMode = MODE_DRAG;
                downX = event.getX();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // 辅点按下
                startFingerDistance = getFingerSpacing(event);
                Logger2.debug(LOG_TAG, "oldDist=" + startFingerDistance);
                if (startFingerDistance > 10f) {
                    touchMode = MODE_ZOOM;
                    Logger2.debug(LOG_TAG, "mode=ZOOM");
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if(touchMode == MODE_DRAG){
                    upX = event.getX();
                    Logger2.debug(LOG_TAG, "upX: " + upX);
                    velocityTracker.computeCurrentVelocity(1000);
                    // The velocity is negated, so a leftward swipe, which has a negative x
                    // velocity, keeps the offset growing. For example, -1500 px/s becomes 1500.
                    // The range 0 to Integer.MAX_VALUE keeps the flung offset from going negative.
                    scroller.fling((int)offsetX, 0,  -(int)velocityTracker.getXVelocity(), 0,
                            0, Integer.MAX_VALUE, 0, 0);
                    // Nulling the tracker makes the next touch event obtain a fresh one.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    invalidate();
                }
                touchMode = MODE_NONE;
                Logger2.debug(LOG_TAG, "mode=NONE");
                break;

            // 移动和缩放
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    Logger2.debug("22222", "event.getX(): " + event.getX());
                    // The offset counts only from this gesture's down point: down at 300 with the
                    // finger now at 250 gives 50.
                    offsetX = downX - event.getX();
                    updateOffset(offsetX);
                }

                if (touchMode == MODE_ZOOM) {
                    float newDist = getFingerSpacing(event);
                    Logger2.debug(LOG_TAG, "newDist=" + newDist);
                    // Passing the change since the last move lets zoomBy add the width up step by
                    // step.
                    zoomBy(newDist - startFingerDistance);
                    startFingerDistance = newDist;
                }
                break;
        }
    }

        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Every position is a fraction of the measured size. With a height of 1000 the top border is
     * at 20, gridTopY at 40, the price bottom at about 710, midTopY at 730, volumeTopY at about
     * 830 and the bottom at 980. Horizontally the chart spans 14% to 98% of the width.
     */
    private void drawGrid(Canvas canvas) {
        float viewWidth = this.getMeasuredWidth();
        float viewHeight = this.getMeasuredHeight();

        chartLeft = viewWidth * 0.14f;
        chartRight = viewWidth * 0.98f;

        // 上
        float topOffset = viewHeight * 0.02f;
        gridTopY = AXIS_MARGIN_RATIO * viewHeight * 2;

        canvas.drawLine(chartLeft, topOffset, chartRight, topOffset, gridPaint);
        canvas.drawLine(chartLeft, gridTopY, chartRight, gridTopY, gridPaint);

        // 中
        float midTopY = viewHeight * 0.73f;
        float midBottomY = 0.7099999f * viewHeight;
        // The lowest price maps to this y, and higher prices are drawn upward from it.
        gridMidY = midBottomY;

        canvas.drawLine(chartLeft, midTopY, chartRight, midTopY, gridPaint);
        canvas.drawLine(chartLeft, midBottomY, chartRight, midBottomY, gridPaint);

        // 下
        volumeTopY = 0.83000004f * viewHeight;
        chartBottomY = viewHeight * 0.98f;

        canvas.drawLine(chartLeft, volumeTopY, chartRight, volumeTopY, gridPaint);
        canvas.drawLine(chartLeft, chartBottomY, chartRight, chartBottomY, gridPaint);

        int splitCount = 4;

        gridHeight = midBottomY - gridTopY;

        for (int ix = 1; ix < splitCount; ++ix) {
            float gy = gridTopY + ix * (gridHeight / splitCount);
            canvas.drawLine(chartLeft, gy, chartRight, gy, gridPaint);
        }

        // 左右边框
        canvas.drawLine(chartLeft, topOffset, chartLeft, midTopY, gridPaint);
        canvas.drawLine(chartRight, topOffset, chartRight, midTopY, gridPaint);

        // Text height from the font metrics, rounded up, plus 2px.
        double fontHeight = Math.ceil(labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent) + 2;

        float y = midTopY + (volumeTopY - volumeTopY - (float)fontHeight) / 2;

        // labels must hold at least one entry. The first label is right-aligned at chartRight, and
        // the others are centred on their own vertical lines.
        TimeTick t = trendDetail.labels.get(0);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(t.label, chartRight, y, labelPaint);

        canvas.drawLine(chartLeft, volumeTopY, chartLeft, chartBottomY, gridPaint);
        canvas.drawLine(chartRight, volumeTopY, chartRight, chartBottomY, gridPaint);

        // 图表横向宽度
        chartSpan = chartRight - chartLeft;
        for (int ix = 1; ix < trendDetail.labels.size(); ++ix) {
            TimeTick lbl = trendDetail.labels.get(ix);
            float nx = chartRight - lbl.index / trendDetail.count * chartSpan;
            canvas.drawLine(nx, topOffset, nx, midTopY, gridPaint);
            canvas.drawLine(nx, volumeTopY, nx, chartBottomY, gridPaint);

            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(lbl.label, nx, y, labelPaint);
        }
    }

    /**
     * Candles run left to right from chartLeft with a 4px gap. At width 12 the step is 16, so
     * candle 2 is centred at chartLeft + 40.
     */
    private void drawCandles(Canvas canvas) {
        candleStep = candleWidth + 4;

        for (int ix = 0; ix < trendDetail.points.size(); ++ix) {
            if (ix < 0)
                ix = 0;

            KLineEntity entity = trendDetail.points.get(ix);

            // Pixels per price unit. With gridHeight 670, high 110 and low 100 it is 67, so a
            // price of 105 is drawn at gridMidY - 335.
            float yPerUnit = gridHeight / (trendDetail.high - trendDetail.low);

            float top, bottom;
            // The larger of open and close gives the smaller y, because screen y grows downward.
            if (entity.open > entity.close) {
                top = gridMidY - (entity.open - trendDetail.low) * yPerUnit;
                bottom = gridMidY - (entity.close - trendDetail.low) * yPerUnit;
            } else {
                top = gridMidY - (entity.close - trendDetail.low) * yPerUnit;
                bottom = gridMidY - (entity.open - trendDetail.low) * yPerUnit;
            }

            float centerX = chartLeft + ix * candleStep + candleWidth / 2;

            Path candlePath = new Path();
            candlePath.moveTo(centerX, top);
            candlePath.lineTo(centerX, bottom);

            // top and bottom are reused for the wick, which runs from the high to the low.
            top = gridMidY - (entity.high - trendDetail.low) * yPerUnit;
            bottom = gridMidY - yPerUnit * (entity.low - trendDetail.low);

            Path wickPath = new Path();
            wickPath.moveTo(centerX, top);
            wickPath.lineTo(centerX, bottom);

            // 绘制成交量
            float volumeTop = chartBottomY - entity.volume / trendDetail.average * (chartBottomY - volumeTopY);
            // Only a close strictly above open counts as rising, so equal open and close is drawn
            // with the falling colours. The volume bar uses the same paint, so it shares the
            // body's colour and width.
            if (entity.close > entity.open) {
                wickPaint.setColor(0xffff0000);
                canvas.drawPath(wickPath, wickPaint);
                // The width is reset on every candle so a zoom change shows on the next draw.
                risePaint.setStrokeWidth(candleWidth);
                canvas.drawPath(candlePath, risePaint);

                canvas.drawLine(centerX, volumeTop, centerX, chartBottomY, risePaint);
            } else {
                wickPaint.setColor(0xff00ff00);
                canvas.drawPath(wickPath, wickPaint);
                fallPaint.setStrokeWidth(candleWidth);
                canvas.drawPath(candlePath, fallPaint);

                canvas.drawLine(centerX, volumeTop, centerX, chartBottomY, fallPaint);
            }
        }
    }

    /**
     * Uses the candleStep that drawCandles set in the same frame, so the lines share the candles'
     * x positions and price scale. Each path starts with moveTo at its first point whose y is
     * above 0 and continues with lineTo. Points at y 0 or less are skipped, and the line joins
     * straight across them.
     */
    private void drawMaLines(Canvas canvas) {
        Path maPath5 = new Path();
        Path maPath10 = new Path();
        Path maPath20 = new Path();

        boolean ma5IsFirst = true;
        boolean ma10IsFirst = true;
        boolean ma20IsFirst = true;

        for (int ix = 0; ix < trendDetail.points.size(); ++ix) {
            if (ix < 0)
                ix = 0;

            KLineEntity entity = trendDetail.points.get(ix);
            float yPerUnit = gridHeight / (trendDetail.high - trendDetail.low);
            float centerX = chartLeft + ix * candleStep + candleWidth / 2;

            float ma5y = gridMidY - (entity.ma5 - trendDetail.low) * yPerUnit;
            if (ma5y > 0 && ma5IsFirst) {
                maPath5.moveTo(centerX, ma5y);
                ma5IsFirst = false;
            } else if (ma5y > 0 && !ma5IsFirst)
                maPath5.lineTo(centerX, ma5y);

            float ma10y = gridMidY - (entity.ma10 - trendDetail.low) * yPerUnit;
            if (ma10y > 0 && ma10IsFirst) {
                maPath10.moveTo(centerX, ma10y);
                ma10IsFirst = false;
            } else if (ma10y > 0 && !ma10IsFirst)
                maPath10.lineTo(centerX, ma10y);

            float ma20y = gridMidY - (entity.ma20 - trendDetail.low) * yPerUnit;
            if (ma20y > 0 && ma20IsFirst) {
                maPath20.moveTo(centerX, ma20y);
                ma20IsFirst = false;
            } else if (ma20y > 0 && !ma20IsFirst)
                maPath20.lineTo(centerX, ma20y);
        }

        maPaint.setColor(0xffff0000);
        canvas.drawPath(maPath5, maPaint);

        maPaint.setColor(0xffffff00);
        canvas.drawPath(maPath10, maPaint);

        maPaint.setColor(0xff0000ff);
        canvas.drawPath(maPath20, maPaint);
    }

    /**
     * Maps x to an index by whole steps: with step 16, x = chartLeft + 40 gives index 2. Returns
     * null outside the chart edges or past the last point.
     */
    private KLineEntity getCandleAt(float x) {
        KLineEntity entity = null;
        if (x >= chartLeft && x <= chartRight) {
            int idx = (int) ((x - chartLeft) / candleStep);
            if (trendDetail != null && trendDetail.points != null && idx < trendDetail.points.size()) {
                entity = trendDetail.points.get(idx);
            }
        }

        return entity;
    }

    /**
     * Gives the close of the candle under x, or -100 when no candle is there.
     */
    @Override
    public float valueAt(float x) {
        KLineEntity entity = getCandleAt(x);
        if (entity != null)
            return entity.close;

        return -100f;
    }

    /**
     * Always null; this view supplies no label text.
     */
    @Override
    public String labelAt(float x) {
        return null;
    }

    private DataProvider dataProvider;

    @Override
    public void computeScroll() {
        // While the fling runs, each frame turns the scroller position into an offset and asks the
        // provider for new data. For example, currX 40 gives an offset of 40.
        if(scroller.computeScrollOffset()){
            // 获取滚动模拟后的x偏移量
            offsetX = scroller.getCurrX();
            updateOffset(offsetX);
            // The redraw makes the view call computeScroll again, which keeps the fling going
            // frame by frame until the scroller finishes.
            invalidate();
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1. It needs two pointers, which holds on
     * POINTER_DOWN and while in zoom mode.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The provider returns a whole new TrendDetail that replaces the current one. A null result
     * makes onDraw draw nothing.
     */
    public void updateOffset(float offsetX) {
        if (dataProvider != null) {
            trendDetail = dataProvider.loadKLineData(offsetX);
            invalidate();
        }
    }

    /**
     * Each 100px of change in finger spacing adds 2px of candle width, so spreading the fingers
     * 50px further adds 1px. The result is clamped to 12–36, and the data itself is not reloaded.
     */
    public void zoomBy(float amt) {
        candleWidth += amt / 100 * 2;
        if (candleWidth < MIN_BAR_WIDTH)
            candleWidth = MIN_BAR_WIDTH;
        else if (candleWidth > MAX_BAR_WIDTH)
            candleWidth = MAX_BAR_WIDTH;

        invalidate();
    }

    /**
     * Called with the current horizontal offset during drags and on each fling frame.
     */
    public interface DataProvider {
        /**
         * 根据偏移量加载数据
         * @param offsetX 偏移量
         * @return TrendDetail数据
         */
        public TrendDetail loadKLineData(float offsetX);
    }
}
