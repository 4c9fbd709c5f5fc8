/*
 * Wraps one WebView inside an Activity: it configures the settings and installs a page client and
 * a chrome client that drive a navigation bar, two error views and optional callbacks.
 * Navigations, prompt() messages and clicks from the injected image script are parsed with
 * UrlParser and offered in order to the registered WebAction handlers, and the first handler that
 * accepts runs with this helper. Outgoing URLs can be rebuilt with shared query parameters and a
 * sorted key=value signature. A Builder collects the collaborators. setupWebView must run before
 * anything is loaded, and the Activity's pause, resume, stop and destroy calls are forwarded to
 * lifecycle handlers.
 */
package com.midenia.choiassociatedpress.common.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.util.ByteUtil;
import com.midenia.choiassociatedpress.common.net.util.HexEncoder;
import com.midenia.choiassociatedpress.common.network.CommonParams;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.web.action.WebAction;
import com.midenia.choiassociatedpress.common.widget.ToastHud;
import com.midenia.choiassociatedpress.common.widget.navigation.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

import platform.util.SharedPrefs;

import rx.functions.Action0;

public class WebViewHelper {
  private final String TAG = WebViewHelper.class.getSimpleName();

  private final WebView webView;
  private final NavigationBar navigationBar;
  private final ErrorPageView errorPageView;
  /**
   * Handlers are offered each parsed URL in insertion order. Lifecycle handlers are added here
   * too, so they also take part in dispatch.
   */
  private final List<WebAction> jsHandlers;
  private final List<WebAction> lifecycleHandlers;
  private final boolean injectImageClick;
  /**
   * Set after a closing reload is requested. The next onPageFinished clears it and either clears
   * history or finishes the Activity; a main-frame load error clears it without finishing.
   */
  private boolean reloading;
  /**
   * Read only while reloading is set. When true, the finishing reload wipes back history instead
   * of closing the Activity, and then this flag resets.
   */
  private boolean clearHistory;
  /**
   * One-shot flag: the next finished page runs the page's appClear() script, and then the flag
   * resets.
   */
  private boolean clearCacheOnNextPage;

  private final Action0 onStart;
  private final Action0 onFinish;
  private final Action0 onError;
  private final Action0 onTitle;
  private final Action0 onReady;
  private final Action0 onClose;

  /**
   * Receives each URL the page tries to navigate to, before any other handling in
   * shouldOverrideUrlLoading.
   */
  private TitleCallback callback;

  public WebView getWebView() {
    return webView;
  }

  @NonNull
  public ToastHud getToastHud() {
    return toastHud;
  }

  private final ToastHud toastHud;
  private final ErrorHttpPageView errorHttpPageView;

  private WebViewHelper(WebView webView, NavigationBar navigationBar, ErrorPageView errorPageView, ErrorHttpPageView errorHttpPageView,
                        List<WebAction> jsHandlers,
                        List<WebAction> lifecycleHandlers,
                        boolean injectImageClick, Action0 onStart, Action0 onFinish, Action0 onError, Action0 onTitle, Action0 onReady, Action0 onClose) {
    this.webView = webView;
    this.navigationBar = navigationBar;
    this.errorPageView = errorPageView;
    this.jsHandlers = jsHandlers;
    this.lifecycleHandlers = lifecycleHandlers;
    this.injectImageClick = injectImageClick;
    this.onStart = onStart;
    this.onFinish = onFinish;
    this.onError = onError;
    this.onTitle = onTitle;
    this.onReady = onReady;
    this.onClose = onClose;
    this.errorHttpPageView = errorHttpPageView;
    // The WebView must have been created with an Activity context, or this cast throws
    // ClassCastException. The page client repeats the same cast.
    Activity activity = (Activity) webView.getContext();
    this.toastHud = new ToastHud(activity);
  }

  public void setCallback(TitleCallback callback) {
    this.callback = callback;
  }

