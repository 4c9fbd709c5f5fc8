/*
 * Shows a full-width popup of a stock snapshot's detail figures, such as price limits, P/E and P/B
 * ratios, turnover, share capital and market value. setData first works out whether the stock is
 * trading from its status. Every formatting helper reads that flag and, when the stock is not
 * trading and a value is zero, shows the placeholder "-.--" instead of the number. Opening and
 * closing are animated by sliding the content. dismiss runs the slide-out, and hideWindow closes
 * the window immediately.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockInfoPoller;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.bean.StockSnapshot;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

public class StockDescWindow extends PopupWindow implements StockInfoPoller.InfoListener {

    private Context context;
    private View contentView;
    private LinearLayout rootLayout;

    private TextView threeDayText;
    private TextView upStopText;
    private TextView downStopText;
    private TextView commissionText;
    private TextView volumeRatioText;
    private TextView rateMarketText;
    private TextView fiveDayText;
    private TextView averagePriceText;
    private TextView amplitudeText;
    private TextView totalCapitalText;
    private TextView totalMarketText;
    private TextView rateMarket2Text;
    private TextView netAssetsText;
    private TextView finalPriceText;
    private TextView turnoverText;
    private TextView circulatingShareText;
    private TextView circulationMarketText;
    private TextView pbRatioText;

    private int mode;
    private TextView rateMarketLabel;
    /**
     * Set at the start of each setData call and read by every helper below, so it must be assigned
     * before any field is formatted.
     */
    private boolean isTrading;

    public StockDescWindow(Context context, int mode, StockSnapshot stockSnapshot) {
        super(context);
        this.context = context;
        this.mode = mode;
        setupView(stockSnapshot);
        Log.i("StockDescWindow", "StockDescWindow: ");
    }

    /**
     * The popup takes the full width and wraps its height. A transparent background together with
     * setOutsideTouchable and setFocusable lets touches outside the popup dismiss it. A tap on the
     * cover view calls the animated dismiss.
     */
    private void setupView(StockSnapshot stockSnapshot) {
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_stock_desc_layout, null);
        setContentView(contentView);

        // Views are looked up only inside bindViews, so setData expects the window to have been
        // built with a non-null snapshot.
        if (stockSnapshot != null) {
            bindViews(stockSnapshot);
        }

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootLayout = (LinearLayout) contentView.findViewById(R.id.pop_stock_desc_root);
        setOutsideTouchable(true);
        setFocusable(true);
        contentView.findViewById(R.id.pop_desc_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindViews(StockSnapshot stockSnapshot) {
        threeDayText = contentView.findViewById(R.id.three_day);
        upStopText = contentView.findViewById(R.id.up_stop);
        downStopText = contentView.findViewById(R.id.down_stop);
        commissionText = contentView.findViewById(R.id.commission);
        volumeRatioText = contentView.findViewById(R.id.volume_ratio);
        rateMarketText = contentView.findViewById(R.id.rate_market_1);
        rateMarketLabel = contentView.findViewById(R.id.tv_rate_market_1);
        fiveDayText = contentView.findViewById(R.id.five_day);
        averagePriceText = contentView.findViewById(R.id.average_price);
        amplitudeText = contentView.findViewById(R.id.amplitude);
        totalCapitalText = contentView.findViewById(R.id.total_capital_stock);
        totalMarketText = contentView.findViewById(R.id.total_market_price);
        rateMarket2Text = contentView.findViewById(R.id.rate_market_2);
        netAssetsText = contentView.findViewById(R.id.net_assets_per_share);
        finalPriceText = contentView.findViewById(R.id.final_price);
        turnoverText = contentView.findViewById(R.id.desc_turnover);
        circulatingShareText = contentView.findViewById(R.id.circulating_share_capital);
        circulationMarketText = contentView.findViewById(R.id.circulation_market_value);
        pbRatioText = contentView.findViewById(R.id.pb_ratio);

        setData(stockSnapshot);
    }

    public void setData(StockSnapshot stockSnapshot) {
        Log.i("StockDescWindow", "setData: ");
        // A status of exactly "L" counts as trading; any other status, including null, does not.
        isTrading = "L".equals(stockSnapshot.status);
        setSignedPercentText(threeDayText, stockSnapshot.change_3);
        upStopText.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white));
        setChangeText(upStopText,stockSnapshot.up_px);
        downStopText.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white));
        setChangeText(downStopText, stockSnapshot.down_px);
        setPercentText(commissionText, stockSnapshot.entrust_rate);
        setCompareText(volumeRatioText, stockSnapshot.qrr, 1);
        // Stocks of type 2 use peRate under one label, and other stocks use ttm_pe under the TTM
        // label. A negative value shows a loss label, zero shows "-.--", and a positive value is
        // fitted into 25 dp.
        rateMarketLabel.setText(stockSnapshot.stock_type == 2 ? "市盈率(动)" : "市盈率(TTM)");
        float ttm_pe = stockSnapshot.stock_type == 2 ? stockSnapshot.peRate : stockSnapshot.ttm_pe;
        if (ttm_pe < 0) {
            setStringText(rateMarketText, "亏损");
        } else if (ttm_pe > 0) {
            setAutoSizeText(rateMarketText, CommonUtils.formatTwoDecimals(ttm_pe), 25);
        } else {
            setStringText(rateMarketText, "-.--");
        }
        setSignedPercentText(fiveDayText, stockSnapshot.change_5);
        // The average price is coloured against the previous close, and the volume ratio above is
        // coloured against 1. Example: a qrr of 0.8 is below 1, so it is drawn green while
        // trading.
        setCompareText(averagePriceText, stockSnapshot.av_px, stockSnapshot.preclose);
        amplitudeText.setText(formatValue(stockSnapshot.amp) + "%");
        setAbsAmountText(totalCapitalText, stockSnapshot.shares);
        setAbsAmountText(totalMarketText, stockSnapshot.mc);
        if (stockSnapshot.pe < 0) {
            setStringText(rateMarket2Text, "亏损");
        } else if (stockSnapshot.pe > 0) {
            setAutoSizeText(rateMarket2Text, CommonUtils.formatTwoDecimals(stockSnapshot.pe), 40);
        } else {
            setStringText(rateMarket2Text, "-.--");
        }
        netAssetsText.setText(formatValue(stockSnapshot.bps));
        setAmountText(finalPriceText, stockSnapshot.vol);
        setAbsAmountText(turnoverText, stockSnapshot.amt);
        setSharesText(circulatingShareText, stockSnapshot.tso);
        setSharesText(circulationMarketText, stockSnapshot.cmc);
        pbRatioText.setText(formatValue(stockSnapshot.pb));
    }

    /**
     * The colour set by the caller is kept only for a trading stock with a non-null, non-zero
     * price. In every other case the text turns grey and shows "-.--". The null check comes first,
     * so the zero comparison never unboxes a null Float.
     */
    private void setChangeText(TextView textView, Float change) {
        if (!isTrading || change == null || change == 0) {
            textView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_9BA1A6_262626, R.color.skin_9BA1A6_262626_white));
            textView.setText("-.--");
        } else {
            textView.setText("" + CommonUtils.formatTwoDecimals(change));
        }
    }

    /**
     * Volume is divided by 100 before formatting and shown with a lot suffix. Example: 123456
     * becomes 1234.56, which is then passed to ChartFormatter. A zero volume is formatted normally
     * while the stock is trading.
     */
    private void setAmountText(TextView textView, double amount) {
        if (!isTrading && amount == 0D) {
            textView.setText("-.--");
        } else {
            textView.setText(ChartFormatter.format(Math.abs(amount / 100D)) + "手");
        }
    }

    /**
     * Below compare is green, above is red, and equal is grey. When the stock is not trading the
     * text is always grey, but the number is still shown unless formatValue replaces it.
     */
    private void setCompareText(TextView textView, float value, float compare) {
        int color = value < compare ? CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white) : (value > compare ? CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white) : CommonUtils.getThemeColor(context, R.color.skin_9BA1A6_262626, R.color.skin_9BA1A6_262626_white));
        if (isTrading) {
            textView.setTextColor(color);
        } else {
            textView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_9BA1A6_262626, R.color.skin_9BA1A6_262626_white));
        }
        textView.setText(formatValue(value));
    }

    private void setPercentText(TextView textView, float value) {
        setTrendColor(textView, value);
        if (!isTrading && value == 0F) {
            textView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_9BA1A6_262626, R.color.skin_9BA1A6_262626_white));
            textView.setText("-.--");
        } else {
            textView.setText(CommonUtils.formatTwoDecimals(value) + "%");
        }
    }

    /**
     * Zero and positive values get a "+" prefix, and negative values get none. setTrendColor runs
     * first, so a zero value is red unless the stock is not trading, in which case it turns grey
     * with a placeholder.
     */
    private void setSignedPercentText(TextView textView, float value) {
        setTrendColor(textView, value);
        if (!isTrading && value == 0F) {
            textView.setTextColor(CommonUtils.getThemeColor(context, R.color.skin_9BA1A6_262626, R.color.skin_9BA1A6_262626_white));
            textView.setText("-.--");
        } else {
            String string = CommonUtils.formatTwoDecimals(value);
            textView.setText(value < 0 ? string + "%" : "+" + string + "%");
        }
    }

    /**
     * The absolute value is shown, so a negative amount appears without its sign.
     */
    private void setAbsAmountText(TextView textView, double amount) {
        if (!isTrading && amount == 0D) {
            textView.setText("-.--");
        } else {
            textView.setText(ChartFormatter.format(Math.abs(amount)));
        }
    }

    private void setSharesText(TextView textView, double shares) {
        if (!isTrading && shares == 0D) {
            textView.setText("-.--");
        } else {
            setAutoSizeText(textView, ChartFormatter.format(Math.abs(shares)), 40);
        }
    }

    /**
     * Only the literal string "0" on a non-trading stock becomes the placeholder; other strings,
     * such as the loss label, are auto-sized into 40 dp.
     */
    private void setStringText(TextView textView, String value) {
        if (!isTrading && "0".equals(value)) {
            textView.setText("-.--");
        } else {
            setAutoSizeText(textView, value, 40);
        }
    }

    private String formatValue(float value) {
        return !isTrading && value == 0F ? "-.--" : (CommonUtils.formatTwoDecimals(value) + "");
    }

    private void setTrendColor(TextView textView, float value) {
        textView.setTextColor(value < 0 ? CommonUtils.getThemeColor(context, R.color.skin_common_green, R.color.skin_common_green_white) : CommonUtils.getThemeColor(context, R.color.skin_common_red, R.color.skin_common_red_white));
    }

    // shrinks the text size until the text fits into the given width in dp
    private void setAutoSizeText(TextView textView, String text, int maxWidth) {
        if (!StringUtils2.isBlank(text)) {
            int maxSize = DensityUtils.dpToPx(context, maxWidth) - textView.getPaddingLeft() - textView.getPaddingRight();
            if (maxSize > 0) {
                TextPaint copy = new TextPaint(textView.getPaint());
                float textSize = copy.getTextSize();
                // Measuring happens on a copy of the paint, so the view's own paint is not changed
                // until the final size is known.
                while (copy.measureText(text) > maxSize) {
                    textSize -= 1;
                    copy.setTextSize(textSize);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setText(text);
            }
        }
    }

    public void show(View anchor, int xOff, int yOff) {
        if (!isShowing()) {
            // On API 24 and 25, the popup is placed at x 0 directly below the anchor's bottom edge
            // in window coordinates, and xOff and yOff are ignored. Example: an anchor at y 300
            // with height 120 puts the popup at y 420. Calling show while the popup is already
            // open closes it at once, without the slide-out.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                int[] location = new int[2];
                anchor.getLocationInWindow(location);
                showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
            } else {
                showAsDropDown(anchor, xOff, yOff);
            }
            AnimationHelper.slideViewVertically(true, contentView, rootLayout, null);
        } else {
            hideWindow();
        }
    }

    /**
     * Closes the window immediately through PopupWindow.dismiss, bypassing the animated override
     * below.
     */
    public void hideWindow() {
        super.dismiss();
    }

    private boolean isDismissing = false;

    /**
     * The flag is set when the slide-out starts and cleared when it ends, so repeated dismiss
     * calls during the animation do not start another slide. The window closes only in onEnd.
     */
    @Override
    public void dismiss() {
        if (!isDismissing) {
            AnimationHelper.slideViewVertically(false, contentView, rootLayout, new AnimationHelper.AnimationCallback() {
                @Override
                public void onStart() {
                    isDismissing = true;
                }

                @Override
                public void onEnd() {
                    isDismissing = false;
                    hideWindow();
                }
            });
        }
    }

    @Override
    public void onQuoteUpdate(StockSnapshot data) {

    }

    @Override
    public String getStockId() {
        return null;
    }

}
