/*
 * Single-line stock label whose text comes from string resources filled with the name and change
 * rate. Its color comes from skin resources chosen by the sign of the rate and by the status. It
 * subscribes to IndexQuotePoller on bind, attach and when shown, and unsubscribes on detach and
 * when hidden. Each quote update rewrites text and color and notifies the bound change listener. A
 * click opens clickUrl through SchemeRouter, then calls any listener set from outside.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.poller.IndexQuotePoller;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;

import java.util.HashMap;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatTextView;

public class StockTextView extends SkinCompatTextView implements IndexQuotePoller.IndexListener {
    private String stockId;
    private String stockName;
    private double changeRate;
    private String clickUrl;
    private String status;
    private StockTextChangeListener changeListener;
    private OnClickListener clickListener;

    /**
     * The three color resources can be set as attributes at indices 0 to 2 of the StockTextView
     * styleable; initAttributes supplies the defaults.
     */
    @ColorRes
    private int upColorRes; //股票涨的颜色,默认红色
    @ColorRes
    private int downColorRes; //股票跌的颜色,默认绿色
    @ColorRes
    private int flatColorRes; //股票持平的颜色

    public StockTextView(Context context) {
        this(context, null);
    }

    public StockTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The URL is opened only when it is non-empty and the click is not too fast. The outside
        // listener stored by the override below runs on every click, even when no URL is opened.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(clickUrl) && !CommonUtils.isFastClick()) {
                    SchemeRouter.openUrl(clickUrl, getContext());
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        initAttributes(attrs);
    }



    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StockTextView);
        upColorRes = a.getResourceId(0, R.color.skin_common_red);
        downColorRes = a.getResourceId(1, R.color.skin_common_green);
        flatColorRes = a.getResourceId(2, R.color.c_E5EAED_A5A2A2);
        a.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void bind(String stockId, String stockName, double changeRate,String clickUrl, String status, StockTextChangeListener changeListener) {
        this.stockId = stockId;
        this.stockName = stockName;
        this.changeRate = changeRate;
        this.clickUrl = clickUrl;
        this.status = status;
        this.changeListener = changeListener;
        updateText();
        register();
    }

    /**
     * Does not subscribe and leaves any earlier change listener in place. Attach and visibility
     * changes still subscribe, so quote updates can still overwrite the bound values.
     */
    public void bindWithoutListener(String stockId, String stockName, double changeRate,String clickUrl, String status) {
        this.stockId = stockId;
        this.stockName = stockName;
        this.changeRate = changeRate;
        this.clickUrl = clickUrl;
        this.status = status;
        updateText();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            register();
        } else {
            unregister();
        }
    }

    private void register() {
        IndexQuotePoller.getInstance().addListener(this);
    }

    private void unregister() {
        IndexQuotePoller.getInstance().removeListener(this);
    }

    /**
     * Rules for the rate and status: a positive rate uses the up color and stock_name_chg_up; a
     * negative rate uses the down color and stock_name_chg. At zero, a status other than "L" uses
     * the flat color and stock_no_data, while "L" uses the up color with stock_name_chg.
     */
    private void updateText() {
        if (changeRate > 0) {
            setTextColor(SkinCompatResources.getColorStateList(getContext(), upColorRes));
            setText(getContext().getString(R.string.stock_name_chg_up, stockName, changeRate));
        } else if (changeRate < 0) {
            setTextColor(SkinCompatResources.getColorStateList(getContext(), downColorRes));
            setText(getContext().getString(R.string.stock_name_chg, stockName, changeRate));
        } else {
            if (!"L".equalsIgnoreCase(status)) {
                setTextColor(SkinCompatResources.getColorStateList(getContext(), flatColorRes));
                setText(getContext().getString(R.string.stock_no_data, stockName));
            } else {
                setTextColor(SkinCompatResources.getColorStateList(getContext(), upColorRes));
                setText(getContext().getString(R.string.stock_name_chg, stockName, changeRate));
            }
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if (changeRate > 0) {
            setTextColor(SkinCompatResources.getColorStateList(getContext(), upColorRes));
        } else if (changeRate < 0) {
            setTextColor(SkinCompatResources.getColorStateList(getContext(), downColorRes));
        } else {
            if (!"L".equalsIgnoreCase(status)) {
                setTextColor(SkinCompatResources.getColorStateList(getContext(), flatColorRes));
            } else {
                setTextColor(SkinCompatResources.getColorStateList(getContext(), upColorRes));
            }
        }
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
        updateText();
        if (changeListener != null) {
            changeListener.onChange(changeRate, status);
        }
    }

    public interface StockTextChangeListener {
        void onChange(double changeRate, String status);
    }

    /**
     * Reports a click to analytics as a "stock_details" event with the path as a parameter and
     * logs it; it does not navigate. Passed to setOnClickListener, it runs after the built-in URL
     * handling.
     */
    public static class RouteClickListener implements View.OnClickListener {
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
