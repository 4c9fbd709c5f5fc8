/*
 * Overlays a crosshair on a chart for as long as a finger touches the view. Touch events store the
 * finger's x; onDraw hands it to a CrossDataProvider, draws a vertical line from topY to bottomY
 * at that x and a horizontal line across at the returned y, and shows nothing after up or cancel.
 * The bounds come from onSizeChanged, and repaints during moves are limited to roughly one per 60
 * ms.
 */
package com.welvarel.android.graphic.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class KLineNewCrossView extends View {

    /**
     * K线内边距
     */
    public static final float PADDING_RATIO = 0.02f;
    public static final float TOP_OFFSET_RATIO = 0.1f;
    public static final float BOTTOM_OFFSET_RATIO = 0.15f;
    public static final float CENTER_RATIO = 0.1f;

    static final int ACTION_DOWN = 0x00;
    static final int ACTION_UP = 0x01;
    static final int ACTION_MOVE = 0x02;

    private boolean touching = false;
    /**
     * Without a provider the view stays blank even while touched.
     */
    private CrossDataProvider dataProvider;
    private long lastInvalidateTime = 0L;
    private Paint paint;
    private float touchX;
    private float leftX, rightX, topY, bottomY;


    /**
     * KLine数据获取接口
     */
    public interface CrossDataProvider {

        float valueAt(float x);

        String labelAt(float x);
    }

    /**
     * Replacing the provider invalidates at once so the next frame already uses it.
     */
    public void setKLineCrossBuilder(CrossDataProvider dp) {
        this.dataProvider = dp;
        invalidate();
    }

    private void init() {
        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setTextSize(20);
        paint.setColor(Color.parseColor("#FFFFFF"));
    }

    public KLineNewCrossView(Context context) {
        super(context);
        init();
    }

    public KLineNewCrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KLineNewCrossView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 500 x 400 view: leftX 10, rightX 490, topY 16.1 and bottomY about 284, so the
        // vertical line stops at 0.71 of the height.
        leftX = PADDING_RATIO * w;
        rightX = (1 - PADDING_RATIO) * w;
        topY = h * PADDING_RATIO * 2 + 0.1f;
        bottomY = 0.7099999f * h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (touching && dataProvider != null) {
            float y = dataProvider.valueAt(touchX);
            // A y of zero or less means there is no value for this x (SimpleKLineView answers -100
            // off its candles); a positive result is drawn as a pixel y.
            if (y > 0) {
                canvas.drawLine(touchX, topY, touchX, bottomY, paint);
                canvas.drawLine(leftX, y, rightX, y, paint);

                dataProvider.labelAt(touchX);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchX = event.getX();
                this.invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                this.invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();

                // 限制重绘频率
                if (System.currentTimeMillis() - lastInvalidateTime > 60) {
                    this.invalidate();
                    lastInvalidateTime = System.currentTimeMillis();
                }
                break;
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
