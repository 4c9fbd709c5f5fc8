/*
 * Fills the header block of a stock detail page from a StockSnapshot: price, change text, open,
 * high, low, turnover rate, traded amount and circulating market value. It registers with the
 * StockInfoPoller singleton from setStock, on attach and on becoming visible, and unregisters when
 * detached or hidden. Each onQuoteUpdate replaces stockQuote and runs updateView. updateView sets
 * isHalted first, because flashBackground, setChangeColor, updatePrice and setAmount all read it,
 * and then overwrites several fields with "-.--" when isHalted is false. Taps anywhere on the
 * inflated root go to clickListener.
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
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockInfoPoller;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

import platform.util.NetworkUtil;

/**
 * 行情模块，个股详情页面基本信息布局
 */
public class StockTopInfoLayout extends FrameLayout implements StockInfoPoller.InfoListener{
    /**
     * Receives taps on the whole header; it is set through setStockTopClickLinsener or the public
     * clickListener field.
     */
    public interface TopInfoClickListener {
        void onTopInfoClick();
    }

    private LayoutInflater inflater;

    private View numLayout;
    private TextView priceText;     // 现价
    private TextView changeNumText; // 涨跌额，涨幅
    private TextView openText;      // 开盘
    private TextView highText;      // 最高
    private TextView rateText;      // 换手率
    private TextView lowText;       // 最低
    private TextView turnoverText;  // 成交量
    private TextView currencyText;  // 流通市值
    private TextView stopText;      // 停牌
    private String stockId;

    private int valueWidth;         // 成交量和流通市值的显示宽度
    private TextPaint measurePaint = new TextPaint();

    private boolean isHalted;
    private StockSnapshot stockQuote;
    private float previousChange = 1000.0F;       // 用于上次数据的涨跌值显示动画，1000 表示尚无数据
    private ObjectAnimator flashAnimator;

    public TopInfoClickListener clickListener;

    public StockTopInfoLayout(@NonNull Context context) {
        this(context, null);
    }

