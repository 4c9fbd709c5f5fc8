/*
 * Shows the header of a quote: last price, change amount and percent, open, high, low, turnover
 * rate, and two amounts, each colored by whether it rose or fell. setQuote keeps the snapshot and
 * calls bindData, which can be called again later to redraw the same snapshot. Each bind compares
 * the new change percent with the one from the previous bind and briefly flashes the change row's
 * background when it moved. When the status is anything but "L", the open, high, rate, low and
 * both amounts show "-.--" and the price turns gray.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

public class IndexTopInfoLayout extends FrameLayout {

    private LayoutInflater inflater;

    private TextView priceView, changeView, startView, highestView, rateView,
            lowestView, turnoverView, totalView;
    private LinearLayout changeLayout;

    private StockSnapshot quote;

    /**
     * Sentinel for "no earlier change seen yet": while it holds 1000, flashChange does nothing, so
     * the first bind never flashes. bindData overwrites it on every bind, whatever the status.
     */
    private float previousChange = 1000;

    /**
     * True only when quote.status equals "L". It is set at the start of each bind and read by the
     * helpers that choose between real values and "-.--".
     */
    private boolean isNormal;

    /**
     * Made on the first flash and reused afterwards. Later flashes only swap its colors, so it
     * keeps animating the view it was created with, which is always changeLayout.
     */
    private ObjectAnimator colorAnimator;

    private String stockCode;

    public IndexTopInfoLayout(@NonNull Context context) {
        this(context, null);
    }

    public IndexTopInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTopInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.inflater = LayoutInflater.from(context);

        initViews();
    }

    private void initViews() {
        // Passing this as the parent attaches the inflated children directly to this FrameLayout,
        // so the lookups below search this view's own tree.
        View v = inflater.inflate(R.layout.layout_index_top_info, this);

        changeLayout = (LinearLayout) v.findViewById(R.id.ll_index_layout);

        priceView = (TextView) v.findViewById(R.id.stock_price);
        changeView = (TextView) v.findViewById(R.id.stock_chg_num);

        startView = (TextView) v.findViewById(R.id.stock_price_start);
        highestView = (TextView) v.findViewById(R.id.stock_price_highest);
        rateView = (TextView) v.findViewById(R.id.stock_rate_change);
        lowestView = (TextView) v.findViewById(R.id.stock_price_lowest);

        turnoverView = (TextView) v.findViewById(R.id.stock_turnover);
        totalView = (TextView) v.findViewById(R.id.stock_total_price);
    }

    public void setQuote(StockSnapshot quote) {
        if(quote == null)
            return;

        this.quote = quote;

        bindData();
    }

    public void bindData() {
        if(quote == null)
            return;

        // Compared with equals on the literal, so a null status counts as not normal and does not
        // throw.
        isNormal = "L".equals(quote.status);

        //设置闪烁
        flashChange(changeLayout, quote.change);
        // Must run after flashChange, which needs the old value to compute the delta. Rebinding
        // the same quote then gives a delta of 0, so there is no flash.
        previousChange = quote.change;

        setPriceText(priceView, quote.last, quote.change);

        setChangeColor(changeView, quote.change);
        changeView.setText(CommonUtils.formatTwoDecimals(quote.diff) + "  " + CommonUtils.formatTwoDecimals(quote.change) + "%");

        // Open, high and low are colored against the previous close, not against each other. For
        // example, a preclose of 3000 and an open of 3010 makes the open red.
        setCompareText(startView, quote.preclose, quote.open);
        setCompareText(highestView, quote.preclose, quote.high);

        rateView.setText(CommonUtils.formatTwoDecimals(quote.tr) + "%");

        setCompareText(lowestView, quote.preclose, quote.low);

        setAmountText(turnoverView, quote.amt);
        setAmountText(totalView, quote.mc);

        // Runs after the normal formatting, so these four views are overwritten with gray "-.--"
        // instead of being skipped earlier.
        if (!isNormal) {
            setTextForStockStop(startView);
            setTextForStockStop(highestView);
            setTextForStockStop(rateView);
            setTextForStockStop(lowestView);
        }
    }

    private void flashChange(View v, float change) {
        // Flashes only in the normal status and only after a previous change has been recorded. A
        // delta of exactly zero returns before anything is animated.
        if(isNormal && previousChange != 1000) {
            int color;

            // For example, a previous change of 1.20 and a new one of 1.35 gives a delta of 0.15,
            // which picks the rise color. A fall from 1.20 to 0.90 picks the other color.
            float delta = change - previousChange;

            if (delta < 0)
                color = getResources().getColor(R.color.common_1463A965);
            else if (delta > 0)
                color = getResources().getColor(R.color.common_14DE0723);
            else
                return;

            v.clearAnimation();

            if(colorAnimator == null) {
                // The keyframes fade from transparent to the color, hold it, then return to
                // transparent. Over the 2000 ms set below, each of the three steps takes about 667
                // ms.
                colorAnimator = ObjectAnimator.ofInt(v, "backgroundColor", 0, color, color, 0);
            } else {
                colorAnimator.setIntValues(0, color, color, 0);//0 插入红色或绿色2s后透明色
            }
            colorAnimator.setDuration(2000);
            // Without the ARGB evaluator, ofInt would interpolate the packed color ints as plain
            // numbers and pass through unrelated hues.
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.start();
        }
    }

    private void setChangeColor(TextView tv, float value) {
        tv.setTextColor(value < 0 ?
                CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white)
                : CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white));
    }


    /**
     * The color is set first, and in the stopped status it is then replaced with gray. The text is
     * always the price with two decimals.
     */
    private void setPriceText(TextView tv, float price, float change) {
        setChangeColor(priceView, change);
        priceView.setText("" + CommonUtils.formatTwoDecimals(price));
        
        if(!isNormal)
            priceView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_9BA1A6_262626, R.color.skin_9BA1A6_262626_white));
    }

    private void setCompareText(TextView tv, float refer, float value) {
        tv.setTextColor(value < refer ?
                CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white)
                : value > refer ? CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white)
                : CommonUtils.getThemeColor(getContext(), R.color.skin_9BA1A6_262626, R.color.skin_9BA1A6_262626_white));

        tv.setText("" + ChartFormatter.formatPrice(Double.valueOf(value)));
    }
    
    private void setTextForStockStop(TextView tv) {
        tv.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_9BA1A6_262626, R.color.skin_9BA1A6_262626_white));
        tv.setText("-.--");
    }

    /**
     * The absolute value is formatted, so a negative amount shows without its sign. In the stopped
     * status the value is ignored.
     */
    private void setAmountText(TextView tv, double value) {
        if(!isNormal) {
            tv.setText("-.--");
        } else {
            fitText(tv, ChartFormatter.formatAmount(Double.valueOf(Math.abs(value))));
        }
    }

    /**
     * The width budget is a fixed 50 dp minus the view's horizontal padding, not the view's
     * measured width. The text size is reduced from the paint's current size until the string
     * fits.
     */
    private void fitText(TextView tv, String text) {
        int w = DensityUtils.dp2px(getContext(), 50f);
        int availableWidth = w - tv.getPaddingLeft() - tv.getPaddingRight();

        if(availableWidth <= 0)
            return;

        TextPaint textPaint = new TextPaint(tv.getPaint());
        // Store the text size of the TextView. This value changes
        // as the text is scaled to fit the available space.
        float trySize = textPaint.getTextSize();

        // Shrink the text size until the text fits the available width.
        while (textPaint.measureText(text) > availableWidth) {
            // Each step lowers the size by one pixel, and measureText is taken again with the new
            // size.
            trySize -= 1;
            textPaint.setTextSize(trySize);
        }
        // The size is applied in pixels because trySize came from the paint, which works in
        // pixels. Using sp here would rescale it.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);

        tv.setText(text);
    }
}
