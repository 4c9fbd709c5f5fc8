/*
 * A dialog-style fragment shows one of three fixed index codes in a native quote view plus a web
 * chart, and lets the user switch codes or open the full detail screen. onCreateView builds the
 * base url, then bindViews wires the clicks and initWebView loads the first code. Each later time
 * the fragment is unhidden, it reloads for whatever code the StockSelector listener reports. The
 * listener must be set before the fragment is shown or clicked, since every switch, show and
 * detail tap reads or updates the selection through it. The tabs mark the current code: the active
 * tab is disabled and the others enabled.
 */
package com.midenia.choiassociatedpress.quotation.stockdetail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;
import com.midenia.choiassociatedpress.quotation.widget.OptionalDialogStockView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 个股指数地页弹出框
 */

public class StockDialogFragment extends Fragment implements View.OnClickListener{
    /**
     * Holds the current selection and its quote; every read of the selected code in this class
     * goes through it.
     */
    public StockSelector listener;
    private OptionalDialogStockView stockView;
    private TextView shangzhengView,shenzhengView,chuangyeView;
    private String baseUrl,currentUrl,stockCode;
    private WebView webView;
    private View webClickView;
    /**
     * True between onReceivedError and the next onPageStarted; onPageFinished reads it to decide
     * whether the overlay turns transparent.
     */
    private boolean pageError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_optional, container, false);
        // The base carries the token and skin but no stock id; every load appends "&stockid=" plus
        // a code. For example, a version name of 1.2.3 becomes 123, giving stockIndexUrl +
        // "123/android?token=...&skinMode=black" when the dark skin is on.
        baseUrl = String.format(Locale.CHINA,
                "%s/android?token=%s&skinMode=%s",
                AppConfig.stockIndexUrl + AppInfoUtils.getVersionName().replace(".", ""),
                UserSession.getToken(), ThemeSettings.defaultSkin ? "black" : "white");

        bindViews(root);
        return root;
    }


    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    private void bindViews(View root) {
        LinearLayout llRoot = (LinearLayout) root.findViewById(R.id.ll_root);
        // 防止穿透
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // line_dialog_top and fl_black both go to onClick, where either one hides this fragment.
        root.findViewById(R.id.line_dialog_top).setOnClickListener(this);
        stockView = (OptionalDialogStockView) root.findViewById(R.id.special_stock);
        webClickView = root.findViewById(R.id.web_click);
        View webClickView = root.findViewById(R.id.web_click);
        // Taps on the native quote view and on the area over the web chart both open the detail
        // screen for the listener's current code.
        stockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockDetail();
            }
        });
        webClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockDetail();

            }
        });
        FrameLayout frameLayout = (FrameLayout) root.findViewById(R.id.fl_black);
        frameLayout.setOnClickListener(this);
        webView = (WebView) root.findViewById(R.id.webview);
        shangzhengView = (TextView) root.findViewById(R.id.tv_shangzheng);
        shenzhengView = (TextView) root.findViewById(R.id.tv_shenzheng);
        chuangyeView = (TextView) root.findViewById(R.id.tv_chuangye);
        shangzhengView.setOnClickListener(this);
        shenzhengView.setOnClickListener(this);
        chuangyeView.setOnClickListener(this);
        initWebView();
    }

    /**
     * 打开个股指数详情页
     */
    private void openStockDetail(){
        // The analytics event name depends on the code and accepts both lowercase and uppercase
        // prefixes; any other code sends no event but still opens the detail screen.
        Map<String, Object> map = new HashMap<>();
        map.put("position", "个股指数页弹窗");
        if("sh000001".equals(listener.getStockCode()) || "SH000001".equals(listener.getStockCode())){
            AnalyticsTracker.trackEventWithParams(getActivity(), "shanghai_index", map);
        }else if("sz399001".equals(listener.getStockCode()) || "SZ399001".equals(listener.getStockCode())){
            AnalyticsTracker.trackEventWithParams(getActivity(), "shenzhen_index", map);
        }else if("sz399006".equals(listener.getStockCode()) ||
                "SZ399006".equals(listener.getStockCode())){
            AnalyticsTracker.trackEventWithParams(getActivity(), "pioneer_index", map);
        }
        // The detail activity starts only when CommonUtils.isFastClick() returns false; the
        // analytics event above is sent either way.
        if (!CommonUtils.isFastClick()) {
            startActivity(
                    StockDetailActivity.newIntent(getContext(), listener.getStockCode()));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible again, the web chart, quote view and tabs are all reset to the
        // listener's code, so the dialog reflects the current selection and not the one it was
        // hidden with.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            String selectCode = listener.getStockCode();
            currentUrl = baseUrl + "&stockid=" + selectCode;

            webView.loadUrl(currentUrl);
            updateStock(selectCode, listener.getStockQuote());
            // All tabs are enabled first and then only the matching one is disabled; the switch is
            // case-sensitive, so an uppercase code or any other code leaves all three enabled.
            shangzhengView.setEnabled(true);
            shenzhengView.setEnabled(true);
            chuangyeView.setEnabled(true);
            switch (selectCode){
                case "sh000001":
                    shangzhengView.setEnabled(false);
                    break;
                case "sz399001":
                    shenzhengView.setEnabled(false);
                    break;
                case "sz399006":
                    chuangyeView.setEnabled(false);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * 刷新个股
     */
    public void updateStock(final String code, final StockQuoteBrief quote) {
        // Nothing is bound before the views exist or when no quote is given, and the quote view is
        // left as it was.
        if (stockView != null) {
            if (quote != null) {
                stockView.bind(code, quote, new OptionalDialogStockView.DialogStockListener() {
                    @Override
                    public void onStockUpdated(StockQuoteBrief newQuote) {
                        // Copies each updated field into the quote object that was passed in, so
                        // anything holding that same object sees the new values.
                        quote.name = newQuote.name;
                        quote.last = newQuote.last;
                        quote.change = newQuote.change;
                        quote.amt = newQuote.amt;
                        quote.diff = newQuote.diff;
                        quote.status = newQuote.status;
                    }
                });
            }
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Maps densityDpi to a default zoom: 120 gives CLOSE, 160 gives MEDIUM, 213, 240 and 320
        // give FAR, and any other density falls back to MEDIUM.
        if (mDensity == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if(mDensity == 320){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if(mDensity == 213){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        webView.setWebViewClient(new WebViewClient() {
         
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on every load so that an error on an earlier page does not keep the
                // overlay colored.
                pageError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("setWebViewClient","onPageFinished: ");
                // The getContext() check skips callbacks that arrive after the fragment has
                // detached, when there is no context for the color lookup.
                if (!pageError && getContext() != null){
                    webClickView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("setWebViewClient","onReceivedError: ");
                pageError = true;
                if (getContext() != null) {
                    // On error the click overlay gets one of two color resources, chosen by
                    // CommonUtils.getThemeColor.
                    webClickView.setBackgroundColor(CommonUtils.getThemeColor(getContext(), R.color.skin_optional_recy_bg, R.color.skin_optional_recy_bg_white));
                }
            }
        });


        webView.setWebChromeClient(new WebChromeClient());
        // The first load always shows sh000001, whatever the listener holds; onHiddenChanged later
        // reloads with the listener's code.
        currentUrl = baseUrl + "&stockid=sh000001";

        webView.loadUrl(currentUrl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_black:
            case R.id.line_dialog_top:
                // Hiding rather than removing keeps the fragment and its WebView, so the next show
                // goes through onHiddenChanged(false) instead of onCreateView.
                if(getActivity() != null)
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .hide(this)
                            .commit();
                break;
            case R.id.tv_shangzheng:
                // Each tab case follows the same order: set the tab states, pass the new code to
                // the listener, rebind the quote view, load the chart, then ask the listener to
                // refresh the quote.
                shangzhengView.setEnabled(false);
                shenzhengView.setEnabled(true);
                chuangyeView.setEnabled(true);
                listener.selectStock("sh000001");
                updateStock("sh000001", listener.getStockQuote());
                currentUrl = baseUrl + "&stockid=sh000001";
                webView.loadUrl(currentUrl);
                listener.refreshQuote();
                break;
            case R.id.tv_shenzheng:
                shangzhengView.setEnabled(true);
                shenzhengView.setEnabled(false);
                chuangyeView.setEnabled(true);
                listener.selectStock("sz399001");
                updateStock("sz399001", listener.getStockQuote());
                currentUrl = baseUrl + "&stockid=sz399001";
                // the url carries the user token, so only the stock id is logged
                Log.d("OptionalDialogFragment","tv_shenzheng stockid=sz399001");
                webView.loadUrl(currentUrl);
                listener.refreshQuote();
                break;
            case R.id.tv_chuangye:
                shangzhengView.setEnabled(true);
                shenzhengView.setEnabled(true);
                chuangyeView.setEnabled(false);
                listener.selectStock("sz399006");
                updateStock("sz399006", listener.getStockQuote());
                currentUrl = baseUrl + "&stockid=sz399006";
                Log.d("OptionalDialogFragment","chuangye stockid=sz399006");
                webView.loadUrl(currentUrl);
                listener.refreshQuote();
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before any click or unhide, because those paths call the listener without
     * checking it for null.
     */
    public void setListener(StockSelector listener){
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.loadUrl(null);
        webView = null;
    }

    /**
     * Implemented by the host: getStockCode and getStockQuote describe the current selection,
     * selectStock changes it, and refreshQuote is called after each tab switch.
     */
    public interface StockSelector {
        String getStockCode();
        void selectStock(String stockCode);
        StockQuoteBrief getStockQuote();
        void refreshQuote();
    }
}
