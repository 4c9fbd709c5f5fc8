/*
 * A compact stock panel that shows a stock's name, amount, latest price and one combined
 * difference-and-change line, refreshed by StockBatchPoller. bind loads an optional starting quote
 * into the fields and draws it, then records the id and the listener and registers. Each
 * onQuoteUpdate overwrites the same fields, redraws, and passes the quote on to the
 * DialogStockListener. Attaching, detaching and visibility changes add this view to the poller's
 * listeners or remove it.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockBatchPoller;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

public class OptionalDialogStockView extends RelativeLayout implements StockBatchPoller.BatchListener {

    private TextView nameView;

    private TextView transactionView, changeAndNumView;
    private TextView priceView;


    private String stockId, name, status;

    /**
     * These stay 0 until the first quote, so the draw in initViews shows a 0 amount and price with
     * the grey no-data line.
     */
    private double last, change,amount,difference;
    private DialogStockListener listener;


    public OptionalDialogStockView(Context context) {
        this(context, null);
    }

    public OptionalDialogStockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OptionalDialogStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.widget_optional_dialog_view, this);//inflate xml
        nameView = (TextView) findViewById(R.id.tv_stock_name);
        transactionView = (TextView) findViewById(R.id.tv_transaction);
        priceView = (TextView) findViewById(R.id.tv_price);
        changeAndNumView=(TextView)findViewById(R.id.change_and_num);
        updateViews();
    }

    @Override
    public String getStockId() {
        return stockId;
    }

    @Override
    public void onQuoteUpdate(final StockQuoteBrief brief) {
        name = brief.name;
        status = brief.status;
        last = brief.last.value;
        change = brief.change;
        amount=brief.amt.value;
        difference=brief.diff.value;
        updateViews();
        if (listener != null) {
            listener.onStockUpdated(brief);
        }
    }


    /**
     * With a null brief, the previous field values stay on screen until the poller delivers a
     * quote for the new stockId.
     */
    public void bind(String stockId, StockQuoteBrief brief, DialogStockListener listener) {
        if (brief != null) {
            name = brief.name;
            status = brief.status;
            last = brief.last.value;
            change = brief.change;
            amount=brief.amt.value;
            difference=brief.diff.value;
            updateViews();
        }
        this.stockId=stockId;
        this.listener=listener;
        register();
    }

    private void updateViews() {
        nameView.setText(name);
        // A fixed label is put in front of the text that ChartFormatter.formatMoney makes from the
        // raw amount.
        transactionView.setText("成交: "+ChartFormatter.formatMoney(amount));
        priceView.setText("" + last);
        int color;
        String text;

        if (change > 0) {
            color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
           // Both numbers go into one format string, difference first and change second: with
           // difference 0.52 and change 1.3, they fill the up pattern in that order.
           text = getContext().getString(R.string.optinal_stock_change_num_up, difference, change);
        } else if (change < 0) {
            color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
            text = getContext().getString(R.string.optinal_stock_change_num, difference, change);
        } else {
            // With change exactly 0, a status of "L", matched in any case, still shows the numbers
            // in red, while any other status, null included, shows grey no-data text.
            if (!"L".equalsIgnoreCase(status)) {
                color = CommonUtils.getThemeColor(getContext(), R.color.c_E5EAED_A5A2A2, R.color.c_E5EAED_A5A2A2_white);
                text = getContext().getString(R.string.optinal_stock_no_data);
            } else {
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                text =  getContext().getString(R.string.optinal_stock_change_num, difference, change);
            }
        }
        // Logs the two values on each redraw, which happens for every quote update.
        Log.i("OptionalDialogStockView","setView: "+difference+"     "+change);
        // The name and amount text are not recoloured; only the price and the change line follow
        // the direction colour.
        priceView.setTextColor(color);
        changeAndNumView.setTextColor(color);
        changeAndNumView.setText(text);
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, including a hidden ancestor, removes the listener;
        // becoming visible adds it back.
        if (visibility == VISIBLE) {
            register();
        } else {
            unregister();
        }
    }

    private void unregister() {
        StockBatchPoller.getInstance().removeListener(this);
    }

    private void register() {
        StockBatchPoller.getInstance().addListener(this);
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

    public interface DialogStockListener {
      void onStockUpdated(StockQuoteBrief brief);
    }
}
