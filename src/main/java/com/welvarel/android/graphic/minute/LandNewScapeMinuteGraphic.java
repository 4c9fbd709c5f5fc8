/*
 * Draws a landscape intraday chart for one stock: a price line, a running average-price line, a
 * gradient fill under the price line, volume bars, a grid, time-axis labels and percent and price
 * labels. The caller supplies a StockQuote through setMinuteData, or switches to a loading or
 * state message with setLoading and setState. Each onDraw recomputes the layout from the measured
 * size, draws one of the three contents, then draws the grid on top. The touch-source methods map
 * a horizontal touch position back to a point using the spacing saved by the last drawMinutes
 * pass.
 */
package com.welvarel.android.graphic.minute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welvarel.android.model.stock.minute.PricePoint;
import com.welvarel.android.model.stock.minute.StockQuote;
import com.welvarel.android.model.stock.minute.TimeLabel;
import com.welvarel.android.log.Logger2;
import com.welvarel.android.util.stock.StockColors;
import com.welvarel.android.util.chart.KLineUtils;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import java.util.ArrayList;

public class LandNewScapeMinuteGraphic extends View implements MinuteNewTouchView.CrossTouchSource{
    /**
     * Fractions of the view size: MARGIN_RATIO sets the left, right and bottom margins, and
     * TOP_OFFSET_RATIO is added to priceTop in computeLayout.
     */
    public final static float MARGIN_RATIO = 0.02f;
    public final static float TOP_OFFSET_RATIO = 0.1f;
    public static final float HALF_RATIO = 0.20f;
    public static final float SMALL_RATIO = 0.05f;
    private Context context;
    private StockQuote data;

    /**
     * Pixel bounds of the price area and the volume area, rewritten by computeLayout at the start
     * of every onDraw.
     */
    private float priceTop;
    private float priceBottom;
    private float priceHeight;
    private float chartLeft;
    private float chartRight;
    private float chartWidth;
    private float volumeTop;
    private float volumeBottom;
    private float volumeMiddle;
    /**
     * Horizontal distance between consecutive points. It is set in drawMinutes and read by
     * findPointAt, so touch lookups use the spacing from the latest drawn frame.
     */
    private float pointSpacing;
    /**
     * A non-empty state replaces the chart with this text, unless loading is set, which takes
     * precedence.
     */
    private String state;
    private boolean loading;
    public static final int DEFAULT_STEP = 2;

    private Paint priceLinePaint;
    /**
     * Field initializers run after the View super constructor returns, so getResources is already
     * available here.
     */
    int priceLineColor = getResources().getColor(R.color.head_stock_mline);

    private Paint avgLinePaint;
    private int avgLineColor = getResources().getColor(R.color.skin_head_stock_maline);
    private Paint fillPaint;
    private Drawable gradientDrawable;
    private Paint gridPaint;
    private int gridColor = getResources().getColor(R.color.skin_4c989a9c_E6ECF6);

    private Paint dashPaint;
    private int lastCloseColor = getResources().getColor(R.color.head_stock_last_close);
    private Paint textPaint;

    public LandNewScapeMinuteGraphic(Context context) {
        super(context);
        init(context);
    }

    public LandNewScapeMinuteGraphic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LandNewScapeMinuteGraphic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Builds every Paint once per view; drawing code later changes the text size, alignment and
     * color of the shared textPaint and the color of priceLinePaint.
     */
    private void init(Context context) {
        this.context = context;
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setTextSize(20f);
        gridPaint.setStrokeWidth(2f);
        gridPaint.setColor(gridColor);

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(lastCloseColor);
        dashPaint.setStrokeWidth(2f);
        // Eight pixels on and eight off, with a phase of 2, for the reference dashed line.
        DashPathEffect effect = new DashPathEffect(new float[]{8, 8, 8, 8}, 2f);
        dashPaint.setPathEffect(effect);

        priceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        priceLinePaint.setAntiAlias(true);
        priceLinePaint.setStyle(Paint.Style.STROKE);
        priceLinePaint.setStrokeWidth(2f);
        priceLinePaint.setColor(priceLineColor);

        avgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        avgLinePaint.setAntiAlias(true);
        avgLinePaint.setStyle(Paint.Style.STROKE);
        avgLinePaint.setStrokeWidth(2f);
        avgLinePaint.setColor(avgLineColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12f);
        textPaint.setColor(this.context.getResources().getColor(R.color.skin_head_stock_grid_font));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        // The gradient is drawn under the price line and then partly covered by the white fill
        // above the line in drawMinutes.
        gradientDrawable = ContextCompat.getDrawable(context, R.drawable.shape_jianbian);
    }

