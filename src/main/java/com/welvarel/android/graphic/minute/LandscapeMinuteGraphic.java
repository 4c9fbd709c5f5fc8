/*
 * Draws a landscape intraday chart on one View: a grid, a price line with its running
 * volume-weighted average, a dashed reference line, axis and percent labels, and a band of volume
 * bars below. onDraw always draws the grid first, because drawGrid writes the coordinate fields
 * (margins, line positions, chart width, price-area height) that the chart, volume and priceToY
 * code read later in the same frame. A loading flag takes precedence over a state message, which
 * takes precedence over data, and setMinuteData clears both. The touch lookups map an x back to a
 * point using the point width set by the last chart drawing.
 */
package com.welvarel.android.graphic.minute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welvarel.android.log.Logger2;
import com.welvarel.android.model.stock.minute.PricePoint;
import com.welvarel.android.model.stock.minute.StockQuote;
import com.welvarel.android.model.stock.minute.TimeLabel;
import com.welvarel.android.util.stock.StockColors;
import com.welvarel.android.util.chart.KLineUtils;
import com.midenia.choiassociatedpress.R;

import java.util.ArrayList;

/**
 * 横屏分时线容器
 */
public class LandscapeMinuteGraphic extends View implements MinuteTouchView.MinuteCrossBuilder {

    /**
     * Stroke width in pixels for the grid, reference, price and average paints; the volume bars
     * reuse priceLinePaint and so get it too.
     */
    public static final int DEFAULT_STROKE_WIDTH = 2;

    /**
     * Fraction of the view size used for the left and right margins and the bottom inset, and,
     * times 2 and 3, for the top two grid lines; at width 1000 each side margin is 20 px.
     */
    public static final float EDGE_RATIO = 0.02f;

    public static final float TOP_OFFSET_RATIO = 0.1f;
    public static final float SPLIT_RATIO = 0.15f;
    public static final float BOTTOM_OFFSET_RATIO = 0.1f;

    private Context context;
    int priceLineColor = getResources().getColor(R.color.head_stock_mline); // 价格线
    private int averageLineColor = getResources().getColor(R.color.skin_head_stock_maline); // 均价线
    private int gridColor = getResources().getColor(R.color.skin_head_stock_grid); // 网格线

    private int lastCloseColor = getResources().getColor(R.color.head_stock_last_close);// 昨收线；

    private Paint gridPaint;
    private Paint priceLinePaint; // 价格线
    private Paint averageLinePaint; // 均价线
    private Paint lastClosePaint;

    private Paint textPaint; // 文字绘制

    /**
     * Written by drawGrid every frame; the x step of each point is chartWidth divided by
     * minuteData.amount.
     */
    private float chartWidth; // 图表区域宽度
    /**
     * Span from secondLineY down to priceSplitY (not priceBottomY); priceToY maps the price range
     * onto it.
     */
    private float priceAreaHeight; // 价格图表区域高度

    private float topLineY; // 顶部栅格线坐标y
    private float secondLineY; // 第二栅格线坐标y
    private float priceSplitY; // 价格成交量区域分割线y坐标
    private float priceBottomY; // 价格图表区域底部线y坐标
    private float volumeTopY; // 成交量常规区域顶部y坐标
    private float volumeBottomY; // 成交量区域底部y坐标

    private float leftX; // 左边x坐标
    private float rightX; // 右边x坐标

    private StockQuote minuteData; // 分时数据

    private String stateText; // 缺省状态
    /**
     * Checked before stateText in onDraw; setMinuteData and setState both clear it.
     */
    private boolean loading; // 标识正在加载

    /**
     * Set in drawMinuteChart; pointAt divides by it, so touch lookups follow the most recently
     * drawn chart.
     */
    private float pointWidth; // 每个点宽度

    private float pointYSum = 0.0f;

    public LandscapeMinuteGraphic(Context context) {
        super(context);
        initPaints(context);
    }

    public LandscapeMinuteGraphic(Context context, AttributeSet attr) {
        super(context, attr);
        initPaints(context);
    }

    public LandscapeMinuteGraphic(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initPaints(context);
    }

