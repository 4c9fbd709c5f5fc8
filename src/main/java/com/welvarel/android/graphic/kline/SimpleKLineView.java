/*
 * Draws a candlestick chart with a price grid, time labels, volume bars and dashed 5-, 10- and
 * 20-period moving averages, and lets the user drag, fling and pinch it. onDraw calls drawGrid,
 * drawCandles and drawMaLines in that order, because drawGrid sets the layout fields and
 * drawCandles sets candleStep, which the later step and candleAt read. Drags and flings become a
 * pixel offset that updateData passes to KLineDataProvider.loadData, and the result replaces data;
 * pinches change candleWidth. Through CrossDataProvider it reports the open price of the candle
 * under a screen x.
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

public class SimpleKLineView extends View implements KLineCrossView.CrossDataProvider {

    /**
     * zoom clamps candleWidth to this 12 to 36 px range; each candle then takes candleWidth plus
     * CANDLE_SPACING, e.g. 16 px at the minimum.
     */
    public static final float MIN_CANDLE_WIDTH = 12f;
    public static final float MAX_CANDLE_WIDTH = 36f;
    public static final float CANDLE_SPACING = 4f;

    public static final float TOP_MARGIN_RATIO = 0.02f;
    public static final float BOTTOM_MARGIN_RATIO = 0.1f;
    public static final float VOLUME_RATIO = 0.15f;
    public static final float AXIS_RATIO = 0.1f;

    static final int ACTION_DOWN = 0x00;
    static final int ACTION_UP = 0x01;
    static final int ACTION_MOVE = 0x02;
    private static final String TOUCH_TAG = "SimpleKLineViewTouch";

    private KLineDataProvider provider;
    private TrendDetail data;


    /**
     * drawGrid and drawCandles recompute these on every draw, and drawMaLines and candleAt read
     * them afterwards; until the first draw with data they are still zero.
     */
    private float plotLeft, plotRight, plotWidth;
    private float gridTop2, volumeTop, priceHeight, midY, bottomY;
    private float candleWidth;
    private float candleStep;

    private Paint gridPaint;
    private Paint labelPaint;
    private Paint upPaint;
    private Paint downPaint;
    private Paint wickPaint;
    private Paint maLinePaint;
    private Paint axisPaint;

    private int upColor = Color.RED;
    private int downColor = Color.parseColor("#249500");
    private int backgroundColor = Color.rgb(33, 23, 35);
    private int blackColor = Color.rgb(0, 0, 0);
    private int blackColor2 = Color.rgb(0, 0, 0);
    private int gridColor = Color.rgb(45, 57, 69);
    private int whiteColor = Color.rgb(255, 255, 255);

    private float lineWidth = 1.0f;

    /**
     * mode 有三个状态：0 无、1 拖动（DRAG）、2 缩放（ZOOM）
     * DRAG（拖动）在单指按下时进入
     * ZOOM（缩放）在第二个手指按下且两指距离足够时进入
     */
    private int mode;
    /**
     * 触点
     */
    private PointF touchPoint;
    /**
     * 拖动时记录手指的位置
     */
    private float downX, upX;
    /**
     * 缩放时记录两手指间上一次的距离
     */
    private float zoomStartDistance;
    /**
     * 记录当前视图滑动的偏移量
     */
    private float scrollOffset;
    /**
     * Obtained on the first touch event while touch is enabled and recycled when a drag ends;
     * scroller then carries the fling, which computeScroll reads each frame.
     */
    private VelocityTracker velocityTracker;
    private Scroller scroller;

    /**
     * Off by default: until a caller sets it, onTouchEvent ignores gestures but still consumes
     * them.
     */
    public boolean touchEnabled = false;

    /**
     * KLine数据获取接口
     */
    public interface KLineDataProvider {

        /**
         * Called with the current scroll offset in pixels on every drag move and fling frame; the
         * returned detail replaces data and is drawn next.
         */
        TrendDetail loadData(float offset);
    }


    public SimpleKLineView(Context context) {
        super(context);
        init();
    }

    public SimpleKLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleKLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchPoint = new PointF();
        candleWidth = MIN_CANDLE_WIDTH;

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setTextSize(20);
        gridPaint.setColor(gridColor);

        upPaint = new Paint();
        upPaint.setAntiAlias(true);
        upPaint.setStyle(Paint.Style.STROKE);
        upPaint.setColor(upColor);
        // This width only holds until the first draw; drawCandles resets the stroke to candleWidth
        // before every body, so zoom changes take effect.
        upPaint.setStrokeWidth(candleWidth + lineWidth);

        downPaint = new Paint();
        downPaint.setAntiAlias(true);
        downPaint.setStyle(Paint.Style.STROKE);
        downPaint.setColor(downColor);
        downPaint.setStrokeWidth(candleWidth + lineWidth);

        wickPaint = new Paint();
        wickPaint.setAntiAlias(true);
        wickPaint.setStyle(Paint.Style.STROKE);
        wickPaint.setStrokeWidth(lineWidth);

        maLinePaint = new Paint();
        maLinePaint.setAntiAlias(true);
        maLinePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px drawn and 10 px skipped for all three average lines.
        float[] intervals = new float[]{10.0f, 10.0f};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 0);
        maLinePaint.setPathEffect(dashPathEffect);
        maLinePaint.setStrokeWidth(2);

        labelPaint = new Paint();
        labelPaint.setTextSize(12);
        labelPaint.setColor(Color.WHITE);

        scroller = new Scroller(getContext());
    }

    /**
     * Shows a new data set directly; with a provider set, the next drag or fling replaces it
     * again.
     */
    public void setKLineData(TrendDetail data) {
        this.data = data;
        invalidate();
    }

    public void setDataProvider(KLineDataProvider dp) {
        this.provider = dp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while data is null; the draw time goes to Logger2.error, which only
        // writes in the test environment.
        long startTime = System.currentTimeMillis();
        if (data != null) {
            drawGrid(canvas);
            drawCandles(canvas);

            drawMaLines(canvas);

            Logger2.error("KLineCandleView", "onDraw() time: " + (System.currentTimeMillis() - startTime));
        }
    }

    //点击、拖动、双指缩放
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            // Masking drops the pointer index so second-finger down and up events match their
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint.set(event.getX(), event.getY());
                    Logger2.debug(TOUCH_TAG, "mode=DRAG");
                    mode = 1;// 拖动
                    downX = event.getX();
                    break;
                // Lifting any finger ends the gesture; only a drag starts a fling, and a pinch
                // just returns mode to 0.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    if (mode == 1) {
                        upX = event.getX();
                        Logger2.debug(TOUCH_TAG, "upX: " + upX);

                        velocityTracker.computeCurrentVelocity(1000);//每秒像素数

                        // The velocity is negated because a leftward flick has negative x velocity
                        // but raises scrollOffset (downX minus x); e.g. -1200 px/s starts a fling
                        // at +1200 from the current offset, held between 0 and Integer.MAX_VALUE.
                        scroller.fling((int) scrollOffset, 0, -(int) velocityTracker.getXVelocity(), 0, 0, Integer.MAX_VALUE, 0, 0);

                        velocityTracker.recycle();
                        velocityTracker = null;

                        invalidate();
                    }
                    mode = 0;
                    Logger2.debug(TOUCH_TAG, "mode=NONE");
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    zoomStartDistance = fingerDistance(event);
                    Logger2.debug(TOUCH_TAG, "oldDist=" + zoomStartDistance);
                    // A second finger within 10 px of the first leaves the mode unchanged, so the
                    // drag goes on.
                    if (zoomStartDistance > 10f) {
                        mode = 2;// 缩放
                        Logger2.debug(TOUCH_TAG, "mode=ZOOM");
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        Logger2.debug("22222", "event.getX(): " + event.getX());
                        // The offset is measured from this gesture's downX and not added to
                        // earlier ones: a press at 300 moved to 250 gives 50, whatever a previous
                        // fling left behind.
                        scrollOffset = downX - event.getX();
                        updateData(scrollOffset);
                    }
                    if (mode == 2) {
                        float newDist = fingerDistance(event);
                        Logger2.debug(TOUCH_TAG, "newDist=" + newDist);
                        // The delta is relative to the previous pinch distance, so every move
                        // applies only the change since the last one.
                        zoom(newDist - zoomStartDistance);
                        zoomStartDistance = newDist;
                    }
                    break;
            }
        }

        return true;
    }

    private void drawGrid(Canvas canvas) {
        // For a 1000 x 1000 view: plotLeft 140, plotRight 980, border lines at y 20 and 40, the
        // price area from 40 to about 710 (priceHeight 670), a label strip to 730, and the volume
        // band from about 830 to 980.
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        plotLeft = 0.14f * width;
        plotRight = (1 - TOP_MARGIN_RATIO) * width;

        float gridTop1 = TOP_MARGIN_RATIO * height;
        gridTop2 = TOP_MARGIN_RATIO * height * 2;
        canvas.drawLine(plotLeft, gridTop1, plotRight, gridTop1, gridPaint);
        canvas.drawLine(plotLeft, gridTop2, plotRight, gridTop2, gridPaint);

        // axis label: 0.71 ~ 0.73
        float gridTop3 = 0.73f * height;
        volumeTop = 0.7099999f * height;
        canvas.drawLine(plotLeft, gridTop3, plotRight, gridTop3, gridPaint);
        canvas.drawLine(plotLeft, volumeTop, plotRight, volumeTop, gridPaint);

        // volume: 0.83 ~ 0.98
        midY = 0.83000004f * height;
        bottomY = (1 - TOP_MARGIN_RATIO) * height;
        canvas.drawLine(plotLeft, midY, plotRight, midY, gridPaint);
        canvas.drawLine(plotLeft, bottomY, plotRight, bottomY, gridPaint);

        priceHeight = volumeTop - gridTop2;
        // Three inner lines split the price area into quarters, at about 207.5, 375 and 542.5 in
        // that example.
        for (int i = 1; i < 4; i++) {
            float y = gridTop2 + i * (priceHeight / 4);
            canvas.drawLine(plotLeft, y, plotRight, y, gridPaint);
        }
        canvas.drawLine(plotLeft, gridTop1, plotLeft, gridTop3, gridPaint);
        canvas.drawLine(plotRight, gridTop1, plotRight, gridTop3, gridPaint);

        float fontHeight = (float) (Math.ceil(labelPaint.getFontMetrics().descent - labelPaint.getFontMetrics().ascent) + 2);
        // fontTop works out to gridTop3 minus half the font height, and it is the text baseline
        // for all time labels.
        float fontTop = gridTop3 + ((midY - midY) - fontHeight) / 2;

        // data.labels needs at least one entry; the first is drawn right-aligned at plotRight with
        // no vertical line of its own, and the rest get grid lines.
        TimeTick first = data.labels.get(0);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(first.label, plotRight, fontTop, labelPaint);
        canvas.drawLine(plotLeft, midY, plotLeft, bottomY, gridPaint);
        canvas.drawLine(plotRight, midY, plotRight, bottomY, gridPaint);

        plotWidth = plotRight - plotLeft;
        for (int i = 1; i < data.labels.size(); i++) {
            TimeTick label = data.labels.get(i);
            // Each later label sits label.index / data.count of plotWidth to the left of
            // plotRight, with vertical lines through both the price and the volume area.
            float x = plotRight - label.index / data.count * plotWidth;
            canvas.drawLine(x, gridTop1, x, gridTop3, gridPaint);
            canvas.drawLine(x, midY, x, bottomY, gridPaint);

            labelPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label.label, x, fontTop, labelPaint);
        }
    }

    private void drawCandles(Canvas canvas) {
        // candleStep has to be set here before drawMaLines and candleAt use it; at width 12 it is
        // 16.
        candleStep = candleWidth + CANDLE_SPACING;

        for (int i = 0; i < data.points.size(); i++) {

            int j = i;
            if (i < 0) {
                j = 0;
            }

            KLineEntity entity = data.points.get(j);

            // 开盘价和收盘价的Y轴坐标
            float ratio = priceHeight / (data.high - data.low);
            float y1, y2;
            // y1 takes the larger of open and close and y2 the smaller, so the body runs from the
            // upper price to the lower one.
            if (entity.close > entity.open) {
                y1 = volumeTop - ratio * (entity.close - data.low);
                y2 = volumeTop - ratio * (entity.open - data.low);
            } else {
                y1 = volumeTop - ratio * (entity.open - data.low);
                y2 = volumeTop - ratio * (entity.close - data.low);
            }
            // Candles are laid out from plotLeft by index and centred in their step: index 3 at
            // width 12 sits at plotLeft + 48 + 6. Points past plotRight are still drawn.
            float x = plotLeft + i * candleStep + candleWidth / 2;

            Path candlePath = new Path();
            candlePath.moveTo(x, y1);
            candlePath.lineTo(x, y2);

            // 上、下影线：最高价和最低价的Y轴坐标
            float y3 = volumeTop - ratio * (entity.high - data.low); // 最高
            float y4 = volumeTop - ratio * (entity.low - data.low); // 最低

            Path wickPath = new Path();
            wickPath.moveTo(x, y3);
            wickPath.lineTo(x, y4);

            // 成交量
            float dh = bottomY - midY; // delta height
            // Bars scale against data.average and are capped at the full band height dh, so any
            // volume at or above the average fills the band.
            float volumeH = Math.min(dh, dh * (entity.volume / data.average)); // volume height
            float y5 = bottomY - volumeH; // volume Y

            // Equal open and close fall to the down branch.
            if (entity.close > entity.open) {// 收盘>开盘，阳线
                wickPaint.setColor(Color.RED);//红
                canvas.drawPath(wickPath, wickPaint);//红色的path
                // The body is a stroke as wide as candleWidth; the volume bar below reuses the
                // same paint and so has the same width.
                upPaint.setStrokeWidth(candleWidth);
                canvas.drawPath(candlePath, upPaint);//红色path

                canvas.drawLine(x, y5, x, bottomY, upPaint);

            } else {// 收盘<=开盘,阴线
                wickPaint.setColor(Color.GREEN);//绿
                canvas.drawPath(wickPath, wickPaint);//绿色的path
                downPaint.setStrokeWidth(candleWidth);
                canvas.drawPath(candlePath, downPaint);//绿色path

                canvas.drawLine(x, y5, x, bottomY, downPaint);
            }
        }
    }

    private void drawMaLines(Canvas canvas) {

        Path path5 = new Path();//5日均线  红色Path
        Path path10 = new Path();//10日均线  黄色Path
        Path path20 = new Path();//20日均线  蓝色Path
        boolean initPath5 = false;// 首个点初始化，不需要绘画
        boolean initPath10 = false;
        boolean initPath20 = false;

        for (int i = 0; i < data.points.size(); i++) {
            int j = i;
            if (i < 0) {
                j = 0;
            }
            KLineEntity entity = data.points.get(j);

            float ratio = priceHeight / (data.high - data.low);// 单位价格对应的像素高度
            float x = plotLeft + i * candleStep + candleWidth / 2;
            float y5 = volumeTop - ratio * (entity.ma5 - data.low);
            if (y5 > 0 && !initPath5) {//5日均线
                path5.moveTo(x, y5);
                initPath5 = true;
            } else if (y5 > 0 && initPath5) {
                path5.lineTo(x, y5);
            }

            float y10 = volumeTop - ratio * (entity.ma10 - data.low);
            if (y10 > 0 && !initPath10) {//10日均线
                path10.moveTo(x, y10);
                initPath10 = true;
            } else if (y10 > 0 && initPath10) {
                path10.lineTo(x, y10);
            }

            float y20 = volumeTop - ratio * (entity.ma20 - data.low);
            if (y20 > 0 && !initPath20) {//20日均线
                path20.moveTo(x, y20);
                initPath20 = true;
            } else if (y20 > 0 && initPath20) {
                path20.lineTo(x, y20);
            }
        }

        // One paint is shared, so its colour changes before each path: red for 5, yellow for 10
        // and blue for 20.
        maLinePaint.setColor(Color.RED);
        canvas.drawPath(path5, maLinePaint);
        maLinePaint.setColor(Color.YELLOW);
        canvas.drawPath(path10, maLinePaint);
        maLinePaint.setColor(Color.BLUE);
        canvas.drawPath(path20, maLinePaint);
    }

    private KLineEntity candleAt(float x) {
        // Finds the index by truncating the distance from plotLeft divided by candleStep: with
        // step 16, x = plotLeft + 40 gives candle 2. Outside the plot, past the data or without
        // data it returns null.
        if (x >= plotLeft && x <= plotRight) {
            int i = (int) ((x - plotLeft) / candleStep);

            if (data != null && data.points != null && i < data.points.size()) {
                return data.points.get(i);
            }
        }

        return null;
    }

    @Override
    public float valueAt(float x) {
        KLineEntity candle = candleAt(x);
        // Returns the open price, or -100 when no candle is under x, so the crosshair view, which
        // only draws positive values, stays hidden.
        return candle != null ? candle.open : -100;
    }

    @Override
    public String labelAt(float x) {
        return null;
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame copies the scroller position into scrollOffset, reloads
        // data and invalidates, which schedules the next call until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrX();
            updateData(scrollOffset);
            invalidate();
        }
    }

    /**
     * 两指间的距离
     */
    private float fingerDistance(MotionEvent event) {
        // 通过三角形边长公式计算两点距离
        float x = event.getX(0) - event.getX(1);
        // Needs two pointers, as on a second-finger down and during a pinch; fingers 30 px apart
        // across and 40 px apart down give 50.
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 左右滑动，更新数据
     */
    public void updateData(float offset) {
        // Without a provider the offset changes nothing on screen.
        if (provider != null) {
            data = provider.loadData(offset);
            invalidate();
        }
    }

    public void zoom(float zoom) {
        // Each 50 px of pinch change alters the width by 1 px, so spreading the fingers 100 px
        // wider takes 12 to 14; the result is clamped to 12 to 36.
        candleWidth = candleWidth + zoom / (100 * 0.5f);

        if (candleWidth < MIN_CANDLE_WIDTH) {
            candleWidth = MIN_CANDLE_WIDTH;
        } else if (candleWidth > MAX_CANDLE_WIDTH) {
            candleWidth = MAX_CANDLE_WIDTH;
        }
        invalidate();
    }

}
