/*
 * Text view that shows a plate's change rate as a coloured percentage, refreshed by
 * StockDetailPoller. bind sets the id and starting rate, draws it and subscribes. onQuoteUpdate
 * replaces the rate with the pushed plate_change value, redraws, and notifies the rate listener
 * when one is set. The subscription is held while the view is attached and visible, and dropped on
 * detach or when hidden.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockDetailPoller;
import com.midenia.choiassociatedpress.quotation.stockdetail.data.PlateChange;

import skin.support.widget.SkinCompatTextView;

public class PlateNumTextView extends SkinCompatTextView implements StockDetailPoller.DetailListener {


    private String stockName;
    private PlateNumListener changeListener;
    private View.OnClickListener clickListener;
    /**
     * Null until bind runs, so getStockId returns null before then.
     */
    private String stockId;
    private float changeRate;

    public PlateNumTextView(Context context) {
        this(context, null);
    }

    public PlateNumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlateNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(String stockId, float changeRate) {
        this.stockId = stockId;
        this.changeRate = changeRate;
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
        // Negative rates are green and keep their own minus sign; zero and positive rates are red
        // with a plus: -1.5 shows "-1.5%", 0 shows "+0.0%", 2.3 shows "+2.3%".
        if (changeRate < 0) {
            setTextColor(getResources().getColor(R.color.skin_common_green));
            setText(changeRate + "%");
        } else {
            setTextColor(getResources().getColor(R.color.skin_common_red));
            setText("+" + changeRate + "%");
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
        // A null change leaves the shown rate and the listener untouched.
        if (change != null) {
            changeRate = change.plateChange;
            updateText();
            if (changeListener != null) {
                changeListener.onRateChanged(changeRate);
            }
        }
    }


    public interface PlateNumListener {
        void onRateChanged(float change);
    }
}
