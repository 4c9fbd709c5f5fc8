/*
 * One row of a watch list that shows a stock's or block's name, id, latest price and change,
 * refreshed by StockBatchPoller, and opens a detail screen when tapped. bind, given a non-null
 * quote, sets stockId, name and status and draws for the first time, because updateViews reads
 * stockId. Later onQuoteUpdate calls replace only last and change. Ids starting with "cls" are
 * treated as blocks: the id column shows a fixed label, the price shows the no-data text, and a
 * tap opens QuotationDetailActivity instead of StockDetailActivity.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.StockBatchPoller;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.QuotationDetailActivity;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;

public class OptionalStockView extends RelativeLayout implements StockBatchPoller.BatchListener {


    public interface StockListener {
        public void onStockUpdated(StockQuoteBrief brief);
    }

    public interface ClickListener {
        public void onItemClick(View view);
    }

    private TextView nameView;
    private TextView idView;
    private TextView changeView;
    private TextView priceView;

    /**
     * name and status come only from the brief passed to bind, and quote updates never change
     * them, so the zero-change colour rule uses the status seen at bind time.
     */
    private String stockId, name, status;


    private double last, change;
    private StockListener listener;
    private ClickListener clickListener;

    public OptionalStockView(Context context) {
        this(context, null);
    }

    public OptionalStockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public OptionalStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When CommonUtils.isFastClick returns true, the tap is dropped entirely, so
                // neither the ClickListener nor navigation runs.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onItemClick(v);
                }
                // "cls" ids are blocks, others are single stocks
                if (stockId.startsWith("cls")) {
                    // Blocks open the quotation detail screen, with the id passed under the
                    // "quotation_detail_blockid" extra.
                    Intent intent = new Intent(getContext(), QuotationDetailActivity.class);
                    intent.putExtra("quotation_detail_blockid", stockId);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = StockDetailActivity.newIntent(getContext(), stockId);
                    getContext().startActivity(intent);
                }

            }
        });
    }

    private void initViews() {
        // Nothing is drawn here, because updateViews reads stockId, which stays null until bind.
        LayoutInflater.from(getContext())
                .inflate(R.layout.widget_item_optional_view, this);//inflate xml
        nameView = (TextView) findViewById(R.id.tv_stock_name);
        idView = (TextView) findViewById(R.id.tv_stock_id);
        changeView = (TextView) findViewById(R.id.quote_change);
        priceView = (TextView) findViewById(R.id.newest_price);

    }

    @Override
    public String getStockId() {
        return stockId;
    }

    @Override
    public void onQuoteUpdate(final StockQuoteBrief brief) {

        change = brief.change;
        last = brief.last.value;
        // The redraw comes before the StockListener is told, so the row already shows this quote
        // when the listener runs.
        updateViews();
        if (listener != null) {
            listener.onStockUpdated(brief);
        }
    }

    /**
     * config stock view with stockId and initial status, then start listening for quotes
     */
    public void bind(String stockId, StockQuoteBrief brief, StockListener listener) {

            // brief is dereferenced with no null check, so this bind needs a quote, unlike the
            // bind of the bottom and dialog views.
            name = brief.name;
            this.stockId = stockId;
            status = brief.status;
            last = brief.last.value;
            change = brief.change;

            this.listener = listener;
            nameView.setText(name);
            // Block ids show a fixed label in place of the raw id; all other ids are shown as they
            // are.
            idView.setText(stockId.startsWith("cls") ? "板块" : stockId);
            updateViews();
            register();

    }

    /**
     * The listener is told of taps in addition to, not instead of, the navigation done by the
     * click handler.
     */
    public void setCountOnClickListener(ClickListener l) {
        clickListener = l;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding this view or an ancestor removes it from the poller, so hidden rows get no
        // updates; showing it again registers it again.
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

    private void updateViews() {
        priceView.setText("" + last);
        int color;
        String text = getContext().getString(R.string.optinal_stock_no_data);

        // A positive change uses the up string in red; with change -0.8, the green branch formats
        // -0.8 into the plain change string.
        if (change > 0) {
            color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
            text = getContext().getString(R.string.optinal_stock_chg_up, change);
        } else if (change < 0) {
            color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_green, R.color.skin_common_green_white);
            text = getContext().getString(R.string.optinal_stock_chg, change);
        } else {
            // Zero change is grey with the no-data text unless status equals "L", ignoring case,
            // which shows 0 in red.
            if (!"L".equalsIgnoreCase(status)) {
                color = CommonUtils.getThemeColor(getContext(), R.color.c_E5EAED_A5A2A2, R.color.c_E5EAED_A5A2A2_white);
            } else {
                color = CommonUtils.getThemeColor(getContext(), R.color.skin_common_red, R.color.skin_common_red_white);
                text = getContext().getString(R.string.optinal_stock_chg, change);
            }
        }
        changeView.setTextColor(color);
        priceView.setTextColor(color);
        changeView.setText(text);

        // Runs after the colouring, so for blocks the price text and colour set above are
        // overwritten with grey no-data, while the change column keeps its direction colour.
        if (stockId.startsWith("cls")) {
            priceView.setText(getContext().getString(R.string.optinal_stock_no_data));
            priceView.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.c_E5EAED_A5A2A2, R.color.c_E5EAED_A5A2A2_white));
        }
    }
}