    /**
     * The text paint's size is changed later by each drawing method, so each one sets its own size
     * before it measures text.
     */
    private void initPaints(Context context) {
        this.context = context;
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setTextSize(20);
        gridPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        gridPaint.setColor(gridColor);
        lastClosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lastClosePaint.setStyle(Paint.Style.STROKE);
        lastClosePaint.setColor(lastCloseColor);
        lastClosePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        // Dashes of 8 px on and 8 px off, starting 2 px into the pattern, for the reference line.
        DashPathEffect effects = new DashPathEffect(new float[] {8, 8, 8, 8}, 2);
        lastClosePaint.setPathEffect(effects);
        priceLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 价格线
        priceLinePaint.setAntiAlias(true);
        priceLinePaint.setStyle(Paint.Style.STROKE);
        priceLinePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        priceLinePaint.setColor(priceLineColor);
        averageLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 均价线
        averageLinePaint.setAntiAlias(true);
        averageLinePaint.setStyle(Paint.Style.STROKE);
        averageLinePaint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        averageLinePaint.setColor(averageLineColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 文字划笔
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(12);
        textPaint.setColor(context.getResources().getColor(R.color.skin_head_stock_grid_font));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes straight from both measure specs whatever their mode, so the view takes
        // the full size its parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                             MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * 设置分时数据
     *
     * @param minuteData 分时数据信息
     */
    public void setMinuteData(StockQuote minuteData) {
        this.minuteData = minuteData;
        // Clearing loading and stateText lets the chart show, since onDraw checks both before
        // minuteData.
        this.loading = false;
        this.stateText = null;
        invalidate();
    }

    /**
     * 设置缺省没数据状态
     *
     * @param stateText 无数据或停牌
     */
    public void setState(String stateText) {
        // Only stored here; the message appears the next time the view draws, replacing any chart.
        this.stateText = stateText;
        this.loading = false;
    }

    /**
     * 视图画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long start = System.currentTimeMillis();

        // 重置y的和
        pointYSum = 0;
        // Must run first: it recomputes every coordinate field from the current measured size
        // before the chart code reads them.
        drawGrid(canvas); // 画网格线
        if (loading) {
            drawLoading(canvas); // 正在加载
        } else {
            // A non-empty state message hides the chart even when data is present.
            if (!TextUtils.isEmpty(stateText)) {
                drawStateText(canvas); // 缺省状态
            } else if (minuteData != null) {
                drawMinuteChart(canvas); // 分时线
                drawVolume(canvas); // 成交量
            }
        }
        long total = System.currentTimeMillis() - start;
        Logger2.verbose("KLineCandleView", "onDraw() time: " + total);
    }

    /**
     * 画加载状态
     *
     * @param canvas 图表画布
     */
    private void drawLoading(Canvas canvas) {
        String loadingText = context.getString(R.string.loading_label);
        textPaint.setTextSize(60);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        float tw = textPaint.measureText(loadingText);
        float x = (width - tw) / 2;
        // ascent is negative, so subtracting it moves the baseline down by half the ascent,
        // centering the glyphs; height 600 and ascent -56 give y = 328.
        float y = (height - textPaint.getFontMetrics().ascent) / 2;
        canvas.drawText(loadingText, x, y, textPaint);
    }

    /**
     * 画状态文字
     *
     * @param canvas 图表画布
     */
    private void drawStateText(Canvas canvas) {
        // Same centering as drawLoading at 60 px, using the caller's message.
        textPaint.setTextSize(60);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        float tw = textPaint.measureText(stateText);
        float x = (width - tw) / 2;
        float y = (height - textPaint.getFontMetrics().ascent) / 2;
        canvas.drawText(stateText, x, y, textPaint);
    }

    /**
     * 绘制网格线
     *
     * @param canvas 图表画布
     */

    private void drawGrid(Canvas canvas) {
        // For a 1000 x 1000 view: leftX 20, rightX 980, topLineY 40.1, secondLineY 60.1,
        // priceSplitY 710, priceBottomY 730, volumeTopY 830 and volumeBottomY 980, giving
        // priceAreaHeight 649.9 and chartWidth 960.
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();

        leftX = width * EDGE_RATIO; // 左边距
        rightX = width * (1f - EDGE_RATIO); // 右边距

        topLineY = height * EDGE_RATIO * 2 + TOP_OFFSET_RATIO;//顶部的栅格线
        secondLineY = height * EDGE_RATIO * 3 + TOP_OFFSET_RATIO;//第二条栅格线
        canvas.drawLine(leftX, topLineY, rightX, topLineY, gridPaint); // 顶部线
        canvas.drawLine(leftX, secondLineY, rightX, secondLineY, gridPaint);

        priceBottomY = height * (0.73f);
        priceSplitY = height * 0.7099999f;
        canvas.drawLine(leftX, priceBottomY, rightX, priceBottomY, gridPaint);
        canvas.drawLine(leftX, priceSplitY, rightX, priceSplitY, gridPaint);

        volumeTopY = height * 0.83000004f;
        volumeBottomY = height * (1f - EDGE_RATIO); // 底部
        canvas.drawLine(leftX, volumeTopY, rightX, volumeTopY, gridPaint);
        canvas.drawLine(leftX, volumeBottomY, rightX, volumeBottomY, gridPaint);

        // Vertical borders close the volume band on both sides.
        canvas.drawLine(leftX, volumeTopY, leftX, volumeBottomY, gridPaint);// 左
        canvas.drawLine(rightX, volumeTopY, rightX, volumeBottomY, gridPaint);// 右

        priceAreaHeight = priceSplitY - secondLineY;// 主图的实际高度
        // 分为四部分
        for (int i = 1; i < 4; i++) {
            // Three inner lines cut the price area into quarters; with priceAreaHeight 649.9 they
            // fall 162.475 px apart.
            float y = secondLineY + i * (priceAreaHeight / (4));
            canvas.drawLine(leftX, y, rightX, y, gridPaint);
        }
        canvas.drawLine(leftX, topLineY, leftX, priceBottomY, gridPaint);// 左
        canvas.drawLine(rightX, topLineY, rightX, priceBottomY, gridPaint);// 右

        chartWidth = rightX - leftX; // 总共走过的宽度，当前视图的宽度

        if ((minuteData != null) && (minuteData.labels != null)
            && (minuteData.labels.size() == 0)) {
        }
    }

    /**
     * 画分钟K线和均价线和昨收线
     *
     * @param canvas 图表画布
     */
    private void drawMinuteChart(Canvas canvas) {
        // 画横坐标
        if (minuteData.labels.size() > 1) {
            // Axis labels need at least two labels; with fewer, only the reference line, the price
            // paths and the percent labels are drawn.
            textPaint.setTextSize(20);

            // 绘制为底部横坐标文字(y坐标为priceBottomY)
            float labelHeight = textPaint.getFontMetrics().top;
            // fontMetrics.top is negative, so the baseline lands one text height plus 20 px below
            // priceBottomY.
            float labelY = priceBottomY - labelHeight + 20;//横坐标文字的y值，20为与底部线的间隔

            // xIncrement为当前横坐标跳跃间隔
            int count = minuteData.labels.size();
            // Width of one label slot; with chartWidth 960 and 5 labels it is 192, and each later
            // label is centered in such a slot.
            float xIncrement = chartWidth / count;
            // 画出中间的竖线
            int labelCount = minuteData.labels.size();
            // Day separators are drawn only when minuteData.closed is set, each at its label
            // position scaled by chartWidth / amount; position 242 of 1210 across 960 px lands at
            // leftX + 192.
            for (int i = 1; i < labelCount; i++) {
                // 非五日时只处理前三条
                if (!minuteData.closed && (i == 4)) {
                    break;
                }

                TimeLabel timeLabel = minuteData.labels.get(i);
                float x = leftX + (timeLabel.position / minuteData.amount) * chartWidth;
                if (minuteData.closed) {
                    canvas.drawLine(x, topLineY, x, priceBottomY, gridPaint);
                }
            }

            ArrayList<Float> timeLabels = new ArrayList<Float>();
            ArrayList<String> xLabels = new ArrayList<String>();
            // xLabels skips empty labels but timeLabels does not. A day without rows has an empty
            // label and adds no points, so the later days' points move up a slot: index i pairs
            // the i-th non-empty label with the i-th position, where that day's points start.
            for (TimeLabel t : minuteData.labels) { // 将labels整理出来，坐标和position
                timeLabels.add(t.position);
                if (!TextUtils.isEmpty(t.label)) {// 这里的作用是5天的对应
                    xLabels.add(t.label);
                }
            }
            // From index 1 on, each label starts at its day's x and is centered in one xIncrement
            // slot; index 0 is handled below.
            for (int i = 1; i < xLabels.size(); i++) {// 画出来的坐标，第一个根据情况另外处理的
                float TimeLabelpos=leftX + (timeLabels.get(i) / minuteData.amount) * chartWidth;
                String xtew = xLabels.get(i);
                float tw = textPaint.measureText(xtew);//每个坐标的长度
                float x = TimeLabelpos;//绘制坐标x的值
                if (minuteData.closed) {
                    canvas.drawText(xtew, x + (xIncrement - tw) / 2, labelY, textPaint);
                }
            }
            // The first label is centered in the first slot at leftX; otherwise KLineUtils
            // supplies the time labels, each centered on its own vertical line.
            if (minuteData.closed) {// 5天的时候绘制第一个坐标
                String xtew = xLabels.get(0);
                float tw = textPaint.measureText(xtew);
                float x = (xIncrement - tw) / 2 + leftX;
                canvas.drawText(xtew, x, labelY, textPaint);
            } else {// 分时的时候绘制坐标
                for (TimeLabel label : KLineUtils.getTimeAxisLabels(0)) {
                    float pos = label.position;
                    float x = leftX + (pos / minuteData.amount) * chartWidth;//每个坐标的开始位置
                    canvas.drawLine(x, topLineY, x, priceBottomY, gridPaint);// 画竖线
                    String tew = label.label;
                    float tw = textPaint.measureText(tew);
                    canvas.drawText(tew, x - tw / 2, labelY, textPaint);
                }
            }
        }

        // 绘制为昨日收盘价线(多点情况下，y坐标为中间点)
        Path lastClosePsth = new Path();
        // minuteData.open serves as the reference price (getPreClose returns it); for a pointCount
        // of 1 or 2 the line uses the same high-to-low scale as priceToY, pinned to secondLineY or
        // priceBottomY when open lies outside that range.
        switch (minuteData.pointCount) {
            case 1:
            case 2: {
                // 找上下边界
                float lastCloseY;
                if (minuteData.open >= minuteData.high) {// 昨收比最高价还要大
                    lastCloseY = secondLineY;
                } else if (minuteData.open <= minuteData.low) {// 昨收比最低价还要小
                    lastCloseY = priceBottomY;
                } else {
                    lastCloseY = secondLineY + ((minuteData.high - minuteData.open) / (minuteData.high - minuteData.low)) * priceAreaHeight;
                }

                lastClosePsth.moveTo(leftX, lastCloseY);
                lastClosePsth.lineTo(rightX, lastCloseY);
                canvas.drawPath(lastClosePsth, lastClosePaint);
                break;
            }
            default: {
                // For other point counts priceToY puts open on this middle line whenever open lies
                // strictly between low and high.
                float y = secondLineY + priceAreaHeight / 2;
                lastClosePsth.moveTo(leftX, y); // 一条昨日收盘线
                lastClosePsth.lineTo(rightX, y);
                canvas.drawPath(lastClosePsth, lastClosePaint);
            }
        }
        Path pricePath = new Path(); // 价格线
        Path averagePath = new Path(); // 均价线

        // minuteData.amount is the number of x slots across the chart, so point i sits at leftX +
        // i * chartWidth / amount.
        pointWidth = chartWidth / minuteData.amount;

        float amount = 0; // 均价线
        float volume = 0; // 均价线
        for (int i = 0; i < minuteData.points.size(); i++) {
            PricePoint entity = minuteData.points.get(i);

            float currentX = leftX + i * pointWidth;
            float currentY = priceToY(entity.price);//价格对应的y坐标

            pointYSum += currentY;

            Logger2.debug("currentX:    " + currentX + "    currentY:    " + currentY);

            // 五日分时的情况，每242个点重新起笔
            if (i == 0 || (i % 242 == 0)) {
                // At index 0 and every 242nd point both lines start a new stroke and the running
                // totals restart, so segments are not joined and each segment's average is
                // computed on its own.
                pricePath.moveTo(currentX, currentY);
                averagePath.moveTo(currentX, currentY);

                amount = entity.price * entity.volume;
                volume = entity.volume;
            } else {
                amount += (entity.price * entity.volume);// 成交总额=成交价*成交量
                volume += entity.volume; // 成交总量

                pricePath.lineTo(currentX, currentY);
                // Example: points (price 10, volume 100) then (11, 300) give amount 4300 and
                // volume 400, so the average is 10.75.
                averagePath.lineTo(currentX, priceToY(amount / volume));// 均线 = 成交总额/成交总量
            }
        }

        // drawVolume recolors priceLinePaint bar by bar, so the price color must be restored
        // before the price line of each frame.
        priceLinePaint.setColor(this.priceLineColor); // 设置价格线颜色
        canvas.drawPath(pricePath, priceLinePaint); // 画价格线

        canvas.drawPath(averagePath, averageLinePaint); // 画均价线

        textPaint.setTextSize(24);
        float fontHeight = textPaint.getFontMetrics().top;

        // 下面是左右最高和最低距离收盘的百分比
        float maxGap = minuteData.high - minuteData.open;
        // The larger distance from open to high or to low sets one symmetric percent for both
        // rows; open 10, high 10.5, low 9.8 give 5%, with prices 10.5 on top and 9.5 below.
        float minGap = Math.abs(minuteData.low - minuteData.open);
        float maxChange = maxGap > minGap ? maxGap : minGap;
        float changePercent = maxChange / minuteData.open;

        // top is negative, so valueTopY sits one text height below secondLineY and valueBottomY
        // one above priceBottomY, keeping both rows inside the grid.
        float valueTopY = secondLineY - fontHeight;
        float valueBottomY = priceBottomY + fontHeight;

        String percentTop = KLineUtils.formatPrice(changePercent * 100f) + "%";//涨幅为百分正
        String percentBottom = "-" + KLineUtils.formatPrice(changePercent * 100f) + "%";//跌幅为负
        String priceTop = KLineUtils.formatPrice(minuteData.open * (1 + changePercent));//涨幅的价格
        String priceBottom = KLineUtils.formatPrice(minuteData.open * (1 - changePercent));//跌幅的价格

        canvas.drawText(percentTop,
                        rightX - (textPaint.measureText(percentTop)), valueTopY, textPaint);
        canvas.drawText(percentBottom,
                        rightX - (textPaint.measureText(percentBottom)), valueBottomY, textPaint);

        canvas.drawText(priceTop, this.leftX, valueTopY, textPaint);
        canvas.drawText(priceBottom, this.leftX, valueBottomY, textPaint);
    }

    /**
     * 画成交量
     *
     * @param canvas 图表画布
     */
    private void drawVolume(Canvas canvas) {
        // 每个价格的间隔
        float pointWidth = this.chartWidth / minuteData.amount;

        // 画成交量文字
        textPaint.setTextSize(24);
        float fontHeight = textPaint.getFontMetrics().top;
        // Baseline one text height below volumeTopY; the total is divided by 100 to show it in 手.
        float volumeTextY = volumeTopY - fontHeight;
        // 画出总的成交量
        canvas.drawText(KLineUtils.formatVolume(minuteData.volume / 100)
                        + "手",
                        leftX, volumeTextY, textPaint);

        float lastprice = 0; // 上一个(左)成交量的价格
        for (int i = 0; i < minuteData.points.size(); i++) {
            PricePoint entity = minuteData.points.get(i);

            // Bar height is the point's share of minuteData.volume, which KLineUtils sets to the
            // largest point's volume, so the largest bar fills the band.
            float currentX = leftX + i * pointWidth;

            // 根据变化的成交量，调整柱子的高度
            float currentY = volumeBottomY - (entity.volume / minuteData.volume)
                                             * (volumeBottomY - volumeTopY);
            // In the 1000 px layout the band is 150 px tall, so a point with 40% of
            // minuteData.volume reaches y 920.
            Logger2.debug("drawVolumeLines()", "currentY: " + currentY + "  entity.volume:  "
                                               + entity.volume);

            int color;
            // The first bar is compared with open, later bars with the previous point's price;
            // equal or higher uses trend color 0, lower uses 1.
            if (i == 0) {
                color = entity.price >= minuteData.open
                        ? (StockColors.getTrendColor(getContext(), 0))
                        : (StockColors.getTrendColor(getContext(), 1));
            } else {
                color = entity.price >= lastprice
                        ? (StockColors.getTrendColor(getContext(), 0))
                        : (StockColors.getTrendColor(getContext(), 1));
            }

            lastprice = entity.price;

            priceLinePaint.setColor(color);
            canvas.drawLine(currentX, currentY, currentX, volumeBottomY, priceLinePaint);

        }
    }

    /**
     * 将价格转化为当前Y轴坐标
     *
     * @param price 价格
     * @return y坐标
     */
    private float priceToY(float price) {

        // Maps a price to y using a scale chosen by pointCount and by where open lies against high
        // and low; drawGrid must already have set this frame's fields.
        float currentY = 0;
        switch (minuteData.pointCount) {
            case 1:
            case 2: { // 找上下边界
                // pointCount 1 or 2 stretches the range over the whole price area; high 10.5, low
                // 9.5, price 10.2 and area 600 give secondLineY + 180.
                if (minuteData.open >= minuteData.high) {
                    currentY =
                        this.secondLineY
                        + priceAreaHeight * ((minuteData.open - price) / (minuteData.open - minuteData.low));
                } else if (minuteData.open <= minuteData.low) {
                    currentY =
                        priceSplitY
                        - priceAreaHeight * ((price - minuteData.open) / (minuteData.high - minuteData.open));
                } else {
                    currentY =
                        this.secondLineY
                        + priceAreaHeight * ((minuteData.high - price) / (minuteData.high - minuteData.low));
                }
                break;
            }
            // Other counts keep open on the middle line and let the wider side of the range fill
            // half the area, so the narrower side uses less than its half.
            default: {
                if (minuteData.open >= minuteData.high) {
                    currentY =
                        this.priceSplitY
                        - (priceAreaHeight / 2) * ((price - minuteData.low) / (minuteData.high - minuteData.low));
                } else if (minuteData.open <= minuteData.low) {
                    currentY =
                        this.secondLineY
                        + (priceAreaHeight / 2) * ((minuteData.high - price) / (minuteData.high - minuteData.open));
                } else {
                    float maxChange = minuteData.high - minuteData.open;
                    float minChange = minuteData.open - minuteData.low;
                    // Example: open 10, high 10.5, low 9.8: the up side (0.5) is wider, so 10.25
                    // maps to secondLineY + priceAreaHeight / 4 and 10 to the midline.
                    if (maxChange > minChange) { // 主要是最大值决定的
                        currentY =
                            this.secondLineY
                            + (priceAreaHeight / 2) * ((minuteData.high - price) / (minuteData.high - minuteData.open));
                    } else {
                        currentY =
                            this.priceSplitY
                            - (priceAreaHeight / 2) * ((price - minuteData.low) / (minuteData.open - minuteData.low));
                    }
                }
            }
        }
        return currentY;
    }

    /**
     * Takes a touch x, finds the point under it and returns that point's y; -1 means no point.
     */
    @Override
    public float getYForPrice(float x) {
        PricePoint entity = pointAt(x);
        if (entity != null) {
            return priceToY(entity.price);
        } else {
            return -1;
        }
    }

    @Override
    public PricePoint getQuoteAt(float x) {
        return pointAt(x);
    }

    /**
     * Index is the offset from leftX divided by pointWidth, truncated; x 116 with leftX 20 and
     * pointWidth 4 gives 24. An x outside leftX..rightX, missing data or an index past the last
     * point gives null.
     */
    private PricePoint pointAt(float x) {
        if ((x < leftX) || (x > rightX)) {
            return null;
        }
        int idx = (int) ((x - leftX) / pointWidth);// 利用触摸x的值来判断出数组的下标

        if ((minuteData != null) && (minuteData.points != null)
            && (idx < minuteData.points.size())) {
            return minuteData.points.get(idx);
        }
        return null;
    }

    /**
     * Requires minuteData to be set; the same holds for getPreClose.
     */
    @Override
    public boolean getIsFiveDay() {
        return minuteData.closed;
    }

    @Override
    public float getPreClose() {
        return minuteData.open;
    }

    /**
     * 是否正在加载
     *
     * @param loading 是否在加载中
     */
    public void setLoading(boolean loading) {
        // Only stores the flag; on the next draw the loading text overrides both the state message
        // and the data.
        this.loading = loading;
    }
}
