/*
 * Draws a pie or ring chart from two parallel lists: setData stores color resource ids and
 * percentages, and refresh only invalidates, so nothing changes on screen until refresh is called.
 * Each onDraw resets the start angle to -90 degrees (twelve o'clock) and draws one wedge per
 * color, advancing the start by that wedge's sweep. Percentages are on a 0–100 scale, since 100
 * becomes 360 degrees. Optional steps then add leader-line labels per wedge, a filled center
 * circle that turns the pie into a ring, and a small center dot. Both bounding rectangles are
 * fixed once in initView from the dp constants below.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状统计图
 */

public class CircularStatisticsView extends View {

    private Paint paint;
    private Resources resources;
    private Context context;
    private RectF outerRect;
    private RectF innerRect;

    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Color resource ids, one per wedge; this list's size sets how many wedges are drawn, and when
     * percents is non-null it must hold at least as many entries because each index is read from
     * both.
     */
    private List<Integer> colors;
    private List<Float> percents;
    //是否有中间空心圆
    private boolean showCenterCircle;
    //是否依照百分比用线条表示
    private boolean showLabels;
    //是否在中心画圆点
    private boolean showDot;

    //水平方向的padding
    private int padding = 0;

    //文本大小
    private int textSize = 10;

    //中心X轴坐标
    private int centerX = 56;
    //中心Y轴坐标
    private int centerY = 56;

    /**
     * Radii in dp: wedges fill outerRadius, label anchor points sit on innerRadius, and the
     * optional center circle covers centerCircleRadius, leaving a visible band 23 dp wide (56 −
     * 33).
     */
    private int outerRadius = 56;
    private int centerCircleRadius = 33;
    private int innerRadius = 50;

    /**
     * Leader-line layout: the elbow sits (1 + labelScale) times the anchor's distance from the
     * center, and the horizontal tail is labelLength dp long; drawLabel changes both for crowded
     * neighbors, and they are not reset between draws.
     */
    private float labelScale = 0.4f;
    private float labelLength = 20f;

    private List<Point> labelPoints = new ArrayList<>();

    /**
     * Anchor points on the inner circle, one appended per labelled wedge in drawing order so index
     * i matches wedge i; cleared at the start of each onDraw.
     */
    private List<Point> arcPoints = new ArrayList<>();

    /**
     * startAngle is the running leading edge of the next wedge in degrees, clockwise from three
     * o'clock; sweepAngle keeps its last value, so when percents is null every wedge reuses it
     * (initially -90).
     */
    private float startAngle = -90, sweepAngle = -90;

    /**
     * Percentage of the previously labelled wedge, compared in drawLabel to detect small
     * neighbors; it carries over from the last wedge of the previous draw.
     */
    private float lastPercent;


    public CircularStatisticsView(Context context) {
        this(context, null);
    }

    public CircularStatisticsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Each shorter overload passes false for the remaining flags; the lists are kept by reference,
     * so later changes to them appear on the next draw.
     */
    public void setData(List<Integer> colors, List<Float> percents) {
        setData(colors, percents, false);
    }

    public void setData(List<Integer> colors, List<Float> percents, boolean showCenterCircle) {
        setData(colors, percents, showCenterCircle, false);
    }

    public void setData(List<Integer> colors, List<Float> percents, boolean showCenterCircle, boolean showLabels) {
        setData(colors, percents, showCenterCircle, showLabels, false);
    }

