/*
 * Draws a horizontal bar split into three slanted, filled segments whose widths follow the ratio
 * of three integer values, each with its own theme-dependent colour. The constructors build one
 * fill Paint per segment, and onDraw recomputes every segment from the padding box and the current
 * values on each pass. setValues replaces all three values and invalidates, so that one call is
 * enough to redraw.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

public class ProportionView extends View {

    /**
     * These defaults apply until setValues is called, and only their ratio to the sum matters:
     * 50/900/50 gives segments of 5%, 90% and 5% of the shared width.
     */
    private int firstValue = 50;
    private int secondValue = 900;
    private int thirdValue = 50;

    private Paint firstPaint;
    private Paint secondPaint;
    private Paint thirdPaint;

    private int color;

    public ProportionView(Context context) {
        this(context,null);
    }

    public ProportionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Every constructor ends here, and the paint colours are resolved only once, in this
     * constructor.
     */
    public ProportionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        color = CommonUtils.getThemeColor(context, R.color.skin_FF3C5E_EB3D2B,
                R.color.skin_FF3C5E_EB3D2B_white);

        firstPaint.setColor(color);
        firstPaint.setStyle(Paint.Style.FILL);

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        color = CommonUtils.getThemeColor(context, R.color.skin_6A7C89_E5E5E5,
                R.color.skin_6A7C89_E5E5E5_white);

        secondPaint.setColor(color);
        secondPaint.setStyle(Paint.Style.FILL);

        thirdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        color = CommonUtils.getThemeColor(context, R.color.skin_63C482_63C482,
                R.color.skin_63C482_63C482_white);

        thirdPaint.setColor(color);
        thirdPaint.setStyle(Paint.Style.FILL);

        //禁用掉硬件加速开关
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            //宽高都是wrap_content use setMeasuredDimension
            setMeasuredDimension(100, 100);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(100, height);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, 100);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;

        // This offset slants the segment edges, because each boundary's top corner sits myAngle to
        // the left and its bottom corner myAngle to the right. For a 60 px content height, 60 /
        // 1.73 / 2 = 17.3, which is truncated to 17.
        int myAngle = (int) (height / 1.73f / 2);

        int totalValues = (firstValue + secondValue + thirdValue);

        //求占比
        float firstRatio = firstValue*1.0f/totalValues;
        float secondRatio = secondValue*1.0f/totalValues;
        float thirdRatio = thirdValue*1.0f/totalValues;

        //计算出三个分区的实际宽度
        int width1 = (int) (firstRatio * (width-20));
        int width2 = (int) (secondRatio * (width-20));
        int width3 = (int) (thirdRatio * (width-20));

        Log.i("TestshapeView", "onDraw: width1 = " + width1 +" width2 = "+width2
                +" width3 = " + width3+" getWidth() + " + getWidth());

        //画第一个
        Path path1 = new Path();
        // The top edge ends at width1 - myAngle and the bottom edge at width1 + myAngle, which
        // makes the right side slanted.
        path1.moveTo(paddingLeft, paddingTop);
        path1.lineTo(paddingLeft + width1-myAngle, paddingTop);
        path1.lineTo(paddingLeft + width1+myAngle, paddingTop + height);
        path1.lineTo(paddingLeft, paddingTop + height);
        path1.close();
        canvas.drawPath(path1, firstPaint);

        //画第二个
        Path path2 = new Path();
        // The second segment starts 10 px past both of the first segment's right corners. Its
        // bottom right corner sits 2 * myAngle past its top right corner, so its right edge has
        // the same slant.
        path2.moveTo(paddingLeft + width1- myAngle + 10, paddingTop);
        path2.lineTo(paddingLeft + width1 - myAngle + 10 + width2, paddingTop);

        path2.lineTo(paddingLeft + width1-myAngle + 10+width2+2*myAngle, paddingTop + height);
        path2.lineTo(paddingLeft + width1 + myAngle + 10, paddingTop + height);
        path2.close();
        canvas.drawPath(path2, secondPaint);


        //画第三个
        Path path3 = new Path();
        // The third segment starts another 10 px on and runs to x = width, the content width, with
        // no left padding added.
        path3.moveTo(paddingLeft + width1 - myAngle + 10 + width2 + 10, paddingTop);
        path3.lineTo(width, paddingTop);

        path3.lineTo(width, paddingTop + height);
        path3.lineTo(paddingLeft + width1-myAngle + 10+width2+2*myAngle + 10, paddingTop + height);
        path3.close();
        canvas.drawPath(path3, thirdPaint);
    }

    public void setValues(int first,int second,int third){
        this.firstValue = first;
        this.secondValue = second;
        this.thirdValue = third;

        invalidate();
    }

}
