/*
 * Draws a horizontal line along the bottom edge, with one triangular peak rising to the top, over
 * a solid background. The line color, peak position and background come from XML attributes in the
 * AttributeSet constructor or from the setters, and onDraw reads them on every draw.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.AppStyleables;

/**
 * Description "vs"字样的折线牛栏
 */
public class VSZheXianView extends View {
    public VSZheXianView(Context context) {
        super(context);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int mLineColor) {
        this.lineColor = mLineColor;
    }

    public float getBulgePoint() {
        return bulgePoint;
    }

    public void setBulgePoint(float mBulgePoint) {
        this.bulgePoint = mBulgePoint;
        invalidate();
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(int mBackGroundColor) {
        this.backGroundColor = mBackGroundColor;
    }

    /**
     * The peak spans height / 2 on each side of bulgePoint, using integer division. With height 40
     * and bulgePoint 50, the segments run from x 0 to 30 at y 39, up to (50, 1), down to (70, 39),
     * then on to the right edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(lineColor);
        paint.setStrokeWidth(2);
        //获取宽高
        int width = this.getWidth();
        int height = this.getHeight();
        //绘制背景色
        canvas.drawColor(backGroundColor);
        //绘制线条
        canvas.drawLine(0, height - 1, bulgePoint - height / 2, height - 1, paint);
        canvas.drawLine(bulgePoint - height / 2, height - 1, bulgePoint, 1, paint);
        canvas.drawLine(bulgePoint, 1, bulgePoint + height / 2, height - 1, paint);
        canvas.drawLine(bulgePoint + height / 2, height - 1, width, height - 1, paint);
    }

    public VSZheXianView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        //获取XML attr参数
        TypedArray array = context.obtainStyledAttributes(attributeSet, AppStyleables.AttrStyleables.VSZheXianView);
        // Index 1 of the styleable array is read as the line color, index 0 as the peak position
        // in pixels with 36 as the fallback, and index 2 as the background.
        this.lineColor = array.getColor(1, Color.BLACK);
        this.bulgePoint = array.getDimension(0, 36);
        this.backGroundColor = array.getColor(2, Color.WHITE);
        array.recycle();
    }

    //参数定义
    private int lineColor = Color.BLACK;// << 线的颜色
    /**
     * Field initializers run before the constructor bodies, so values read from XML replace these
     * defaults, while the one-argument constructor keeps them.
     */
    private float bulgePoint = 50;// << 顶点的相对位置
    private int backGroundColor = Color.WHITE;// << 背景色
    private Paint paint = new Paint();
}