    /**
     * Takes the spec sizes as given, whatever the measure mode, so the chart fills the space
     * offered by the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Clears loading and state so that onDraw takes the data branch, then requests a redraw.
     */
    public void setMinuteData(StockQuote data) {
        this.data = data;
        loading = false;
        state = null;
        invalidate();
    }

    /**
     * Does not invalidate, so the text shows on the next redraw.
     */
    public void setState(String state) {
        this.state = state;
        loading = false;
    }

    /**
     * Reset at the start of every onDraw and summed with each point's y in drawMinutes.
     */
    private float yTotal = 0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long t1 = System.currentTimeMillis();

        // Layout is recomputed on every frame, so a size change needs no extra handling.
        yTotal = 0f;
        computeLayout();

        if (loading) {
            drawLoading(canvas);
        } else if (!TextUtils.isEmpty(state)) {
            drawStateText(canvas);
        } else if (data != null) {
            drawMinutes(canvas);
            drawVolume(canvas);
        }

        // The grid is drawn last so its lines sit on top of the fill and the volume bars.
        drawGrid(canvas);
        Logger2.verbose("KLineCandleView", "onDraw() time: " + (System.currentTimeMillis() - t1));
    }


    /**
     * Centers the loading string using a 60px text size, which stays on textPaint until another
     * method resets it.
     */
    private void drawLoading(Canvas canvas) {
        String loading = context.getString(R.string.loading_label);
        textPaint.setTextSize(60f);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        float textX = (width - textPaint.measureText(loading)) / 2f;
        // The ascent is negative, so subtracting it lowers the baseline by half the ascent height
        // and centers the glyphs vertically.
        float textY = (height - textPaint.getFontMetrics().ascent) / 2f;
        canvas.drawText(loading, textX, textY, textPaint);
    }

    private void drawStateText(Canvas canvas) {
        textPaint.setTextSize(60f);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        float textX = (width - textPaint.measureText(state)) / 2f;
        float textY = (height - textPaint.getFontMetrics().ascent) / 2f;
        canvas.drawText(state, textX, textY, textPaint);
    }

    /**
     * Example with a 1000 by 500 view: chartLeft 20, chartRight 980, chartWidth 960, priceBottom
     * 355, volumeTop 390, volumeBottom 490.
     */
    private void computeLayout() {
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        chartLeft = w * LandNewScapeMinuteGraphic.MARGIN_RATIO;
        chartRight = w * (1f - LandNewScapeMinuteGraphic.MARGIN_RATIO);

        // TOP_OFFSET_RATIO is added as a plain value, not scaled by height: for h = 500 this gives
        // 500 * 0.04 + 0.1 = 20.1.
        priceTop = h * 0.02f * 2 + LandNewScapeMinuteGraphic.TOP_OFFSET_RATIO;
        priceBottom = 0.71f * h;

        volumeTop = 0.78000003f * h;
        volumeBottom = h * (1f - LandNewScapeMinuteGraphic.MARGIN_RATIO);

        priceHeight = priceBottom - priceTop;
        chartWidth = chartRight - chartLeft;
    }

    /**
     * Draws the outer boxes of both areas, a middle line in the volume area and three inner lines
     * that split the price area into quarters.
     */
    private void drawGrid(Canvas canvas) {
        /**
         * 划上面图的线
         * */
        canvas.drawLine(chartLeft, priceTop, chartRight, priceTop, gridPaint);
        canvas.drawLine(chartLeft, priceBottom, chartRight, priceBottom, gridPaint);

        /*X轴 量*/
        canvas.drawLine(chartLeft, volumeTop, chartRight, volumeTop, gridPaint);
        canvas.drawLine(chartLeft, volumeBottom, chartRight, volumeBottom, gridPaint);

        /*左右 Y轴量*/
        //画左边 Y轴量
        canvas.drawLine(chartLeft, volumeTop, chartLeft, volumeBottom, gridPaint);

        //画右边 Y轴量
        canvas.drawLine(chartRight, volumeTop, chartRight, volumeBottom, gridPaint);

        /*中间x轴小看量*/
        volumeMiddle = (volumeBottom - volumeTop) / 2 + volumeTop;
        canvas.drawLine(chartLeft, volumeMiddle, chartRight, volumeMiddle, gridPaint);

        // With priceTop 20.1 and priceHeight 334.9, the inner lines fall at about 103.8, 187.6 and
        // 271.3.
        for (int i = 1; i < 4; i++) {
            float y = priceTop + i * (priceHeight / 4);
            canvas.drawLine(chartLeft, y, chartRight, y, gridPaint);
        }

        canvas.drawLine(chartLeft, priceTop, chartLeft, priceBottom, gridPaint);
        canvas.drawLine(chartRight, priceTop, chartRight, priceBottom, gridPaint);

        if (data != null && data.labels != null) {
            if (0 == data.labels.size()) {
            }
        }
    }


    /**
     * Builds three paths in one pass over the points: the price line, a continuous outline used to
     * mask the gradient, and a volume-weighted average line that restarts with each segment.
     */
    private void drawMinutes(Canvas canvas) {
        Path pricePath = new Path();
        Path priceLocationPath = new Path();
        Path avgPath = new Path();

        float lastX = 0;
        float lastY = 0;

        // data.amount is the number of slots across the chart, not the number of points present,
        // so a partial day ends before chartRight. Example: 960 / 242 is about 3.97px per point.
        pointSpacing = chartWidth / data.amount;

        float totalAmount = 0.0f;
        float totalVolume = 0.0f;

        for (int i = 0; i < data.points.size(); i++) {
            PricePoint entity = data.points.get(i);

            float currentX = chartLeft + i * pointSpacing;
            float currentY = priceToY(entity.price);
            yTotal += currentY;

            Logger2.debug("currentX:    " + currentX + "    currentY:    " + currentY);

            // every 242 points a new day's segment starts
            if (i == 0 || i % 242 == 0) {
                // A new price and average subpath begins at index 0 and at every multiple of 242,
                // for example at 242 and 484, so separate segments are not joined.
                pricePath.moveTo(currentX, currentY);
                // The outline path only moves at the first point, so it stays one connected shape
                // across every segment for the fill below.
                if (i == 0) {
                    priceLocationPath.moveTo(currentX, currentY);
                }
                avgPath.moveTo(currentX, currentY);

                // The running sums restart at each segment start, so the average line is a
                // per-segment volume-weighted price, and its first point sits on the price.
                totalAmount = entity.price * entity.volume;
                totalVolume = entity.volume;
                // lastY keeps the y of the first point of the most recent segment and closes the
                // outline at the left edge.
                lastY = currentY;
            } else {
                totalAmount += entity.price * entity.volume;
                totalVolume += entity.volume;

                pricePath.lineTo(currentX, currentY);
                priceLocationPath.lineTo(currentX, currentY);

                // Example: prices 10 and 11 with volumes 100 and 300 give (1000 + 3300) / 400 =
                // 10.75.
                float avgPrice = totalAmount / totalVolume;
                float avgY = priceToY(avgPrice);

                avgPath.lineTo(currentX, avgY);
            }


            lastX = currentX;
        }

        // The gradient spans from chartLeft to the last drawn point and covers the whole height of
        // the price area.
        gradientDrawable.setBounds((int) chartLeft, (int) priceTop, (int) lastX, (int) priceBottom);
        gradientDrawable.draw(canvas);

        // Closes the outline along the top of the price area, so the white fill covers the
        // gradient above the price line and leaves it visible only beneath it.
        priceLocationPath.lineTo(lastX, priceTop);
        priceLocationPath.lineTo(chartLeft, priceTop);
        priceLocationPath.lineTo(chartLeft, lastY);

        canvas.drawPath(priceLocationPath, fillPaint);

        // drawVolume recolors priceLinePaint for each bar, so the line color is restored here
        // before the price path is drawn.
        priceLinePaint.setColor(priceLineColor);
        canvas.drawPath(pricePath, priceLinePaint);

        canvas.drawPath(avgPath, avgLinePaint);

        // Time labels are handled only when there are at least two labels.
        if (data.labels.size() > 1) {
            textPaint.setTextSize(20f);
            float textY = textPaint.getFontMetrics().top;
            // Font top is negative, so the baseline sits below priceBottom by the full text height
            // plus 20px, in the gap above the volume area.
            float hangYaoY = priceBottom - textY + 20f;

            //画横轴点
            int labelsNumber = data.labels.size();

            // Each label gets an equal-width cell; with 5 labels and a 960px chart each cell is
            // 192px.
            float spaceX = chartWidth / labelsNumber;

            // Vertical separators are drawn only for closed data; for other data the loop stops at
            // index 4 and draws nothing.
            for (int i = 1; i < data.labels.size() && (data.closed || i != 4); i++) {
                TimeLabel label = data.labels.get(i);
                // A label's x is its position scaled by data.amount: position 242 of 1210 on a
                // 960px chart lands at 20 + 0.2 * 960 = 212.
                float labelX = chartLeft + label.position / data.amount * chartWidth;
                if (data.closed) {
                    canvas.drawLine(labelX, priceTop, labelX, priceBottom, gridPaint);
                    canvas.drawLine(labelX, volumeTop, labelX, volumeBottom, gridPaint);
                }
            }

            // The closed branch takes positions from every label but texts only from non-empty
            // ones, so the i-th text is paired with the i-th position.
            if (data.closed) {
                /** 5 日 中间所有处理
                 * */
                //for normal 准备得到正常情况下的 位置和 对应的 text
                ArrayList<Float> normalZZ = new ArrayList<>();
                ArrayList<String> normalSSS = new ArrayList<>();
                for (TimeLabel label : data.labels) {
                    normalZZ.add(label.position);
                    if (!TextUtils.isEmpty(label.label))
                        normalSSS.add(label.label);
                }
                // Starts at 1 because the first text is drawn separately at chartLeft below.
                for (int i = 1; i < normalSSS.size(); i++) {

                    //计算文字位置.是文字点. 的位置
                    float where = normalZZ.get(i);
                    float currentLabelPosition = chartLeft + where / data.amount * chartWidth;

                    //计算字 最后的位置.即digit 的 text location.
                    float finalPositionInFuck = currentLabelPosition + (spaceX - textPaint.measureText(normalSSS.get(i))) / 2f;
                    // The text is centered within a cell that starts at the label's x; a 60px-wide
                    // text in a 192px cell is shifted by 66px.
                    canvas.drawText(normalSSS.get(i), finalPositionInFuck, hangYaoY, textPaint);
                }

                /** 5日 首个数字结点 text
                 * */
                String temp = normalSSS.get(0);
                // The first text is centered in the first cell from chartLeft rather than from its
                // own position.
                canvas.drawText(temp, chartLeft + (spaceX - textPaint.measureText(temp)) / 2f, hangYaoY, textPaint);

            } else {
                /** 1日
                 ** //画x轴点
                 * */

                for (TimeLabel label : KLineUtils.getTimeAxisLabels(0)) {
                    // Separators for the other layout come from KLineUtils time-axis labels and
                    // are drawn in both areas.
                    float labelX = chartLeft + label.position / data.amount * chartWidth;
                    canvas.drawLine(labelX, priceTop, labelX, priceBottom, gridPaint);
                    canvas.drawLine(labelX, volumeTop, labelX, volumeBottom, gridPaint);
                }

                /** 1日 首个数字结点 text
                 * */
                textPaint.setTextAlign(Paint.Align.LEFT);
                // Three fixed times mark the left edge, the middle and the right edge, using left,
                // center and right alignment in turn.
                canvas.drawText("09:30", chartLeft + 10f, hangYaoY, textPaint);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("11:30/13:00", chartLeft + (chartRight - chartLeft) / 2f - 10f, hangYaoY, textPaint);
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("15:00", chartRight, hangYaoY, textPaint);
                // Alignment is put back to LEFT because later text on the shared paint is
                // positioned by its left edge.
                textPaint.setTextAlign(Paint.Align.LEFT);
            }

        }

        Path dashPath = new Path();
        // The dashed reference line follows the same rules as priceToY: with one or two points it
        // marks where open falls in the high-to-low range, otherwise the vertical middle, where
        // priceToY puts the open price.
        switch (data.pointCount) {
            case 1:
            case 2:
                float y;
                if (data.open >= data.high) {
                    y = priceTop;
                } else if (data.open <= data.low) {
                    y = priceBottom;
                } else {
                    // Example: high 11, low 9, open 10 gives priceTop plus half of priceHeight.
                    y = priceTop + ((data.high - data.open) / (data.high - data.low)) * priceHeight;
                }

                dashPath.moveTo(chartLeft, y);
                dashPath.lineTo(chartRight, y);
                canvas.drawPath(dashPath, dashPaint);
                break;
            default:
                float yLastClose = priceTop + priceHeight / 2;
                dashPath.moveTo(chartLeft, yLastClose);
                dashPath.lineTo(chartRight, yLastClose);
                canvas.drawPath(dashPath, dashPaint);
                break;
        }

        textPaint.setTextSize(24f);
        float fontHeight = textPaint.getFontMetrics().top;

        // The larger distance of high or low from open, as a fraction of open: open 10, high 10.5,
        // low 9.8 gives 0.5 / 10 = 0.05.
        float precent = (data.high - data.open) > Math.abs(data.low - data.open) ?
                (data.high - data.open) / data.open : Math.abs(data.low - data.open) / data.open;

        // Font top is negative, so the top labels sit just inside the area below priceTop and the
        // bottom labels just above priceBottom.
        float topTextY = priceTop - fontHeight;
        float bottomTextY = fontHeight + priceBottom;

        String top = KLineUtils.formatPrice(precent * 100) + "%";
        String bottom = "-" + KLineUtils.formatPrice(precent * 100) + "%";

        // The edge prices mirror the percentage: open 10 with 0.05 gives 10.5 at the top and 9.5
        // at the bottom, matching the symmetric scale priceToY uses for three or more points.
        String top2 = KLineUtils.formatPrice((1 + precent) * data.open);
        String bottom2 = KLineUtils.formatPrice((1 - precent) * data.open);

        //set text color
        textPaint.setColor(CommonUtils.getThemeColor(getContext(), R.color.cailianshe_new_red, R.color.cailianshe_new_red_white));
        canvas.drawText(top, chartRight - textPaint.measureText(top) - 10f, topTextY + 10f, textPaint);
        canvas.drawText(top2, chartLeft + 10f, topTextY + 10f, textPaint);

        //set text color
        textPaint.setColor(CommonUtils.getThemeColor(getContext(), R.color.cailianshe_new_green, R.color.cailianshe_new_green_white));
        canvas.drawText(bottom, chartRight - textPaint.measureText(bottom) - 10f, bottomTextY + 10f, textPaint);
        canvas.drawText(bottom2, chartLeft + 10f, bottomTextY + 10f, textPaint);


        // Restores the default text color because drawVolume draws its total-volume text with the
        // same paint next.
        textPaint.setColor(this.context.getResources().getColor(R.color.skin_head_stock_grid_font));
    }

    /**
     * Bars use the same per-slot spacing as the price line, so bar i lines up under point i.
     */
    private void drawVolume(Canvas canvas) {
        float itemWidth = chartWidth / data.amount;

        textPaint.setTextSize(24f);
        float textY = textPaint.getFontMetrics().top;
        float newtextY = volumeTop - textY;


        // Total volume is divided by 100 before formatting and shown with a unit suffix at the top
        // left of the volume area.
        canvas.drawText(KLineUtils.formatVolume(data.volume / 100f) + "手", chartLeft, newtextY, textPaint);

        float last = 0;
        for (int i = 0; i < data.points.size(); i++) {
            PricePoint entity = data.points.get(i);

            float x = i * itemWidth + chartLeft;
            // Bar height is the point's share of total volume: 2 percent of total in a 100px area
            // gives a 2px bar.
            float currentY = volumeBottom - (entity.volume / data.volume) * (volumeBottom - volumeTop);
            Logger2.debug("drawVolumeLines()", "currentY: " + currentY + "  entity.volume:  " + entity.volume);

            int trendColor;
            // The first bar is colored against open and later bars against the previous point's
            // price; index 0 is used when the price did not fall and index 1 when it fell.
            if (i == 0) {
                if (entity.price >= data.open) {
                    trendColor = StockColors.getTrendColor(getContext(), 0);
                } else {
                    trendColor = StockColors.getTrendColor(getContext(), 1);
                }
            } else {
                if (entity.price >= last) {
                    trendColor = StockColors.getTrendColor(getContext(), 0);
                } else {
                    trendColor = StockColors.getTrendColor(getContext(), 1);
                }
            }
            // Reuses priceLinePaint for the bars, which is why drawMinutes resets its color before
            // drawing the price line.
            priceLinePaint.setColor(trendColor);
            canvas.drawLine(x, currentY, x, volumeBottom, priceLinePaint);
            last = entity.price;
        }
    }

    /**
     * Maps a price to a y coordinate. With one or two points the range from high to low fills the
     * whole price area; otherwise open is pinned to the vertical middle.
     */
    private float priceToY(float price) {
        float y = 0;

        switch (data.pointCount) {
            case 1:
            case 2:
                if (data.open >= data.high) {
                    y = priceTop + ((data.open - price) / (data.open - data.low)) * priceHeight;
                } else if (data.open <= data.low) {
                    y = priceBottom - ((price - data.open) / (data.high - data.open)) * priceHeight;
                } else {
                    y = priceTop + ((data.high - price) / (data.high - data.low)) * priceHeight;
                }
                break;
            default:
                // When open is at or above high, prices are scaled over the lower half only, so
                // high maps to the middle.
                if (data.open >= data.high) {
                    y = priceBottom - ((price - data.low) / (data.high - data.low)) * (priceHeight / 2.0f);
                } else if (data.open <= data.low) {
                    y = priceTop + ((data.high - price) / (data.high - data.open)) * (priceHeight / 2.0f);
                } else {
                    // The larger side decides the scale: open 10, high 10.5, low 9.8 scales by
                    // 0.5, so 10.5 maps to priceTop, 10 to the middle and 9.8 to 1.4 half-heights
                    // below priceTop, above priceBottom.
                    if (data.high - data.open > data.open - data.low) {
                        y = priceTop + ((data.high - price) / (data.high - data.open)) * (priceHeight / 2.0f);
                    } else {
                        y = priceBottom - ((price - data.low) / (data.open - data.low)) * (priceHeight / 2.0f);
                    }
                }
                break;
        }

        return y;
    }

    /**
     * Returns the point whose slot contains x, or null when x is outside the chart or past the
     * last point.
     */
    private PricePoint findPointAt(float x) {
        PricePoint entity = null;

        if (x >= chartLeft && x <= chartRight) {
            // Truncates to the slot index: x 212 with chartLeft 20 and spacing about 3.97 gives
            // index 48.
            int index = (int) ((x - chartLeft) / pointSpacing);
            if (data != null && data.points != null && index < data.points.size()) {
                entity = data.points.get(index);
            }
        }

        return entity;
    }


    /**
     * Uses the same price-to-y mapping as the drawn line, so a cross cursor sits on the line; it
     * returns -1 when no point is found.
     */
    @Override
    public float getYForX(float x) {
        float y = -1;

        PricePoint entity = findPointAt(x);
        if (entity != null) {
            y = priceToY(entity.price);
        }

        return y;
    }

    @Override
    public PricePoint getEntityAt(float x) {
        return findPointAt(x);
    }

    /**
     * Reports the closed flag, the same flag that picks the label layout in drawMinutes.
     */
    @Override
    public boolean getIsFiveDay() {
        return data.closed;
    }

    /**
     * Returns open, the price the dashed reference line and the percent labels are measured from.
     */
    @Override
    public float getPreClose() {
        return data.open;
    }


    /**
     * Does not invalidate, so the loading text shows on the next redraw; setMinuteData clears this
     * flag.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