    public void setData(List<Integer> colors, List<Float> percents, boolean showCenterCircle, boolean showLabels, boolean showDot) {
        this.colors = colors;
        this.percents = percents;
        this.showCenterCircle = showCenterCircle;
        this.showLabels = showLabels;
        this.showDot = showDot;
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Builds the paint and both rectangles once; they are never recomputed, so the chart keeps
     * this size whatever the view is measured to.
     */
    private void initView() {
        resources = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        padding = toPx(5);

        paint.setColor(getResources().getColor(R.color.red));
        paint.setStrokeWidth(toPx(offsetX));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // outerRect spans centerX + outerRadius = 112 dp from its top-left corner, and innerRect
        // is inset by outerRadius − innerRadius = 6 dp on every side, so both circles share one
        // center.
        outerRect = new RectF(toPx(offsetX + padding), toPx(offsetX + offsetY),
                toPx(centerX + outerRadius + offsetX * 2 + padding), toPx(centerY + outerRadius + offsetX * 2 + offsetY));

        innerRect = new RectF(toPx(offsetX + padding + (outerRadius - innerRadius)), toPx(offsetX + offsetY + (outerRadius - innerRadius)),
                toPx(centerX + innerRadius + offsetX * 2 + padding), toPx(centerY + innerRadius + offsetX * 2 + offsetY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Per-draw state is reset so every draw starts at the top and indexes arcPoints from zero.
        labelPoints.clear();
        arcPoints.clear();
        startAngle = -90;

        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                // Colors are resource ids resolved per wedge; FILL is set again each time because
                // drawLabel leaves the paint in STROKE.
                paint.setColor(resources.getColor(colors.get(i)));
                paint.setStyle(Paint.Style.FILL);

                drawSlice(canvas, i);
            }
        }

        // Restores FILL after labels so the center circle and dot are solid.
        paint.setStyle(Paint.Style.FILL);

        if (showCenterCircle) {
            drawCenterCircle(canvas);
        }

        if (showDot) {
            drawDot(canvas);
        }
    }

    private void drawDot(Canvas canvas) {
        paint.setColor(resources.getColor(R.color.red));
        canvas.drawCircle(toPx(centerX + offsetX * 2 + padding), toPx(centerY + offsetX * 2 + offsetY),
                toPx(1), paint);
    }

    /**
     * 画中间空心圆
     */
    private void drawCenterCircle(Canvas canvas) {
        // Paints the center with a color chosen by CommonUtils.getThemeColor between two
        // background color resources, drawn over the wedges so only a ring remains.
        paint.setColor(CommonUtils.getThemeColor(context, R.color.skin_common_bg_color, R.color.skin_common_bg_color_white));

        canvas.drawCircle(toPx(centerX + offsetX * 2 + padding), toPx(centerY + offsetX * 2 + offsetY),
                toPx(centerCircleRadius), paint);
    }

    private void drawLabel(Canvas canvas, int position) {
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(resources.getColor(R.color.transparent));
        paint.setStrokeWidth(toPx(1));
        // The arc is drawn transparent and shows nothing; its half-sweep end, measured by
        // addArcEndPoint, is the wedge's midpoint on the inner circle. Example: start -90 with
        // sweep 90 ends at -45 degrees, upper right.
        canvas.drawArc(innerRect, startAngle, sweepAngle / 2, true, paint);
        addArcEndPoint(innerRect, startAngle, sweepAngle / 2, arcPoints);
        Point point = arcPoints.get(position);

        paint.setColor(resources.getColor(R.color.white));
        canvas.drawCircle(point.x, point.y, toPx(2), paint);

        // Crowding test: the two half-wedges between neighboring anchors total under 5 percent.
        // Example: previous 3 and current 4 give 1.5 + 2 = 3.5, so the tail grows by 20 dp and the
        // elbow moves 0.05 less outward; consecutive small wedges keep stacking these changes
        // until a larger one resets them.
        if ((lastPercent / 2 + (percents.get(position) / 2)) < 5) {
            labelLength += 20;
            labelScale -= 0.05f;
        } else {
            labelLength = 20f;
            labelScale = 0.4f;
        }

        // The anchor's offset from the chart center, scaled by 1 + labelScale; with the default
        // 0.4 an anchor 40 px right of center puts the elbow 56 px right of it.
        float changedDistanceX = (point.x - toPx(padding + outerRadius)) * (1 + labelScale);
        float changedDistanceY = (point.y - toPx(offsetY + outerRadius)) * (1 + labelScale);

        // drawLines reads four floats per segment, so these eight values form two segments: anchor
        // to elbow, then elbow to the end of a horizontal tail.
        float[] labelPoint = new float[8];

        labelPoint[0] = point.x;
        labelPoint[1] = point.y;
        labelPoint[2] = toPx(padding + outerRadius) + changedDistanceX;
        labelPoint[3] = toPx(offsetY + outerRadius) + changedDistanceY;

        labelPoint[4] = toPx(padding + outerRadius) + changedDistanceX;
        labelPoint[5] = toPx(offsetY + outerRadius) + changedDistanceY;

        // Anchors on the right half get a rightward tail with left-aligned text, those on the left
        // a leftward tail with right-aligned text, so text extends away from the chart.
        if (point.x >= toPx(padding + outerRadius)) {
            paint.setTextAlign(Paint.Align.LEFT);
            labelPoint[6] = toPx(padding + outerRadius) + changedDistanceX + toPx(labelLength);
        } else {
            paint.setTextAlign(Paint.Align.RIGHT);
            labelPoint[6] = toPx(padding + outerRadius) + changedDistanceX - toPx(labelLength);
        }
        labelPoint[7] = toPx(offsetY + outerRadius) + changedDistanceY;

        paint.setColor(resources.getColor(colors.get(position)));
        canvas.drawLines(labelPoint, paint);

        paint.setTextSize(toPx(textSize));
        paint.setStyle(Paint.Style.STROKE);
        // The baseline is lowered by a third of the text size so text sits about centered on the
        // tail; the value prints as the raw float, e.g. 25.0%.
        canvas.drawText(String.valueOf(percents.get(position)) + "%", labelPoint[6],
                labelPoint[7] + toPx(textSize) / 3, paint);

        lastPercent = percents.get(position);
    }

    /**
     * Builds a path of the arc alone and asks PathMeasure for the position at its full length,
     * which is the arc's end; coordinates are rounded to whole pixels and appended to the given
     * list.
     */
    private void addArcEndPoint(RectF rect, float startAngle, float sweepAngle, List<Point> points) {
        Path p = new Path();
        p.addArc(rect, startAngle, sweepAngle);

        PathMeasure pathMeasure = new PathMeasure(p, false);

        //coordinates will be here
        float coordinates[] = {0f, 0f};

        float distance = pathMeasure.getLength() / 1;
        pathMeasure.getPosTan(distance, coordinates, null);

        float x = coordinates[0];
        float y = coordinates[1];

        points.add(new Point(Math.round(x), Math.round(y)));
    }

    /**
     * Draws one wedge closed to the center, labels it while startAngle still marks its leading
     * edge, and only then advances startAngle; advancing earlier would shift every label into the
     * next wedge.
     */
    private void drawSlice(Canvas canvas, int position) {
        if (percents != null) {
            sweepAngle = percentToAngle(percents.get(position));
        }

        canvas.drawArc(outerRect, startAngle, sweepAngle, true, paint);
        if (showLabels) {
            drawLabel(canvas, position);
        }
        startAngle += sweepAngle;
    }


    /**
     * 3.6 degrees per percent: 25 gives 90 degrees, 100 a full 360.
     */
    private float percentToAngle(float percent) {
        return 3.6f * percent;
    }

    /**
     * Converts through DensityUtils; the result is an int, so fractional pixels are lost.
     */
    public int toPx(float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public int toDp(float px) {
        return DensityUtils.px2dp(context, px);
    }
}
