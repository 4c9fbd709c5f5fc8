/*
 * Compact stock chip that shows a name and either a signed change percentage, an unquoted marker
 * or a plain body, depending on the status code. bind stores the data, renders it and subscribes
 * to the shared IndexQuotePoller. Each quote update re-renders the chip and passes the new rate
 * and status to the bound change listener. The subscription follows window attach, detach and
 * visibility. A click opens the stock detail screen and then calls any listener set from outside.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.IndexQuotePoller;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;

import java.util.HashMap;
import java.util.Map;

public class StockTextLayout extends LinearLayout implements IndexQuotePoller.IndexListener {
    private String stockId;
    private String stockName;
    private double changeRate;
    private String status;
    private String stockMarket;
    private TextView nameText;
    private TextView rangeText;
    private View rangeBody;
    private View unquotedView;
    private View stockBody;
    /**
     * Set only through bind and called after each poller update with the new rate and status.
     */
    private StockLayoutChangeListener changeListener;
    private OnClickListener clickListener;
    /**
     * When false, register does nothing, so this view never subscribes to the poller; unregister
     * still runs unconditionally.
     */
    private boolean autoRegister;


    public StockTextLayout(Context context) {
        this(context, null);
    }

    public StockTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The navigation handler is installed through super because the override below only stores
        // the outside listener. That listener runs after navigation and is skipped when the click
        // is too fast or stockId is blank.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) return;
                if (StringUtils2.isBlank(stockId)) return;
                getContext()
                    .startActivity(StockDetailActivity.newIntent(getContext(), stockId));
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        initView(attrs, context);
    }

    private void initView(AttributeSet attrs, Context context) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.StockTextLayout);
        // Index 0 of the StockTextLayout styleable; it subscribes by default.
        autoRegister = a.getBoolean(0, true);
        a.recycle();

        LayoutInflater.from(context).inflate(R.layout.widget_stock_layout, this);
        nameText = (TextView) findViewById(R.id.tv_stock_name);

        rangeBody = findViewById(R.id.range_body);
        rangeText = (TextView) findViewById(R.id.tv_range);
        unquotedView = findViewById(R.id.tv_unquoted);
        stockBody = findViewById(R.id.st_body);
    }

    public void bind(String stockId, String stockName, double changeRate, String stockMarket, String status, StockLayoutChangeListener listener) {
        this.stockId = stockId;
        this.stockName = stockName;
        this.changeRate = changeRate;
        this.stockMarket = stockMarket;
        this.status = status;
        this.changeListener = listener;
        updateViews();
        register();
    }

    /**
     * Resets the name color and background from the current theme on every call, so quote updates
     * also pick up theme changes.
     */
    private void updateViews() {
        nameText.setText(stockName);
        nameText.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_D6D6E0_333333, R.color.skin_D6D6E0_333333_white));
        setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.shape_stcok_bg, R.drawable.shape_stcok_bg_white));
        // Only status "L" shows the percentage. Any other status hides it and shows either the
        // unquoted view ("U") or the stock body.
        if ("L".equalsIgnoreCase(status)) {
            rangeBody.setVisibility(VISIBLE);
            unquotedView.setVisibility(GONE);
            stockBody.setVisibility(GONE);
            if (changeRate > 0) {
                rangeText.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_EB1414, R.color.skin_EB1414));
                // Example: 1.234 gives "+1.23%" and -0.5 gives "-0.50%". A rate of exactly 0 goes
                // to the else branch and shows "0.00%" without a sign.
                rangeText.setText(String.format("%+.2f%%", changeRate));
            } else if (changeRate < 0) {
                rangeText.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_49A000, R.color.skin_49A000));
                rangeText.setText(String.format("%+.2f%%", changeRate));
            } else {
                rangeText.setTextColor(CommonUtils.getThemeColor(getContext(), R.color.skin_D6D6E0_333333, R.color.skin_D6D6E0_333333_white));
                rangeText.setText("0.00%");
            }
        } else {
            rangeBody.setVisibility(GONE);
            if ("U".equalsIgnoreCase(status)) { // 未报价
                unquotedView.setVisibility(VISIBLE);
                stockBody.setVisibility(GONE);
            } else {
                unquotedView.setVisibility(GONE);
                stockBody.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any non-VISIBLE value, whether INVISIBLE or GONE, drops the subscription, so a hidden
        // chip receives no updates until it is shown again.
        if (visibility == VISIBLE) {
            register();
        } else {
            unregister();
        }
    }

    private void register() {
        if (autoRegister) {
            // Reached from bind, attach and visibility changes, so the same listener can be added
            // more than once.
            IndexQuotePoller.getInstance().addListener(this);
        }
    }

    private void unregister() {
        IndexQuotePoller.getInstance().removeListener(this);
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
    public String getStockId() {
        return stockId;
    }

    @Override
    public void onQuoteUpdate(ShIndexQuote quote) {
        this.changeRate = quote.change.percent;
        this.status = quote.status;
        updateViews();
        if (changeListener != null) {
            changeListener.onChange(changeRate, status);
        }
    }

    public interface StockLayoutChangeListener {
        void onChange(double changeRate, String status);
    }

    /**
     * Reports a click to analytics as a "stock_details" event with the path as a parameter and
     * logs it; it does not navigate. Passed to setOnClickListener, it runs after the built-in
     * navigation.
     */
    public static class RouteClickListener implements OnClickListener {
        private String path;

        public RouteClickListener(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            Logger2.logError("股票详情页 action=" + path);
            Map<String, Object> params = new HashMap<>();
            params.put("path", path);
            AnalyticsTracker.trackEventWithParams(v.getContext(), "stock_details", params);
        }
    }
}
