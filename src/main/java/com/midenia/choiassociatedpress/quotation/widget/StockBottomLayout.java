/*
 * Shows one index quote as a one-character market tag, the last price and the change, and redraws
 * whenever the shared batch poller delivers a quote. bindStock sets the index id and an optional
 * first quote, forces a poller refresh and adds the view as a listener. onQuoteUpdate overwrites
 * the four cached quote fields and calls updateViews, which rebuilds all three texts and their
 * colour from those fields. The view adds itself to the poller when attached or made visible, and
 * removes itself when detached or no longer visible.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockBatchPoller;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;

public class StockBottomLayout extends FrameLayout implements StockBatchPoller.BatchListener {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as "" rather than null because updateViews runs from the constructor before any bind,
     * and a switch on a null String throws NullPointerException.
     */
    private String stockId = "";
    private TextView tagView;
    private TextView numView;
    private TextView chgNumView;

    /**
     * Cached quote values. Until the first quote arrives they are null and zero, so the first
     * render takes the grey placeholder branch.
     */
    private String status;
    private double lastPrice;
    private double changeRate;
    private double priceDiff;

    public StockBottomLayout(@NonNull Context context) {
        this(context, null);
    }

    public StockBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.layout_stock_bottom, this);
        tagView = (TextView) view.findViewById(R.id.stock_tag);
        numView = (TextView) view.findViewById(R.id.stock_num);
        chgNumView = (TextView) view.findViewById(R.id.stock_chg_num);
        updateViews();
    }

    private void updateViews() {
        String stockTag;
        // Any id other than the three listed falls back to the same tag as sh000001.
        switch (stockId) {
            case "sh000001":
                stockTag = "沪";
                break;
            case "sz399001":
                stockTag = "深";
                break;
            case "sz399006":
                stockTag = "创";
                break;
            default:
                stockTag = "沪";
                break;
        }
        tagView.setText(stockTag);
        String priceDiffText = CommonUtils.formatTwoDecimals(priceDiff);
        String chgText;
        int textColor;
        // The sign of changeRate picks the text and colour. It is printed with %s, which gives
        // Double.toString and no rounding: 0.45 prints "+0.45%" and 1.0 prints "+1.0%". A negative
        // rate such as -0.45 gets its minus sign from the number itself.
        if (changeRate > 0) {
            chgText = String.format("%s  +%s%s", priceDiffText, changeRate, "%");
            textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
        } else if (changeRate < 0) {
            chgText = String.format("%s  %s%s", priceDiffText, changeRate, "%");
            textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
        } else {
            // With a zero rate, status "L" (in any case) is shown red as "+0.0%". Any other
            // status, including null, shows the dashed placeholder in grey, but the last price is
            // still written below.
            if ("L".equalsIgnoreCase(status)) {
                chgText = String.format("%s  +%s%s", priceDiffText, changeRate, "%");
                textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
            } else {
                chgText = "-.--  -.--%";
                textColor = CommonUtils.getThemeColor(getContext(), R.color.skin_common_grey, R.color.skin_common_grey_white);
            }
        }
        numView.setTextColor(textColor);
        chgNumView.setTextColor(textColor);
        numView.setText(CommonUtils.formatTwoDecimals(lastPrice));
        chgNumView.setText(chgText);
    }

    /**
     * A null quote keeps the previously cached values and skips the redraw, so the tag for a new
     * id only changes on the next update. Registration also happens on attach and on becoming
     * visible, so addListener can be called several times for the same view.
     */
    public void bindStock(String newStockId, StockQuoteBrief quote) {
        this.stockId = newStockId;
        if (quote != null) {
            this.status = quote.status;
            this.lastPrice = quote.last.value;
            this.changeRate = quote.change;
            this.priceDiff = quote.diff.value;
            updateViews();
        }
        StockBatchPoller.getInstance().setForceRefresh(true);
        registerToBus();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            registerToBus();
        } else {
            unregisterFromBus();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerToBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterFromBus();
    }

    private void registerToBus() {
        StockBatchPoller.getInstance().addListener(this);
    }

    private void unregisterFromBus() {
        StockBatchPoller.getInstance().removeListener(this);
    }

    @Override
    public void onQuoteUpdate(StockQuoteBrief quote) {
        this.status = quote.status;
        this.lastPrice = quote.last.value;
        this.changeRate = quote.change;
        this.priceDiff = quote.diff.value;
        updateViews();
    }

    /**
     * Returns the id last passed to bindStock, or "" before any bind.
     */
    @Override
    public String getStockId() {
        return stockId;
    }
}
