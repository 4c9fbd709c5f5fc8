/*
 * Draws a ten-row order book: five ask levels from 卖5 at the top down to 卖1, then five bid levels
 * from 买1 down to 买5 at the bottom, each row showing a label, a price and a volume. setViewData
 * stores the OrderBook and requests a redraw; onDraw reads the measured size each time and draws
 * either a centered no-data message or the rows.
 */
package com.welvarel.android.graphic.minute;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welvarel.android.model.stock.minute.OrderBook;
import com.welvarel.android.util.stock.StockColors;
import com.welvarel.android.util.chart.KLineUtils;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

/**
 * 交易 五档行情view
 */
public class MinuteNewTenQuoteView extends View {
    private Paint textPaint;
    private int titleColor;
    private float viewWidth;
    private float viewHeight;

    private Context context;

    /**
     * Null until setViewData; once set, askPrices, bidPrices, askVolumes and bidVolumes each need
     * at least five entries, since drawQuotes reads indexes 0 to 4.
     */
    private OrderBook quoteData;

    private static final float PADDING = 10f;

    public MinuteNewTenQuoteView(Context context) {
        super(context);
        initPaint(context);
    }

    public MinuteNewTenQuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public MinuteNewTenQuoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context)
    {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        titleColor = CommonUtils.getThemeColor(context, R.color.skin_common_title, R.color.skin_common_title_white);
        textPaint.setColor(titleColor);
        this.context = context;
    }

    public void setViewData(OrderBook data) {
        this.quoteData = data;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

        if (quoteData==null)
        {
            drawNoData(canvas);
        }
        else
        {
            drawQuotes(canvas);
        }
    }

    private void drawNoData(Canvas canvas) {
        textPaint.setTextSize(36);
        String text = getContext().getString(R.string.no_data_now);
        float fontHeight = textPaint.getFontMetrics().ascent;
        float textWidth = textPaint.measureText(text);
        float x = (viewWidth - textWidth)/2;
        // ascent is negative, so the text is centered vertically on its ascent.
        float y = (viewHeight - fontHeight)/2;
        canvas.drawText(text, x, y, textPaint);
    }

    private void drawQuotes(Canvas canvas)
    {
        textPaint.setTextSize(24);

        // Ten equal rows inside a 10 px padding; height 420 gives 40 px rows.
        float cellHeight = (viewHeight - 2 * PADDING) / 10;
        // 文字宽度
        float itemWidth = (viewWidth - 2 * PADDING) / 5;
        // 数量宽度
        float vol = (viewWidth - 2 * PADDING) * 2 / 5;
        // vol + amount is four fifths of the inner width, the edge the volumes align to; at width
        // 520 that edge is x 410, and prices start at x 110.
        float amount = (viewWidth - 2 * PADDING) * 2 / 5;
        // 最底部位置
        float tenQuoteTopY = viewHeight - PADDING;
        float bottomDist = textPaint.getFontMetrics().bottom;
        float topDist = textPaint.getFontMetrics().top;
        // Top rows count down from the top and bottom rows count up from the bottom, so i = 0
        // draws 卖5 and 买5 at the outer edges and i = 4 puts 卖1 and 买1 beside the middle.
        for (int i=0;i<5;i++) {
            // 上面5档
            float aty = (i * cellHeight + PADDING + ((i + 1) * cellHeight + PADDING) - bottomDist - topDist) / 2;
            // 下面5档
            float bty = (tenQuoteTopY - i * cellHeight + (tenQuoteTopY - (i + 1) * cellHeight) - bottomDist - topDist) / 2;

            // aty and bty place each baseline so the text box (top to bottom metrics) is centered
            // in its row; a row from 10 to 50 with top -25 and bottom 6 gives 39.5, cast down to
            // 39.
            textPaint.setColor(titleColor);
            canvas.drawText("卖" + (5 - i), PADDING, (int)aty, textPaint);
            canvas.drawText("买" + (5 - i), PADDING, (int)bty, textPaint);

            float ask = quoteData.askPrices.get(i);
            // Each price is colored by its difference from basePrice through
            // StockColors.getChangeColor.
            textPaint.setColor(StockColors.getChangeColor(context, ask - quoteData.basePrice));
            String text = KLineUtils.formatPrice(ask);
            canvas.drawText(text, (PADDING + itemWidth), (int)aty, textPaint);

            float bid = quoteData.bidPrices.get(i);
            textPaint.setColor(StockColors.getChangeColor(context, bid - quoteData.basePrice));
            text = KLineUtils.formatPrice(bid);

            canvas.drawText(text, (PADDING + itemWidth), (int)bty, textPaint);

            textPaint.setColor(titleColor);
            // 上下档口委/买量
            String sell=String.valueOf((int)((float)quoteData.askVolumes.get(i) / 100));
            // Volumes are divided by 100 and truncated (12345 shows as 123), then right-aligned to
            // the edge.
            canvas.drawText(sell, PADDING + vol + amount - textPaint.measureText(sell), (int)aty, textPaint);
            String buy=String.valueOf((int)((float)quoteData.bidVolumes.get(i)/100));
            canvas.drawText(buy, PADDING + vol + amount - textPaint.measureText(buy), (int)bty, textPaint);
        }
    }
}
