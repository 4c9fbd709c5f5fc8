/*
 * Text view that shows a plate's name and change coloured by sign, refreshed by StockDetailPoller,
 * and opens the quotation detail screen when clicked. bind sets the id, name, starting change, an
 * initialized flag and the change listener in one call, then draws and subscribes. onQuoteUpdate
 * replaces the change with the pushed plate_change value, logs it, redraws and calls the listener.
 * The subscription is held while the view is attached and visible.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockDetailPoller;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.PlateChange;

import skin.support.widget.SkinCompatTextView;

public class PlateTextView extends SkinCompatTextView implements StockDetailPoller.DetailListener {


    private PlateTextListener listener;
    private View.OnClickListener clickListener;
    private String stockId;
    private String stockName;
    /**
     * Written only by bind and read only in the update log line; it does not affect what is drawn.
     */
    private boolean initialized;
    private float changeValue;

    public PlateTextView(Context context) {
        this(context, null);
    }

    public PlateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Installed through super, so later setOnClickListener calls only store a listener that
        // runs after this handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen only for a non-empty id and when isFastClick does not
                // flag the tap; the extra listener runs regardless.
                if (!TextUtils.isEmpty(stockId) && !CommonUtils.isFastClick()) {
                    ActivityNavigator.openQuotationDetail(context, stockId);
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

    public void bind(String stockId, String stockName, float changeValue,
                     boolean initialized, PlateTextListener listener) {
        this.stockId = stockId;
        // The listener passed here replaces any earlier one, and passing null stops change
        // notifications.
        this.listener = listener;
        this.stockName = stockName;
        this.changeValue = changeValue;
        this.initialized = initialized;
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
        StockDetailPoller.getInstance().addListener(this);
    }

    private void unsubscribe() {
        StockDetailPoller.getInstance().removeListener(this);
    }

    private void updateText() {
        // Negative changes are green with stock_name_chg; zero and positive changes are red with
        // stock_name_chg_up, so 0 is formatted like a rise.
        if (changeValue < 0) {
            setTextColor(getResources().getColor(R.color.skin_common_green));
            setText(getContext().getString(R.string.stock_name_chg, stockName, changeValue));
        } else {
            setTextColor(getResources().getColor(R.color.skin_common_red));
            setText(getContext().getString(R.string.stock_name_chg_up, stockName, changeValue));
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
    public void onQuoteUpdate(PlateChange change) {
        // A null change is ignored, leaving the text and the listener untouched.
        if (change != null) {
            changeValue = change.plateChange;
            Log.i("PlateTextView", "onStockChange: isInit = " + initialized + " chg = " + changeValue);
            updateText();
            if (listener != null) {
                listener.onChanged(changeValue);
            }
        }
    }

    public interface PlateTextListener {
        void onChanged(float change);
    }

    /**
     * Click handler that only writes its action string to the error log through Logger2.
     */
    public static class TrackClickListener implements View.OnClickListener {

        private String action;

        public TrackClickListener(String action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            Logger2.logError(" action=" + action);
        }
    }
}
