/*
 * Shows one stock row with name, code, last price and percentage change, and keeps price and
 * change current by registering with the shared StockBatchPoller singleton. bind stores the
 * initial values and listener, then registers. Attaching to a window or becoming VISIBLE registers
 * again, and detaching or any non-visible state unregisters. Each onQuoteUpdate overwrites price,
 * change and trading status, repaints through refreshDisplay and passes the new last price and
 * change on to the PriceListener. Tapping the row opens the stock detail screen for the bound id.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail.refreshweight;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.NullableDouble;
import com.midenia.choiassociatedpress.common.poller.StockBatchPoller;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;

public class StockUpRankLayout extends FrameLayout implements StockBatchPoller.BatchListener {

    /**
     * Receives every polled quote after bind. When it is null, updates only repaint the row.
     */
    private PriceListener listener;

    private LayoutInflater inflater;

    /**
     * Stays empty until bind, so taps before binding are ignored. The same value is returned
     * through getStockId.
     */
    private String stockId = "";
    private String stockName;
    private double price;
    private double changePercent;

    private TextView nameView;
    private TextView codeView;
    private TextView priceView;
    private TextView increaseView;
    /**
     * Trading status from the latest quote. It is null until the first onQuoteUpdate, so a zero
     * change right after bind shows grey "-.--".
     */
    private String status;

    public StockUpRankLayout(@NonNull Context context) {
        this(context, null);
    }

    public StockUpRankLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockUpRankLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that is not yet bound, or a fast repeat tap, does nothing.
                if (TextUtils.isEmpty(stockId) || CommonUtils.isFastClick()) {
                    return;
                }
                Log.i("StockUpRankLayout", "onClick: " + stockId);
                Intent intent = StockDetailActivity.newIntent(getContext(), stockId);
                getContext().startActivity(intent);
            }
        });

        inflater = LayoutInflater.from(context);

        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.layout_stock_up_rank, this);
        nameView = view.findViewById(R.id.item_stock_name);
        codeView = view.findViewById(R.id.item_stock_code);
        priceView = view.findViewById(R.id.item_stock_price);
        increaseView = view.findViewById(R.id.item_stock_increceamount);

        // The first repaint uses the field defaults: price 0.0 shows as "0.0", and zero change
        // with a null status takes the grey "-.--" branch.
        refreshDisplay();
    }

    /**
     * Colour and text follow the sign of changePercent. A positive change is red with an explicit
     * plus, and a negative change is green and gets its minus from the number itself. Each colour
     * is a pair of resources resolved through CommonUtils.getThemeColor.
     */
    private void refreshDisplay() {
        final int color;
        final String percent;

        if (changePercent > 0.0) {
            color = CommonUtils.getThemeColor(getContext(), com.midenia.choiassociatedpress.R.color.skin_common_red, com.midenia.choiassociatedpress.R.color.skin_common_red_white);
            percent = String.format("+%s%%", CommonUtils.formatTwoDecimals(changePercent));
        } else if (changePercent < 0.0) {
            color = CommonUtils.getThemeColor(getContext(), com.midenia.choiassociatedpress.R.color.skin_common_green, com.midenia.choiassociatedpress.R.color.skin_common_green_white);
            percent = String.format("%s%%", CommonUtils.formatTwoDecimals(changePercent));
        } else {//等于0.0，根据停牌处理
            // Only a status of "L" or "l" shows a zero change in red as "+…%". Any other status,
            // null included, takes the grey branch.
            if (!"L".equalsIgnoreCase(status)) {// 停牌 用默认灰色，显示-.--
                color = CommonUtils.getThemeColor(getContext(), com.midenia.choiassociatedpress.R.color.skin_9BA1A6_262626, com.midenia.choiassociatedpress.R.color.skin_9BA1A6_262626_white);
                percent = "-.--";
            } else {// 不是停牌 显示红色
                color = CommonUtils.getThemeColor(getContext(), com.midenia.choiassociatedpress.R.color.skin_common_red, com.midenia.choiassociatedpress.R.color.skin_common_red_white);
                percent = String.format("+%s%%", CommonUtils.formatTwoDecimals(changePercent));
            }
        }

        // String.valueOf prints the raw double without rounding, so a price of 12 shows as "12.0".
        priceView.setText(String.valueOf(price));
        increaseView.setText(percent);
        increaseView.setTextColor(color);
    }

    /**
     * change and last must be non-null because the value of each is read directly. Registration
     * happens last, so polled updates arrive for the new id.
     */
    public void bind(String stockId, String stockName, NullableDouble change, NullableDouble last,
                     PriceListener listener) {
        this.stockId = stockId;
        this.changePercent = change.value;
        this.price = last.value;
        this.listener = listener;

        nameView.setText(stockName);
        codeView.setText(stockId);
        refreshDisplay();

        startListening();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE counts as showing: INVISIBLE and GONE both unregister. This also fires when
        // an ancestor's visibility changes, since changedView may be a parent.
        if (visibility == VISIBLE) {
            startListening();
        } else {
            stopListening();
        }
    }

    private void stopListening() {
        StockBatchPoller.getInstance().removeListener(this);
    }

    private void startListening() {
        StockBatchPoller.getInstance().addListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here as well as in bind restores updates after the view has been detached
        // and attached again.
        startListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops quote updates to a view that is no longer in a window.
        stopListening();
    }

    @Override
    public String getStockId() {
        return stockId;
    }

    @Override
    public void onQuoteUpdate(StockQuoteBrief brief) {
        // The quote's change is stored as is and wrapped in a new NullableDouble for the listener,
        // while last is passed on unchanged.
        this.price = brief.last.value;
        this.changePercent = brief.change;
        this.status = brief.status;
        refreshDisplay();

        if (listener != null) {
            listener.onPriceChange(brief.last, new NullableDouble(brief.change));
        }
    }

    /**
     * Callback for the row's owner, called with each polled last price and percentage change.
     */
    public interface PriceListener {
        void onPriceChange(NullableDouble last, NullableDouble percent);
    }
}
