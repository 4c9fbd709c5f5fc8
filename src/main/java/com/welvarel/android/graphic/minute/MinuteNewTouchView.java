/*
 * Tracks a finger over a chart and draws a crosshair there: touch events record the x position and
 * request redraws, and onDraw asks the attached CrossTouchSource for the y at that x and for the
 * point under it. When a point is found, its price, the reference price, a formatted time and its
 * volume go to the TouchChangeListener; lifting or cancelling hides the crosshair and calls
 * onTouchEnd. Both collaborators are set through optional setters, and without a source nothing is
 * drawn.
 */
package com.welvarel.android.graphic.minute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvarel.android.model.stock.minute.PricePoint;
import com.welvarel.android.util.chart.KLineUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 右边层级，用来处理手指移动事件。一个透明的view，会TouchEvent
 */
public class MinuteNewTouchView extends View {

    private Paint crosshairPaint;
    //y坐标与价格，成交量的转换
    private CrossTouchSource crossBuilder;
    //触摸变化监听
    private StockNewMinuteView.TouchChangeListener touchListener;

    /**
     * Last x from a down or move event; read by onDraw.
     */
    private float touchX; // 手指在x轴位置
    private float viewWidth; //View宽度
    private float viewHeight; //View高度

    public static final float PAD_RATIO = 0.02f; // 边距比例
    public static final float TOP_OFFSET_RATIO = 0.1f; // 上方预留多少空间
    public static final float SPLIT_RATIO = 0.15f; // 上方主图和下方成图区域多少分隔比例
    public static final float BOTTOM_OFFSET_RATIO = 0.1f; // 下方预留多少空间

    private boolean touching = false; // 当前是否按住

    /**
     * Used to limit redraws during moves to one per 60 ms.
     */
    private long lastInvalidateTime = 0; // 上一次刷新View的时间

    // 顶部线
    private float topLineY;
    // 竖线底部y坐标
    private float volumeBottomY;
    private float leftX; // 左边x坐标
    private float rightX; // 右边x坐标

    // 用来显示时间时，转换时间单位的
    DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Reused for every formatted time; onDraw overwrites only its hours and minutes.
     */
    Date date = new Date();

    public MinuteNewTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MinuteNewTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public MinuteNewTouchView(Context context) {
        super(context);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) this.viewWidth, (int) this.viewHeight);

        // These match the margin, top-line and bottom-line formulas of
        // LandscapeMinuteGraphic.drawGrid, so at the same size the crosshair spans the same grid.
        this.leftX = this.viewWidth * PAD_RATIO; // 左边距
        this.rightX = this.viewWidth * (1f - PAD_RATIO); // 右边距

        topLineY = viewHeight * PAD_RATIO * 2 + TOP_OFFSET_RATIO; // 顶部线
        this.volumeBottomY = viewHeight * (1f - PAD_RATIO); // 底部
    }

    public void setMinuteCrossBuilder(CrossTouchSource builder) {
        crossBuilder = builder;
    }

    public void setOnTouchChangeListener(StockNewMinuteView.TouchChangeListener listener) {
        touchListener = listener;
    }

    private void initPaint() {
        crosshairPaint = new Paint();
        crosshairPaint.setDither(true);
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setStrokeWidth(2f);
        crosshairPaint.setColor(Color.rgb(0x88, 0x88, 0x88));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // y must be positive; a source that returns -1 (or 0) for an x with no point leaves the
        // crosshair hidden.
        if (touching && crossBuilder != null) {
            float y = crossBuilder.getYForX(touchX);
            if (y > 0) {
                canvas.drawLine(touchX, topLineY, touchX, volumeBottomY, crosshairPaint); // 画竖线
                canvas.drawLine(leftX, y, rightX, y, crosshairPaint); // 画横线

                // 找到手指所在点的数据
                PricePoint entity = crossBuilder.getEntityAt(touchX);
                final float preClose = crossBuilder.getPreClose();
                if (touchListener != null && entity != null) {
                    if (entity.price > preClose || entity.price != preClose) {
                    }
                    // minute holds the time as hour * 100 + minute, so 930 formats as 09:30.
                    date.setHours(entity.minute / 100);
                    date.setMinutes(entity.minute % 100);

                    if (!crossBuilder.getIsFiveDay()) {
                        float abs = (entity.price - preClose) / preClose * 100;
                        String s = KLineUtils.formatPrice(abs) + "%";
                    }
                    // Runs on each redraw while touching, so during moves the listener hears at
                    // most one update per 60 ms.
                    touchListener.onTouchMove(entity.price, preClose, timeFormat.format(date), entity.volume);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int actionType = event.getAction();
        switch (actionType) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (touchListener != null) {
                    touchListener.onTouchEnd();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                // touchX updates on every move, but a redraw within 60 ms of the last one is
                // skipped; the stored x is used at the next redraw.
                if ((System.currentTimeMillis() - lastInvalidateTime) > 60) {// 60毫秒则界面更新一次
                    invalidate();
                    lastInvalidateTime = System.currentTimeMillis();
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes Android send the following move, up and cancel
        // events to this view.
        return true; // 返回true则不会往下传递事件
    }

    /**
     * 根据触摸点返回对应实体
     */
    public interface CrossTouchSource {
        /**
         * 传入x坐标，返回对应点y坐标
         */
        float getYForX(float x);

        /**
         * 返回当前点的数据实体
         */
        PricePoint getEntityAt(float x);

        /**
         * Reference price sent to the listener with each point.
         */
        float getPreClose();

        boolean getIsFiveDay();
    }
}