  public static class Builder {
    final WebView webView;
    NavigationBar navigationBar;
    ErrorPageView errorPageView;
    ErrorHttpPageView errorHttpPageView;
    /**
     * build passes both lists to the helper by reference, so add calls made on this Builder after
     * build still change the built helper's handlers.
     */
    final List<WebAction> jsHandlers = new ArrayList<>();
    final List<WebAction> lifecycleHandlers = new ArrayList<>();

    boolean injectImageClick = false;

    Action0 onStart, onFinish, onError, onTitle, onReady, onClose;

    public Builder(@NonNull WebView webView) {
      this.webView = webView;
    }

    public Builder addJsHandler(@NonNull WebAction handler) {
      jsHandlers.add(handler);
      return this;
    }

    /**
     * A lifecycle handler goes into both lists. It receives pause, resume, stop and destroy, and
     * it is also offered URLs like a JS handler, after any handlers added before it.
     */
    public Builder addLifecycleHandler(@NonNull WebAction handler) {
      jsHandlers.add(handler);
      lifecycleHandlers.add(handler);
      return this;
    }

    public Builder setNavigationBar(NavigationBar navigationBar) {
      this.navigationBar = navigationBar;
      return this;
    }

    public Builder setErrorPageView(ErrorPageView errorPageView) {
      this.errorPageView = errorPageView;
      return this;
    }

    public Builder setErrorHttpPageView(ErrorHttpPageView errorHttpPageView) {
      this.errorHttpPageView = errorHttpPageView;
      return this;
    }

    public Builder setInjectImageClick(boolean injectImageClick) {
      this.injectImageClick = injectImageClick;
      return this;
    }

    public Builder setOnStart(Action0 onStart) {
      this.onStart = onStart;
      return this;
    }

    public Builder setOnFinish(Action0 onFinish) {
      this.onFinish = onFinish;
      return this;
    }

    public Builder setOnError(Action0 onError) {
      this.onError = onError;
      return this;
    }

    public Builder setOnTitle(Action0 onTitle) {
      this.onTitle = onTitle;
      return this;
    }

    public Builder setOnReady(Action0 onReady) {
      this.onReady = onReady;
      return this;
    }

    public WebViewHelper build() {
      return new WebViewHelper(
          webView, navigationBar, errorPageView, errorHttpPageView, jsHandlers, lifecycleHandlers,
          injectImageClick, onStart, onFinish, onError, onTitle, onReady, onClose);
    }
  }

