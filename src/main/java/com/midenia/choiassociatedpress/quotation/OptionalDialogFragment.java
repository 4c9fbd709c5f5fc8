/*
 * Shows a popup panel with three index tabs, a quote header and a web page for the selected index;
 * closing it hides the fragment rather than removing it. The shared OptionalContentFragment holds
 * the selected code and a map of cached quotes. Tab clicks write a new code back into it, and each
 * time the popup is shown again it reads that code. Every tab switch or re-show rebuilds pageUrl
 * from baseUrl plus a stockid parameter, reloads the WebView and rebinds the header from the map.
 * setContentFragment must be called before the popup is shown again, since onHiddenChanged reads
 * it without a null check.
 */
package com.midenia.choiassociatedpress.quotation;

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
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AppInfoUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;
import com.midenia.choiassociatedpress.quotation.widget.OptionalDialogStockView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OptionalDialogFragment extends Fragment implements View.OnClickListener {
    /**
     * Query base shared by every page load; the stock id is always appended after it as the last
     * parameter.
     */
    private String baseUrl;
    private String pageUrl;
    private OptionalContentFragment contentFragment;
    private OptionalDialogStockView stockView;
    private WebView webView;
    private TextView shangzhengTab;
    private TextView shenzhengTab;
    private TextView chuangyeTab;
    private View webContainer;
    /**
     * Set by the web client on error and reset when each page starts; it decides whether
     * onPageFinished clears the container background.
     */
    private boolean pageLoadFailed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_dialog_optional, container, false);
        Log.i("OptionalDialogFragment", "onCreateView: " + ThemeSettings.defaultSkin);

        // Example: version name "3.2.1" becomes "321" and is appended directly to stockIndexUrl,
        // followed by "/android?token=" plus the session token and "&skinMode=black" when the dark
        // skin is on. This must be set before initViews, because initWebView loads the first page
        // from it.
        baseUrl = String.format(Locale.CHINA, "%s/android?token=%s&skinMode=%s",
                AppConfig.stockIndexUrl + AppInfoUtils.getVersionName().replace(".", ""),
                UserSession.getToken(), (ThemeSettings.defaultSkin ? "black" : "white"));

        initViews(contentView);
        return contentView;
    }

    private void initViews(View view) {
        ((LinearLayout) view.findViewById(R.id.ll_root)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击事件
            }
        });
        // The top line and the fl_black frame both go through onClick, where they refresh the
        // selected stock and hide the popup.
        view.findViewById(R.id.line_dialog_top).setOnClickListener(this);
        stockView = (OptionalDialogStockView) view.findViewById(R.id.special_stock);
        webContainer = view.findViewById(R.id.web_click);
        View stockViewMask = view.findViewById(R.id.web_click);
        stockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockDetail();
            }
        });
        // A tap on the web_click view opens the same detail screen as a tap on the quote header.
        stockViewMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStockDetail();
            }
        });
        ((FrameLayout) view.findViewById(R.id.fl_black)).setOnClickListener(this);
        webView = (WebView) view.findViewById(R.id.webview);
        shangzhengTab = (TextView) view.findViewById(R.id.tv_shangzheng);
        shenzhengTab = (TextView) view.findViewById(R.id.tv_shenzheng);
        chuangyeTab = (TextView) view.findViewById(R.id.tv_chuangye);
        shangzhengTab.setOnClickListener(this);
        shenzhengTab.setOnClickListener(this);
        chuangyeTab.setOnClickListener(this);
        initWebView();
    }

    /**
     * Reads the code selected in the shared content fragment. The matching index event is logged
     * for both lower- and upper-case forms of the three codes. Any other code logs nothing but
     * still opens the detail screen.
     */
    private void openStockDetail() {
        Map params = new HashMap();
        params.put("position", "自选弹窗");
        if ("sh000001".equals(contentFragment.selectedCode) ||
                "SH000001".equals(contentFragment.selectedCode)) {
            //点击上证指数
            AnalyticsTracker.trackEventWithParams(getActivity(), "shanghai_index", params);
        } else if ("sz399001".equals(contentFragment.selectedCode) ||
                "SZ399001".equals(contentFragment.selectedCode)) {
            //点击深证指数
            AnalyticsTracker.trackEventWithParams(getActivity(), "shenzhen_index", params);
        } else if ("sz399006".equals(contentFragment.selectedCode) ||
                "SZ399006".equals(contentFragment.selectedCode)) {
            //点击创业板指数
            AnalyticsTracker.trackEventWithParams(getActivity(), "pioneer_index", params);
        }
        // The detail screen opens only when CommonUtils.isFastClick returns false; the analytics
        // event above is sent either way.
        if (!CommonUtils.isFastClick()) {
            startActivity(StockDetailActivity.newIntent(getContext(), contentFragment.selectedCode));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("OptionalDialogFragment", "onResume: ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilt on every show or hide, so a token or skin change made since onCreateView is
        // picked up by the next load.
        baseUrl = String.format(Locale.CHINA, "%s/android?token=%s&skinMode=%s",
                AppConfig.stockIndexUrl + AppInfoUtils.getVersionName().replace(".", ""),
                UserSession.getToken(), (ThemeSettings.defaultSkin ? "black" : "white"));
        // On show, the page and the header follow whatever code the shared content fragment
        // currently holds.
        if (!hidden) {
            String code = contentFragment.selectedCode;
            pageUrl = baseUrl + "&stockid=" + code;
            webView.loadUrl(pageUrl);
            updateStock(code, contentFragment.stockMap.get(code));
            // Only lower-case codes disable a tab here, unlike openStockDetail; any other code
            // leaves the tab states unchanged. selectedCode must be non-null, because a switch on
            // a null String throws NullPointerException.
            switch (code) {
                case "sh000001":
                    shangzhengTab.setEnabled(false);
                    break;
                case "sz399001":
                    shenzhengTab.setEnabled(false);
                    break;
                case "sz399006":
                    chuangyeTab.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * Binds only when both the view and the quote exist. A code missing from stockMap yields a
     * null quote and leaves the header showing the previous stock. The listener copies six fields
     * of each refreshed quote into the passed object, which for every call in this file is the
     * instance stored in stockMap, so the cached entry stays current.
     */
    public void updateStock(String code, final StockQuoteBrief stockQuoteBrief) {
        if (stockView != null && stockQuoteBrief != null) {
            stockView.bind(code, stockQuoteBrief,
                    new OptionalDialogStockView.DialogStockListener() {
                @Override
                public void onStockUpdated(StockQuoteBrief newQuoteBrief) {
                    stockQuoteBrief.name = newQuoteBrief.name;
                    stockQuoteBrief.last = newQuoteBrief.last;
                    stockQuoteBrief.change = newQuoteBrief.change;
                    stockQuoteBrief.amt = newQuoteBrief.amt;
                    stockQuoteBrief.diff = newQuoteBrief.diff;
                    stockQuoteBrief.status = newQuoteBrief.status;
                }
            });
        }
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        // 设置是否支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        // Needs an attached activity; this runs from onCreateView through initViews.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // 240, 160 and 120 are the standard high, medium and low densities. High, DENSITY_XHIGH
        // and DENSITY_TV map to FAR, medium to MEDIUM and low to CLOSE. Any other value, for
        // example 480, falls through to MEDIUM.
        if (mDensity == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap
                    favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset for each page so that an error on an earlier load does not keep the error
                // background.
                pageLoadFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("setWebViewClient", "onPageFinished: ");
                // The container goes transparent and lets the page show through only when no error
                // was reported since onPageStarted.
                if (!pageLoadFailed) {
                    webContainer.setBackgroundColor(ContextCompat.getColor(getActivity(),
                            R.color.transparent));
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i("setWebViewClient", "onReceivedError: ");
                pageLoadFailed = true;
                // On failure the container shows one of two skin colours instead of the page.
                webContainer.setBackgroundColor(CommonUtils.getThemeColor(getContext(),
                        R.color.skin_optional_recy_bg,
                        R.color.skin_optional_recy_bg_white));
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // The first load is always sh000001, whatever selectedCode holds. onHiddenChanged reloads
        // the selected code the next time the popup is shown.
        pageUrl = baseUrl + "&stockid=sh000001";
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Hiding keeps the view and the WebView alive, so the next show arrives as
            // onHiddenChanged(false) instead of a new onCreateView.
            case R.id.fl_black:
            case R.id.line_dialog_top:
                if (contentFragment != null) {
                    contentFragment.refreshStock(contentFragment.selectedCode);
                }
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .hide(OptionalDialogFragment.this).commit();
                }
                break;
            case R.id.tv_shangzheng:
                // In each tab case the clicked tab is disabled and the other two are enabled, so
                // the disabled tab marks the current index. The new code is written into the
                // shared fragment, so later shows and openStockDetail use it.
                shangzhengTab.setEnabled(false);
                shenzhengTab.setEnabled(true);
                chuangyeTab.setEnabled(true);
                if (contentFragment != null) {
                    contentFragment.selectedCode = "sh000001";
                    updateStock("sh000001", contentFragment.stockMap.get("sh000001"));
                }
                // The page reloads even when no content fragment is set; only the header and the
                // shared code are skipped then.
                pageUrl = baseUrl + "&stockid=sh000001";
                webView.loadUrl(pageUrl);
                break;
            case R.id.tv_shenzheng:
                shangzhengTab.setEnabled(true);
                shenzhengTab.setEnabled(false);
                chuangyeTab.setEnabled(true);
                if (contentFragment != null) {
                    contentFragment.selectedCode = "sz399001";
                    updateStock("sz399001", contentFragment.stockMap.get("sz399001"));
                }
                pageUrl = baseUrl + "&stockid=sz399001";
                // the url carries the user token, so only the stock id is logged
                Log.d("OptionalDialogFragment", "tv_shenzheng stockid=sz399001");
                webView.loadUrl(pageUrl);
                break;
            case R.id.tv_chuangye:
                shangzhengTab.setEnabled(true);
                shenzhengTab.setEnabled(true);
                chuangyeTab.setEnabled(false);
                if (contentFragment != null) {
                    contentFragment.selectedCode = "sz399006";
                    updateStock("sz399006", contentFragment.stockMap.get("sz399006"));
                }
                pageUrl = baseUrl + "&stockid=sz399006";
                Log.d("OptionalDialogFragment", "chuangye stockid=sz399006");
                webView.loadUrl(pageUrl);
                break;
        }
    }

    /**
     * Gives the popup the shared holder of selectedCode and stockMap; it is read by
     * openStockDetail, onHiddenChanged and the tab clicks.
     */
    public void setContentFragment(OptionalContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // webView is null from here until onCreateView runs again, so no show or tab click may
        // load a page in between.
        webView.loadUrl(null);
        webView.destroy();
        webView = null;
    }
}
