/*
 * List item that hosts a KPBStockDetailView created in code and added to the fl_ften container
 * when the layout is inflated. Its owner receives this view through attachedCallback each time it
 * is attached to a window, passes a stock id through setStockId, and reaches the placeholder and
 * detail view through the getters.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.welvarel.dev.ui.stockdetail.KPBStockDetailView;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;

import rx.functions.Action1;

/**
 * 数据  view
 */

public class FtenListItemView extends BaseListItemView<Object> {


    FrameLayout container;
    View placeHolder;
    KPBStockDetailView stockDetailView;

    public FtenListItemView(Context context) {
        super(context);
    }

    public FtenListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FtenListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated() {
        container = (FrameLayout) findViewById(R.id.fl_ften);
        placeHolder = findViewById(R.id.v_placeholder);
        // The detail view exists only after onInflated, so calling setStockId earlier would fail
        // on a null field.
        stockDetailView = new KPBStockDetailView(getContext());
        container.addView(stockDetailView);
    }


    @Override
    public int getLayoutId() {
        return R.layout.widget_ften_list_item_view;
    }

    public Action1<FtenListItemView> attachedCallback;

    @Override
    protected void onAttachedToWindow() {
        // Fires on every attach, so a recycled item may call back repeatedly; a null callback is
        // only logged.
        super.onAttachedToWindow();
        Log.i("FtenListItemView", "onAttachedToWindow: attachedAction = " + attachedCallback);
        if (attachedCallback != null) {
            attachedCallback.call(this);
        }
    }

    public void setStockId(String stockId) {
        Log.i("FtenListItemView", "initWithStockId: stockId = " + stockId);
        // Forwards the id to the detail view with the fixed second argument 3.
        stockDetailView.setStock(stockId, 3);

    }

    public View getPlaceHolder() {
        return placeHolder;
    }

    public KPBStockDetailView getStockDetailView() {
        return stockDetailView;
    }
}
