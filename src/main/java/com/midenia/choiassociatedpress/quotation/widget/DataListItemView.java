/*
 * List item wrapping a WebView from the smtt SDK: onInflated looks up a placeholder and the
 * WebView in widget_data_list_item_view and configures the WebView, and each time the view is
 * attached to a window the optional attachedCallback receives this view so its owner can act on it
 * through the two getters.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.BaseListItemView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import rx.functions.Action1;

/**
 * 数据  view
 */

public class DataListItemView extends BaseListItemView<Object> {


    View placeHolder;
    WebView dataWebView;

    public DataListItemView(Context context) {
        super(context);
    }

    public DataListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInflated() {
        // Both ids must exist in the layout; a missing web_view leaves dataWebView null and the
        // next call throws.
        placeHolder = findViewById(R.id.v_placeholder);
        dataWebView = (WebView) findViewById(R.id.web_view);
        dataWebView.setVerticalScrollBarEnabled(false);
        dataWebView.setHorizontalScrollBarEnabled(false);
        dataWebView.getSettings().setJavaScriptEnabled(true); //支持js
        dataWebView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置编码格式
        dataWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        dataWebView.getSettings().setLoadsImagesAutomatically(true);

        WebSettings webSettings = dataWebView.getSettings();

        // Wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // A transparent background lets the item's own background show behind the page.
        dataWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }


    @Override
    public int getLayoutId() {
        return R.layout.widget_data_list_item_view;
    }

    public Action1<DataListItemView> attachedCallback;

    /**
     * Fires on every attach, so a recycled item may invoke the callback many times; a null
     * callback is skipped.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachedCallback != null) {
            attachedCallback.call(this);
        }
    }

    public View getPlaceHolder() {
        return placeHolder;
    }

    public WebView getDataWebView() {
        return dataWebView;
    }
}
