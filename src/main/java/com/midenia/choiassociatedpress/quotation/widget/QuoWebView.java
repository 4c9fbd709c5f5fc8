/*
 * Hosts a Tencent X5 WebView with JavaScript, DOM storage, caching and zoom enabled. It loads
 * either a built index page or URLs given by callers. The WebViewClient intercepts two custom link
 * prefixes. One opens StockGraphicLandsActivity with the stockId stored by loadUrlForStock or
 * setStockId. The other goes to SchemeRouter, sending an analytics event when eguanType is
 * "kanPan". destroyWebView ends use of the view: it nulls webView, so any later load or getWebView
 * call gets no usable view.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.quotation.stockdetail.StockGraphicLandsActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class QuoWebView extends FrameLayout {
	private WebView webView;
	/**
	 * Shared state: written by loadUrlForStock and setStockId, and read only when a
	 * landscape-chart link is intercepted.
	 */
	private String stockId;//股票id
    /**
     * Compared with "kanPan" when a routed link is clicked, to decide whether to send the section
     * analytics event.
     */
    private String eguanType;
    private Context context;

	public QuoWebView(Context context) {
		this(context,null);
	}

	public QuoWebView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public QuoWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
        initView();
	}
	
	private void initView(){
		View view = LayoutInflater.from(context).inflate(R.layout.widget_quo_custom_web_layout, this, true);
		webView = (WebView)view.findViewById(R.id.quo_tape_web);
        configureWebView();

	}

    private void configureWebView(){
        webView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        // 设置支持javascript
        // important!!! 启用javascript
        com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置可以自动打开对窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);

        // 加载的页面自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 显示放大缩小 controler
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        // 其它细节操作
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        // Focus is requested both from touch and normally, so the page can take keyboard and touch
        // input.
        webView.requestFocusFromTouch();
        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // The context comes from the parent view. When this view is detached there is no
                // parent, and returning true cancels navigation without doing anything.
                View parent = (View) QuoWebView.this.getParent();
                Context context = null;
                if(parent!=null){
                    context = parent.getContext();
                }
                if(context == null) {
                    return true;
                }else if (s.startsWith("cailianpress://stockDetailLandscape")) {
                    Uri uri = Uri.parse(s);
                    String position = uri.getQueryParameter("position");
                    Intent intent = new Intent(context, StockGraphicLandsActivity.class);
                    intent.putExtra("INTENT_PARAMETER_CODE", stockId);
                    intent.putExtra("INTENT_PARAMETER_PARAMS", position);
                    context.startActivity(intent);
                    return true;
                } else if(s.startsWith("cailianshe:")) {
                    if("kanPan".equals(eguanType)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("path", "行情-看盘");
                        AnalyticsTracker.trackEventWithParams(getContext(), "section_details", params);
                    }
                    SchemeRouter.openUrl(s, context);
                    return true;
                }
                // Any URL not matched above returns false, so the WebView loads it itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // 不记录查询参数，避免 token 写入日志
                int queryStart = s == null ? -1 : s.indexOf('?');
                Logger2.logDebug("onPageFinished s=" + (queryStart >= 0 ? s.substring(0, queryStart) : s));
            }
        });
    }

    public void setEguanType(String eguanType) {
        this.eguanType = eguanType;
    }

    /**
     * Builds eventUrl + version name without dots + "/sh000001/android?token=…&skinMode=…". For
     * version "3.2.1" the path segment is "321". skinMode is "black" when
     * ThemeSettings.defaultSkin is true, otherwise "white".
     */
    public void loadIndexPage(){
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig.eventUrl);
        sb.append(AppInfoUtils.getVersionName().replace(".",""));
        sb.append("/");
        String code = "sh000001";
        sb.append(code);
        sb.append("/");
        sb.append("android");
        sb.append("?token=");
        sb.append(UserSession.getToken());
        sb.append("&skinMode=");
        sb.append(ThemeSettings.defaultSkin ? "black" : "white");

        String url = sb.toString();
        webView.loadUrl(url);
    }

	/**
	 * Unlike setUrl, this also records stockId, so later landscape links open the chart for this
	 * stock.
	 */
	public void loadUrlForStock(String url,String stockId){
	    Log.d("QuoWebView","url ="+url);
	    this.stockId = stockId;
		webView.loadUrl(url);
	}

	public void setStockId(String stockId){
	    this.stockId = stockId;
    }

    public void setUrl(String url) {
        webView.loadUrl(url);
    }

	public WebView getWebView(){
		return this.webView;
	}

	/**
	 * The view is removed from its parent before destroy(), and the field is nulled. A second call
	 * then skips the block because of the null check.
	 */
	public void destroyWebView(){
		if (webView != null) {  
			webView.removeAllViews();  

			((ViewGroup) webView.getParent()).removeView(webView);  
		    webView.setTag(null);  
			webView.destroy();  
			webView = null;  
		}  
	}
}
