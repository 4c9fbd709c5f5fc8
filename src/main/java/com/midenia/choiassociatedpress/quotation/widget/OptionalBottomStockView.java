/*
 * A bottom bar that shows one stock's name, amount, difference, latest price and change, kept
 * current by StockBatchPoller. bind stores the id, the listener and an optional starting quote,
 * then registers with the poller. Each onQuoteUpdate copies the quote into the fields, redraws
 * through updateViews and then passes the quote to the BottomStockListener. The view registers on
 * attach and when it becomes visible, and unregisters on detach and when it is hidden, so quotes
 * arrive only while it can be seen.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockBatchPoller;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;
import com.midenia.choiassociatedpress.quotation.widget.charts.ChartFormatter;

public class OptionalBottomStockView extends RelativeLayout implements StockBatchPoller.BatchListener {

    private TextView nameView;

    private TextView totalPriceView, changeView,changeNumView;
    private TextView newestPriceView;


    private String stockId, name, status;

    /**
     * All of these are 0 until a quote arrives, and updateViews shows those zeros before bind.
     */
    private double lastPrice, change,amount,difference;
    private BottomStockListener listener;

    public OptionalBottomStockView(Context context) {
        this(context, null);
    }

    public OptionalBottomStockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OptionalBottomStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.widget_optional_bottom_view, this);//inflate xml
        nameView = (TextView) findViewById(R.id.tv_bottom_stock_name);
        totalPriceView = (TextView) findViewById(R.id.quote_total_price);
        changeView = (TextView) findViewById(R.id.bottom_quote_change);
        changeNumView=(TextView)findViewById(R.id.quote_change_num);
        newestPriceView = (TextView) findViewById(R.id.bottom_newest_price);
        // Runs before any quote is stored, so the first draw shows a null name and zeros, and,
        // with change 0 and a null status, the grey no-data text.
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
        lastPrice = brief.last.value;
        change = brief.change;
        amount=brief.amt.value;
        difference=brief.diff.value;
        updateViews();
        // The listener hears of a quote only after the text views already show it.
        if (listener != null) {
            listener.onStockUpdated(brief);
        }
    }

    /**
     * config stock view with stockId and initial status, then start listening for quotes
     */
    public void bind(String stockId, StockQuoteBrief brief, BottomStockListener listener) {
        // With a null brief only stockId and listener are stored, and the first quote update fills
        // the view.
        this.stockId = stockId;
        this.listener = listener;
        if (brief != null) {
            name = brief.name;
            status = brief.status;
            lastPrice = brief.last.value;
            change = brief.change;
            amount=brief.amt.value;
            difference=brief.diff.value;

            updateViews();
        }
        // Registers at once rather than waiting for attach, so updates for the new stockId can
        // start right away.
        register();
    }

    private void updateViews() {
        nameView.setText(name);
        totalPriceView.setText(ChartFormatter.formatMoney(amount));
        // String concatenation uses Java's default double text, so -0.35 shows as "-0.35", with no
        // fixed number of decimals.
        changeNumView.setText(""+difference);
        newestPriceView.setText("" + lastPrice);
        int color;
        // The no-data text survives only in the grey case, where change is 0 and status is not
        // "L".
        String text = getContext().getString(R.string.optinal_stock_no_data);

        // With change 1.23, this branch picks the red theme colour and formats 1.23 into the
        // up-change string; a negative value takes the green branch instead.
        if (change > 0) {
            color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
            text = getContext().getString(R.string.optinal_stock_chg_up, change);
        } else if (change < 0) {
            color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
            text = getContext().getString(R.string.optinal_stock_chg, change);
        } else {
            // Zero change splits on status: "L", in any case, keeps red and shows the 0 change;
            // anything else, null included, falls back to grey with the no-data text.
            if (!"L".equalsIgnoreCase(status)) {
                color = CommonUtils.getThemeColor(getContext(), R.color.c_E5EAED_A5A2A2, R.color.c_E5EAED_A5A2A2_white);
            } else {
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                text = getContext().getString(R.string.optinal_stock_chg, change);
            }
        }


        newestPriceView.setTextColor(color);
        changeView.setTextColor(color);
        changeNumView.setTextColor(color);
        changeView.setText(text);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, including INVISIBLE, stops updates; changedView may be an
        // ancestor, so hiding a parent also unregisters this view.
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

    public interface BottomStockListener {

        void onStockUpdated(StockQuoteBrief brief);
    }
}
