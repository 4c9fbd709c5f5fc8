/*
 * Bottom-aligned dialog holding a WebView and three text tabs, each of which loads a fixed page
 * into that one WebView. onCreate inflates the layout, and initViews finds the views and
 * configures the WebView. The window is then widened to the screen width, aligned to the bottom
 * and given an animation style. The dialog itself listens for clicks on all three tabs, and
 * onClick picks the page by view id.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DensityUtils;

public class WebViewDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private WebView webView;

    private TextView baiduTab;
    private TextView newsTab;
    private TextView entTab;

    public WebViewDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_optional);
        // Must follow setContentView, since the findViewById calls inside only work once the
        // layout is inflated.
        initViews();

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.getScreenWidth(context);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.translateDialogStyle);
            dialogWindow.setAttributes(lp);
        }

    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        initWebView();

        baiduTab = (TextView) findViewById(R.id.tv_1);
        newsTab = (TextView) findViewById(R.id.tv_2);
        entTab = (TextView) findViewById(R.id.tv_3);

        baiduTab.setOnClickListener(this);
        newsTab.setOnClickListener(this);
        entTab.setOnClickListener(this);
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // 设置html选项
        webSettings.setUseWideViewPort(true); // 调整到适合webview大小

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Pinch zoom stays on through the built-in zoom controls while the on-screen zoom buttons
        // are hidden.
        webSettings.setDisplayZoomControls(false); // 隐藏缩放按钮

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        // 按屏幕密度设置默认缩放
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi = dm.densityDpi;
        Log.d("kiki", "densityDpi = " + densityDpi);
        if (densityDpi == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 320) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 213) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // With a WebViewClient set, links open inside this WebView rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The first tab's page loads on creation, so the dialog opens showing the same page as
        // tapping the first tab.
        webView.loadUrl("https://www.baidu.com/");
    }

    @Override
    public void onClick(View v) {
        // Any other id falls to default and leaves the current page loaded.
        switch (v.getId()) {
            case R.id.tv_1:
                webView.loadUrl("https://www.baidu.com/");
                break;
            case R.id.tv_2:
                webView.loadUrl("http://news.baidu.com/");
                break;
            case R.id.tv_3:
                webView.loadUrl("http://news.baidu.com/ent");
                break;
            default:
                break;
        }
    }

}