    public StockTopInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockTopInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        View rootView = inflater.inflate(R.layout.layout_stock_top_info, this);

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onTopInfoClick();
            }
        });

        numLayout = rootView.findViewById(R.id.ll_num_layout);

        priceText = (TextView) rootView.findViewById(R.id.stock_price);
        stopText = (TextView) rootView.findViewById(R.id.tv_stop);
        changeNumText = (TextView) rootView.findViewById(R.id.stock_chg_num);
        openText = (TextView) rootView.findViewById(R.id.stock_price_start);

        highText = (TextView) rootView.findViewById(R.id.stock_price_highest);
        rateText = (TextView) rootView.findViewById(R.id.stock_rate_change);
        lowText = (TextView) rootView.findViewById(R.id.stock_price_lowest);

        turnoverText = (TextView) rootView.findViewById(R.id.stock_turnover);
        currencyText = (TextView) rootView.findViewById(R.id.stock_currency);
        // valueWidth is 40 dp converted to pixels by DensityUtils.dip2px, and it is the box that
        // fitTextSize shrinks the amount texts into.
        valueWidth = DensityUtils.dip2px(getContext(), 40.0F);
    }

    public void setStock(StockSnapshot snapshot, String stockId) {
        this.stockId = stockId;
        if (snapshot != null) {
            this.stockQuote = snapshot;
            updateView();
        }
        register();
    }

    public void updateView() {
        if (stockQuote == null) {
            return;
        }
        // isHalted is true only when status equals "L"; the color and placeholder choices below
        // branch on it, so it is set before anything is drawn.
        isHalted = "L".equals(stockQuote.status);

        flashBackground(numLayout, stockQuote.change);
        // previousChange is overwritten only after flashBackground, so the flash compares the new
        // change with the previous snapshot's value.
        previousChange = stockQuote.change;

        // The tv_stop label is visible only when isHalted is false and NetworkUtil reports a
        // connection; otherwise INVISIBLE keeps its space.
        stopText.setVisibility(!isHalted && NetworkUtil.isConnected(getContext()) ? View.VISIBLE : View.INVISIBLE);

        updatePrice(priceText,stockQuote.last, stockQuote.change);

        setChangeColor(changeNumText, stockQuote.change);
        // Shows diff and the percentage change, each passed through CommonUtils.formatTwoDecimals,
        // separated by two spaces and followed by "%".
        changeNumText.setText(CommonUtils.formatTwoDecimals(stockQuote.diff) + "  " + CommonUtils.formatTwoDecimals(stockQuote.change) + "%");

        // Open, high and low are colored against the previous close: above it red, below it green,
        // and equal to it the neutral 9BA1A6_262626 pair.
        updateRangeText(openText, stockQuote.preclose, stockQuote.open);
        updateRangeText(highText, stockQuote.preclose, stockQuote.high);
        rateText.setText(CommonUtils.formatTwoDecimals(stockQuote.tr) + "%");
        updateRangeText(lowText, stockQuote.preclose, stockQuote.low);

        android.util.Log.i("StockTopInfoLayout", "setView: amt = " + stockQuote.amt + " cmc = " + stockQuote.cmc);
        setAmount(turnoverText, stockQuote.amt, valueWidth);
        setAmount(currencyText, stockQuote.cmc, valueWidth);

        // When isHalted is false, the four values drawn above are overwritten with a grey "-.--",
        // so this block has to run after them.
        if (!isHalted) {
            setTextForStockStop(openText);
            setTextForStockStop(highText);
            setTextForStockStop(rateText);
            setTextForStockStop(lowText);
        }
    }

    /**
     * 更新涨跌文本后显示动画效果
     */
    private void flashBackground(View view, float change) {
        // The animation runs only when isHalted is true and a previous value exists. A chgDiff
        // below zero picks common_1463A965, above zero common_14DE0723, and exactly zero returns
        // with no flash.
        if (isHalted && previousChange != 1000.0F) {
            float chgDiff = change - previousChange;
            android.util.Log.i("colorssss", "stockAnim: chgDiff = " + chgDiff);
            int color;
            if (chgDiff < 0) {
                color = getResources().getColor(R.color.common_1463A965);
            } else if (chgDiff > 0) {
                color = getResources().getColor(R.color.common_14DE0723);
            } else {
                return;
            }
            android.util.Log.i("colorssss", "stockAnim: color = " + color);

            view.clearAnimation();
            // The animator is built once and then reused with new keyframes 0, color, color, 0. It
            // fades from transparent to the color and back over 2000 ms, with ArgbEvaluator
            // interpolating each channel.
            if (flashAnimator == null) {
                flashAnimator = ObjectAnimator.ofInt(view, "backgroundColor", 0, color, color, 0);
            } else {
                flashAnimator.setIntValues(0, color, color, 0);
            }
            flashAnimator.setDuration(2000);
            flashAnimator.setEvaluator(new ArgbEvaluator());
            flashAnimator.start();
        }
    }

    private void setChangeColor(TextView changeText, float change) {
        // A negative change gives green and a positive change red; a zero change gives red when
        // isHalted is true and grey otherwise.
        int changeColor =
                change < 0 ?
                        CommonUtils.getThemeColor(getContext(),R.color.skin_common_green,R.color.skin_common_green_white) :
                         change > 0 ?
                                CommonUtils.getThemeColor(getContext(),R.color.skin_common_red,R.color.skin_common_red_white) :
                                (isHalted ? CommonUtils.getThemeColor(getContext(),R.color.skin_common_red,R.color.skin_common_red_white) :
                                        CommonUtils.getThemeColor(getContext(),R.color.skin_common_grey,R.color.skin_common_grey_white));
        changeText.setTextColor(changeColor);
    }

    /**
     * Colors priceText by direction through setChangeColor, then replaces that color with the
     * neutral pair when isHalted is false.
     */
    private void updatePrice(TextView changeText,float now, float change) {
        setChangeColor(priceText,change);
        priceText.setText(CommonUtils.formatTwoDecimals(now)+"");
        if(!isHalted)
            priceText.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_9BA1A6_262626,R.color.skin_9BA1A6_262626_white));
    }

    private void updateRangeText(TextView textView, float standard, float real) {
        int changeColor =
                real < standard ?
                        CommonUtils.getThemeColor(getContext(),R.color.skin_common_green,R.color.skin_common_green_white) :
                        real > standard ?
                                CommonUtils.getThemeColor(getContext(),R.color.skin_common_red,R.color.skin_common_red_white) :
                                CommonUtils.getThemeColor(getContext(),R.color.skin_9BA1A6_262626,R.color.skin_9BA1A6_262626_white);
        textView.setTextColor(changeColor);
        textView.setText(CommonUtils.formatTwoDecimals(real)+"");
    }

    private void setAmount(TextView tv, double value, int width) {
        // When isHalted is false the value shows "-.--". Otherwise its absolute value is formatted
        // by ChartFormatter.formatAmount, so a negative amount appears without a sign, and then
        // fitted to the width.
        if (!isHalted)
            tv.setText("-.--");
        else {
            String text = ChartFormatter.formatAmount(Math.abs(value));
            fitTextSize(tv, text, width);
        }
    }

    private void fitTextSize(TextView textView, String text, int width) {
        // Padding is subtracted first: a 120 px width with 10 px padding on each side leaves 100
        // px for the text. If nothing is left, the text is not set at all.
        width = width - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width > 0) {
            // Measuring on a copy of the view's paint leaves the TextView untouched until the
            // final size is known.
            measurePaint.set(textView.getPaint());

            final float originTextSize = measurePaint.getTextSize();
            float size = originTextSize;
            float textWidth = measurePaint.measureText(text);
            // The size shrinks one pixel at a time. For example, text measuring 112 px at size 14
            // is measured again at 13, 12 and so on, until it is no wider than the available
            // width.
            while (textWidth > width) {
                size -= 1;
                measurePaint.setTextSize(size);
                textWidth = measurePaint.measureText(text);
            }
            // The size is applied in raw pixels because the paint's text size is in pixels; any
            // other unit would rescale it.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            textView.setText(text);
        }
    }

    /**
     * Placeholder for fields that have no value while isHalted is false: a grey "-.--".
     */
    private void setTextForStockStop(TextView textView) {
        textView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_9BA1A6_262626,R.color.skin_9BA1A6_262626_white));
        textView.setText("-.--");
    }

    public void setStockTopClickLinsener(TopInfoClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE unregisters, so a hidden header stops receiving poller
        // updates until it is shown again.
        if (visibility == VISIBLE) {
            register();
        } else {
            unregister();
        }
    }

    private void unregister() {
        StockInfoPoller.getInstance().removeListener(this);
    }

    private void register() {
        StockInfoPoller.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
    }

    @Override
    public void onQuoteUpdate(StockSnapshot snapshot) {
        // A null snapshot is ignored and the last drawn quote stays on screen.
        if (snapshot != null) {
            android.util.Log.i("onStockChange", "onStockChange: " + snapshot.last);
            this.stockQuote = snapshot;
            updateView();
        }
    }

    @Override
    public String getStockId() {
        return stockId;
    }
}
