/*
 * Text view that shows a stock's name and change coloured by sign, kept current by
 * IndexQuotePoller, and opens the stock's detail screen when clicked. bind stores the id, name and
 * starting change, then draws and subscribes. onQuoteUpdate takes the pushed change and status,
 * redraws, and notifies the change listener if one is set. The subscription is held while the view
 * is attached and visible.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.IndexQuotePoller;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;

import skin.support.widget.SkinCompatTextView;

public class PlateStockTextView extends SkinCompatTextView implements IndexQuotePoller.IndexListener {

    private PlateStockChangeListener listener;
    private View.OnClickListener clickListener;
    private String stockId;
    private String code;
    private String stockName;
    private double changeValue;
    /**
     * Starts null and is set only by onQuoteUpdate, so right after bind a zero change is drawn as
     * no data.
     */
    private String status;

    public PlateStockTextView(Context context) {
        this(context, null);
    }

    public PlateStockTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlateStockTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The internal handler is installed through super, so it cannot be replaced; the
        // overridden setOnClickListener below only stores an extra listener, which this handler
        // runs after navigating.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation needs a non-empty id and is skipped when isFastClick reports a
                // repeated tap; the extra listener runs either way.
                if (!TextUtils.isEmpty(stockId) && !CommonUtils.isFastClick()) {
                    Intent intent = StockDetailActivity.newIntent(context, stockId);
                    context.startActivity(intent);
                }
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void bind(String stockId, String stockName, double changeValue) {
        this.stockId = stockId;
        this.stockName = stockName;
        this.changeValue = changeValue;
        updateText();
        subscribe();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            subscribe();
        } else {
            unsubscribe();
        }
    }

    private void subscribe() {
        IndexQuotePoller.getInstance().addListener(this);
    }

    private void unsubscribe() {
        IndexQuotePoller.getInstance().removeListener(this);
    }

    private void updateText() {
        // Four cases. A positive change is red with the up string, and a negative one is green
        // with the plain change string. At exactly zero the status decides: anything but "L" in
        // any letter case, null included, shows grey no-data text, while "L" shows red with the
        // change string. A NaN change fails both comparisons and also lands in the status cases.
        if (changeValue > 0) {
            setTextColor(getResources().getColor(R.color.skin_common_red));
            setText(getContext().getString(R.string.stock_name_chg_up, stockName, changeValue));
        } else if (changeValue < 0) {
            setTextColor(getResources().getColor(R.color.skin_common_green));
            setText(getContext().getString(R.string.stock_name_chg, stockName, changeValue));
        } else if (!"L".equalsIgnoreCase(status)) {
            setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.c_E5EAED_A5A2A2));
            setText(getContext().getString(R.string.stock_no_data, stockName));
        } else{
            setTextColor(getResources().getColor(R.color.skin_common_red));
            setText(getContext().getString(R.string.stock_name_chg, stockName, changeValue));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        subscribe();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unsubscribe();
    }

    @Override
    public String getStockId() {
        return stockId;
    }

    @Override
    public void onQuoteUpdate(ShIndexQuote quote) {
        if (quote != null) {
            // Both values are replaced before redrawing, since updateText reads status whenever
            // the change is zero.
            changeValue = quote.change.value;
            status = quote.status;
            updateText();
            if (listener != null) {
                listener.onChanged(changeValue, status);
            }
        }
    }


    /**
     * Standalone click handler that opens the quotes route through AnalyticsTracker, for the id
     * fixed at construction.
     */
    public static class StockClickListener implements View.OnClickListener {

        private String stockId;

        public StockClickListener(String stockId) {
            this.stockId = stockId;
        }

        @Override
        public void onClick(View v) {
            AnalyticsTracker.openQuotesRoute(v.getContext(), stockId);
        }
    }


    public interface PlateStockChangeListener {
        void onChanged(double change, String status);
    }
}