  @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
  public void setupWebView() {
    // Remote debugging is turned on only when the app is built with the debuggable flag.
    if ((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Mixed-content mode exists from Lollipop on; compatibility mode lets a secure page load
      // some insecure subresources.
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    WebSettings settings = webView.getSettings();
    if (settings != null) {
      // Scripts must run for callJs, the injected image script and the page's own font and
      // night-mode functions.
      settings.setJavaScriptEnabled(true);
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setDefaultTextEncodingName("UTF-8");
      settings.setDomStorageEnabled(true);
    }
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // Taps request focus so text fields inside the page can take focus and show the keyboard.
        // Returning false leaves the touch to the WebView itself, so scrolling and clicks still
        // work.
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_UP:
            if (!view.hasFocus()) {
              view.requestFocus();
            }
            break;
        }
        return false;
      }
    });
    webView.setFocusable(true);
    webView.setFocusableInTouchMode(true);
    webView.requestFocusFromTouch();
    webView.requestFocus();
    // Exposes this helper to page scripts as the global object MyApp.
    webView.addJavascriptInterface(this, "MyApp");
    webView.setBackgroundColor(ContextCompat.getColor(webView.getContext(), android.R.color.transparent));
    // Installing the two clients here wires up navigation dispatch, the error views and titles;
    // anything loaded before this call bypasses them.
    webView.setWebViewClient(new PageClient());
    webView.setWebChromeClient(new ChromeClient());
  }

  public void setClearCacheOnNextPage(boolean clearCacheOnNextPage) {
    this.clearCacheOnNextPage = clearCacheOnNextPage;
  }

  /**
   * Dismisses any toast first so it does not outlive the visible screen, then notifies the
   * lifecycle handlers in insertion order.
   */
  public void pause() {
    toastHud.dismiss();
    for (WebAction handler : lifecycleHandlers) {
      handler.onPause2();
    }
  }

  public void resume() {
    for (WebAction handler : lifecycleHandlers) {
      handler.onResume2();
    }
  }

  public void stop() {
    toastHud.dismiss();
    for (WebAction handler : lifecycleHandlers) {
      handler.onStop2();
    }
  }

  public void destroy() {
    for (WebAction handler : lifecycleHandlers) {
      handler.onDestroy2();
    }
  }

  public void loadHtml(String content) {
    // Null or empty content is ignored. With a null base URL, the markup has no origin to resolve
    // relative links against.
    if (!TextUtils.isEmpty(content))
      webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
  }

  public void loadUrl(String url) {
    Log.d("VipServiceAction", "WebViewHelper loadUrl:" + url);
    webView.loadUrl(url);
  }

  public void loadUrlWithParams(String url) {
    String urlWithParams = appendCommonParams(url);
    Log.d("VipServiceAction", "WebViewHelper loadUrlWithParams:" + urlWithParams);
    webView.loadUrl(urlWithParams);
  }

  /**
   * Reloads the current URL as is. When that load finishes, the Activity is finished, unless
   * setClearHistoryOnFinish(true) was called, in which case history is cleared instead.
   */
  public void reloadAndCloseOnFinish() {
    String url = webView.getUrl();
    webView.loadUrl(url);
    reloading = true;
  }

  /**
   * Same as reloadAndCloseOnFinish, except the URL's query is replaced by the signed common
   * parameters.
   */
  public void reloadWithParamsAndCloseOnFinish() {
    Log.d("VipServiceAction", "WebViewHelper reloadUrlWithParams:");
    String url = appendCommonParams(webView.getUrl());
    webView.loadUrl(url);
    reloading = true;
  }

  /**
   * Explicitly clears reloading, so this reload does not close the Activity even if an earlier
   * closing reload is still pending.
   */
  public void reloadWithParams() {
    String url = appendCommonParams(webView.getUrl());
    webView.loadUrl(url);
    reloading = false;
  }

  /**
   * Unlike reloadWithParams, this leaves the reloading flag untouched, so a pending closing reload
   * still applies.
   */
  public void refreshWithParams() {
    String url = appendCommonParams(webView.getUrl());
    Log.d("VipServiceAction", "WebViewHelper" + url);
    webView.loadUrl(url);
  }

  public void setClearHistoryOnFinish(boolean clear) {
    this.clearHistory = clear;
  }

  /**
   * Sorts the keys, joins them as key=value pairs with '&', and passes the text through
   * ByteUtil.toBytes and HexEncoder.encode. For {b=2, a=1} the joined text is "a=1&b=2"; a null
   * value is appended as "null".
   */
  private static String sign(@NonNull Map<String, String> params) {
    Set<String> keys = params.keySet();
    String[] keyArray = keys.toArray(new String[keys.size()]);
    Arrays.sort(keyArray);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < keyArray.length; ++i) {
      String key = keyArray[i];
      String val = params.get(key);
      sb.append(key).append("=").append(val);
      if (i != keyArray.length - 1) {
        sb.append("&");
      }
    }

    String encrypt = sb.toString();
    return HexEncoder.encode(ByteUtil.toBytes(encrypt));
  }

  private String appendCommonParams(String url) {
    Map<String, String> cacheTMap = null;
    // Pages under /v1/vip also carry five stored timestamps from the sp_vip_service preferences,
    // each "0" when never saved.
    if (url.contains("/v1/vip")) {
      MyApplication app = MyApplication.getApp();
      SharedPrefs sharedPrefs = new SharedPrefs(app, "sp_vip_service");
      cacheTMap = new ArrayMap<>();
      cacheTMap.put("limit_cktime", sharedPrefs.getLong("limit_cktime", 0L) + "");
      cacheTMap.put("interaction_cktime", sharedPrefs.getLong("interaction_cktime", 0L) + "");
      cacheTMap.put("diskbefore_cktime", sharedPrefs.getLong("diskbefore_cktime", 0L) + "");
      cacheTMap.put("opportunity_cktime", sharedPrefs.getLong("opportunity_cktime", 0L) + "");
      cacheTMap.put("special_cktime", sharedPrefs.getLong("special_cktime", 0L) + "");
    }
    Map<String, String> params = CommonParams.getInstance().buildHeaders();
    if (cacheTMap != null) {
      params.putAll(cacheTMap);
    }
    params.put("themeType", ThemeSettings.defaultSkin ? "black" : "white");
    // The current time makes every URL distinct. Because it is added before signing, the signature
    // also changes on each call.
    params.put("_", String.valueOf(System.currentTimeMillis()));
    // Signs before the sign entry is added, so the signature covers every other parameter but not
    // itself.
    params.put("sign", sign(params));
    // HttpUrl.addQueryParameter percent-encodes each key and value, while sign used the raw text.
    HttpUrl.Builder urlBuilder = HttpUrl.parse(
        url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url).newBuilder();
    for (Map.Entry<String, String> pairs : params.entrySet()) {
      urlBuilder.addQueryParameter(pairs.getKey(), pairs.getValue());
    }
    return urlBuilder.build().toString();
  }

  /**
   * Same as appendCommonParams, but it also puts productSpecId into the map before signing, so
   * that value is covered by the signature.
   */
  private String appendCommonParamsWithSpec(String url, String productSpecId) {
    Map<String, String> cacheTMap = null;
    if (url.contains("/v1/vip")) {
      MyApplication app = MyApplication.getApp();
      SharedPrefs sharedPrefs = new SharedPrefs(app, "sp_vip_service");
      cacheTMap = new ArrayMap<>();
      cacheTMap.put("limit_cktime", sharedPrefs.getLong("limit_cktime", 0L) + "");
      cacheTMap.put("interaction_cktime", sharedPrefs.getLong("interaction_cktime", 0L) + "");
      cacheTMap.put("diskbefore_cktime", sharedPrefs.getLong("diskbefore_cktime", 0L) + "");
      cacheTMap.put("opportunity_cktime", sharedPrefs.getLong("opportunity_cktime", 0L) + "");
      cacheTMap.put("special_cktime", sharedPrefs.getLong("special_cktime", 0L) + "");
    }
    Map<String, String> params = CommonParams.getInstance().buildHeaders();
    if (cacheTMap != null) {
      params.putAll(cacheTMap);
    }
    params.put("themeType", ThemeSettings.defaultSkin ? "black" : "white");
    params.put("productSpecId", productSpecId);
    params.put("_", String.valueOf(System.currentTimeMillis()));
    params.put("sign", sign(params));
    HttpUrl.Builder urlBuilder = HttpUrl.parse(
        url.indexOf("?") != -1 ? url.substring(0, url.indexOf("?")) : url).newBuilder();
    for (Map.Entry<String, String> pairs : params.entrySet()) {
      urlBuilder.addQueryParameter(pairs.getKey(), pairs.getValue());
    }
    return urlBuilder.build().toString();
  }

  /**
   * A javascript: URL runs the given script in the currently loaded page instead of navigating.
   */
  public void callJs(String string) {
    webView.loadUrl("javascript:" + string);
  }

  private void injectImageClickScript(WebView view) {
    view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var urls =\"\";for(var i=0;"
        + "i<objs.length;i++){objs[i].i = i;if(i==0){  urls = urls +objs[i].src;}else{"
        + "  urls = urls+\",\"+objs[i].src;}if(!objs[i].onclick) {    objs[i].onclick=function()"
        + "      {          location.href = 'examplenews://imgclick?urls='+"
        + "encodeURIComponent(urls)+'&index='+this.i;"
        + "      }"
        + "  }}})()");
  }

  private void clearAppCache(){
    // Relies on the page defining a global appClear function.
    webView.loadUrl("javascript:appClear();");
  }

  public void setNightMode(boolean nightMode) {
    if (nightMode) {
      callJs(jsEnterNightMode);
    } else {
      callJs(jsExitNightMode);
    }
  }

  private static final String jsFontSizeSmall = "fontSizeSmall()";
  private static final String jsFontSizeMedium = "fontSizeMedium()";
  private static final String jsFontSizeLarge = "fontSizeLarge()";
  private static final String jsFontSizeXlarge = "fontSizeXlarge()";
  private static final String jsEnterNightMode = "enter_night_mode()";
  private static final String jsExitNightMode = "exit_night_mode()";

  // 1 = small, 2 = medium, 3 = large, 4 = extra large
  public void setFontSize(int fontSize) {
    // Values other than 1 to 4 do nothing.
    switch (fontSize) {
      case 1: {
        callJs(jsFontSizeSmall);
        break;
      }
      case 2: {
        callJs(jsFontSizeMedium);
        break;
      }
      case 3: {
        callJs(jsFontSizeLarge);
        break;
      }
      case 4: {
        callJs(jsFontSizeXlarge);
        break;
      }
    }
  }

  private void setTitle(String title) {
    // Exact match only: when UserSession reports an active VIP, this one title is replaced by the
    // fixed alternative title. It is called only after a null check on navigationBar.
    if (title.equals("ExampleNewsVIP支付")){
      if (UserSession.isVipActive()){
        title = "ExampleNewsVIP续费";
      }
    }
    navigationBar.setTitleText(title);
  }

  private class PageClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Each new load clears the bar's right text and hides both error views, so an error from the
      // previous page does not linger.
      super.onPageStarted(view, url, favicon);
      if (navigationBar != null) {
        navigationBar.setRightText("");
      }
      if (errorPageView != null) {
        errorPageView.hideErrorContent();
      }
      if (errorHttpPageView != null) {
        errorHttpPageView.hideErrorContent();
      }

      // URLs containing agreementUrlKey notify the listener when they start loading.
      if (url.contains(agreementUrlKey) && listener != null) {//用户协议
        listener.onAgreementStarted();
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // A load started by reloadAndCloseOnFinish or reloadWithParamsAndCloseOnFinish ends here.
      // With clearHistory set, history is cleared and the flag reset; otherwise the Activity is
      // finished, though the remaining steps below still run.
      if (reloading) {
        reloading = false;
        if (clearHistory) {
          clearHistory = false;
          view.clearHistory();
        } else {
          Activity activity = (Activity) webView.getContext();
          activity.finish();
        }
      }
      // The script is injected on every finished page, because the previous page's script is gone
      // after navigation.
      if (injectImageClick) {
        injectImageClickScript(view);
      }
      if (onFinish != null) {
        onFinish.call();
      }
      if (errorPageView != null) {
        errorPageView.hideErrorDelayed();
      }
      if (errorHttpPageView != null) {
        errorHttpPageView.hideErrorDelayed();
      }
      String title = view.getTitle();
      // Title match for the user-agreement page, reported to the listener with the full title.
      if (title.contains("用户协议")) {
        if (listener != null) {
          listener.onAgreementTitle(title);
        }
      }
      if (clearCacheOnNextPage){
        // The script runs against the page that just finished loading.
        clearAppCache();
        clearCacheOnNextPage = false;
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
      // Returning true consumes the URL; returning false lets the WebView load it itself.
      Log.d("VipServiceAction", "WebViewHelper shouldOverrideUrlLoading: " + url);
      if (callback != null) {
        callback.onTitleChanged(url);
      }
      Activity activity = (Activity) getWebView().getContext();
      // Once the Activity is going away, nothing is dispatched and the WebView handles the URL.
      if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
        return false;
      }

      UrlParser parser = UrlParser.parse(url);
      if (parser == null) {
        return false;
      }

      Context context = view.getContext();
      // Phone, mail and download links go to another app. True is returned even when no such app
      // exists, so the WebView never loads them.
      if (url.startsWith("tel") || url.startsWith("mailto") || url.endsWith(".apk") || url.endsWith(".download")) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
          context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          // No app on the device dials, mails or downloads: the link does nothing.
        }
        return true;
      }
      if (!url.startsWith("http")) {
        try {
          Intent intent = new Intent();
          intent.setData(Uri.parse(url));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
          return true;
        } catch (Exception e) {
        }
      }

      // The first handler, in Builder insertion order, whose accepts returns true executes, and
      // the search stops there.
      for (WebAction logic : jsHandlers) {
        if (logic.accepts(parser)) {
          logic.execute(WebViewHelper.this, parser);
          return true;
        }
      }
      return false;
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      // Only status 400 shows the HTTP error view. The platform delivers this callback on API 23
      // and later.
      if (errorResponse.getStatusCode() == 400) {
        if (errorHttpPageView != null) {
          errorHttpPageView.showErrorContent();
        }
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // on API 23+ errors are handled by the WebResourceRequest overload
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        // Clearing reloading here means a failed reload does not finish the Activity when
        // onPageFinished runs later. History is also wiped.
        if (reloading) {
          reloading = false;
          view.clearHistory();
        }

        if (errorPageView != null) {
          errorPageView.showErrorContent();
        }
        if (errorHttpPageView != null) {
          errorHttpPageView.showErrorContent();
        }
      }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

      // Failures of subresources such as images are ignored; only a failure of the main document
      // shows the error page. Unlike the older overload, errorHttpPageView is not shown here.
      if (request.isForMainFrame()) {
        if (reloading) {
          reloading = false;
          view.clearHistory();
        }

        if (errorPageView != null) {
          errorPageView.showErrorContent();
        }
      }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
      // the default implementation cancels the load
      super.onReceivedSslError(view, handler, error);
    }
  }

  private class ChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      if (navigationBar != null) {
        setTitle(title);
        if ("ExampleNews电报解读".equals(title)) {
          // This one title also reveals the bar's right image with a share icon.
          navigationBar.getRightImageView().setVisibility(View.VISIBLE);
          navigationBar.getRightImageView().setImageResource(R.drawable.shared_white);
        }
      }

      if (onTitle != null) {
        onTitle.call();
      }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
      Log.d("WebViewHelper", "onJsAlert ");
      // Shows a native dialog that cannot be cancelled. Each button resolves the JsResult, and the
      // page's script waits until the user taps one. Returning true tells the WebView the alert is
      // handled here.
      new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_LIGHT)
          .setMessage(message)
          .setPositiveButton(android.R.string.ok,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  result.confirm();
                }
              })
          .setNegativeButton(android.R.string.cancel,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  result.cancel();
                }
              })
          .setCancelable(false)
          .show();

      return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
      Log.d("WebViewHelper", "onJsConfirm ");
      // Same dialog as onJsAlert: OK makes the page's confirm() return true, and Cancel makes it
      // return false.
      new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_HOLO_LIGHT)
          .setMessage(message)
          .setPositiveButton(android.R.string.ok,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  result.confirm();
                }
              })
          .setNegativeButton(android.R.string.cancel,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  result.cancel();
                }
              })
          .setCancelable(false)
          .show();

      return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, final String message, String defaultValue, final JsPromptResult result) {
      // Serves as a message channel from the page. The prompt is cancelled at once, so the page's
      // prompt() call returns null. Its message text is parsed as a URL and given to the first
      // accepting handler, and an unparsable message is dropped.
      result.cancel();
      UrlParser parser = UrlParser.parse(message);
      if (parser != null) {
        for (WebAction logic : jsHandlers) {
          if (logic.accepts(parser)) {
            logic.execute(WebViewHelper.this, parser);
            break;
          }
        }
      }
      return true;
    }
  }

  public void setListener(WebViewListener listener) {
    this.listener = listener;
  }

  private WebViewListener listener;

  /**
   * Substring looked for in each starting URL to spot the agreement page.
   */
  private final String agreementUrlKey = "telegraph_agreement";

  /**
   * Notified when the agreement page starts loading and when a finished page's title contains the
   * agreement text.
   */
  public interface WebViewListener {

    void onAgreementStarted();

    void onAgreementTitle(String title);
  }
}
