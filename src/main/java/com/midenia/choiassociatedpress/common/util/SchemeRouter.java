/*
 * Routes link strings to app screens and callbacks. openUrl sends http(s) links to one of two web
 * pages, and dispatches links in the app's own scheme to an ActionRegistry action keyed by the
 * text between the scheme and "?", passing the query parameters as a map. handleUrl tests an event
 * against an ordered series of prefix, suffix and substring checks. It opens system intents, shows
 * errors, loads PDFs or hands the event to a SchemeListener. openExternal logs analytics and feeds
 * the remaining app-scheme links back into openUrl.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.artifex.mupdfdemo.LoadFileUtil;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.action.ActionRegistry;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class SchemeRouter {
  private static final String tag = SchemeRouter.class.getSimpleName();

  public static boolean openUrl(String url, Context context, @Nullable Bundle bundle) {
    // Stays false for any other scheme so callers can fall back; app-scheme links take the
    // action's own result.
    boolean handled = false;
    if (url.startsWith("http://") || url.startsWith("https://")) {
      String host = CommonUtils.getUrlHost(url);
      // The exact host or any subdomain of it opens the in-app web view; a host that only contains
      // the name, such as "xwebapp.example", goes to the bundle-based page.
      if (host != null && (host.equals("webapp.example") || host.endsWith(".webapp.example"))) {
        ActivityNavigator.openWebViewPage(context, url);
      } else {
        ActivityNavigator.openWebUrlWithBundle(context, url, bundle);
      }
      handled = true;
    } else if (url.startsWith("cailianshe://")) {
      String path = getRoutePath(url);
      Map<String, String> params = parseParams(url.substring("cailianshe://".length()));
      Bundle extras = bundle == null ? new Bundle() : bundle;
      if (url.contains("broker_others")) {
        // Broker values read through Uri are percent-decoded, and they replace any raw values that
        // parseParams stored under the same keys.
        params.putAll(getBrokerParams(url));
      }
      handled = ActionRegistry.getAction(path).execute(context, url, path, params, extras);
    }
    return handled;
  }

  public static boolean openUrl(String url, Context context) {
    return openUrl(url, context, null);
  }

  ///////////////////////////////////////////////////////////////////////////
  // helper method
  ///////////////////////////////////////////////////////////////////////////

  /**
   * //cailianshe://topic?topicid=1272
   * 获取路径
   */
  private static String getRoutePath(String url) {
    // Everything between the scheme and the first "?", or the whole remainder when there is no
    // "?".
    return (url.contains("?")) ? url.substring("cailianshe://".length(), url.indexOf("?"))
        : url.substring("cailianshe://".length());
  }


  /**
   * 获取后面的参数字符串
   */
  private static String getQueryString(String url) {
    String urlString = url.trim();
    // Splitting on a literal "?" keeps only the segment after the first one, so text after a
    // second "?" is dropped; "a?" yields a single element and therefore null.
    String[] array = urlString.split("[?]");
    String params = null;
    // Strings of length 0 or 1 always yield null.
    if (urlString.length() > 1) {
      if (array.length > 1 && array[1] != null) {
        params = array[1];
      }
    }
    return params;
  }

  /**
   * 获取参数表
   */
  public static Map<String, String> parseParams(String url) {
    Map<String, String> params = new HashMap<>();

    String queryString = getQueryString(url);
    if (queryString != null) {
      String[] array = queryString.split("[&]");
      for (String pair : array) {
        // Pairs without "=" or with an empty value are skipped, and a value containing "=" keeps
        // only its first part, e.g. "a=b=c" maps a to b; values are not decoded and a repeated key
        // keeps its last value.
        String param[] = pair.split("[=]");
        if (param.length > 1) {
          String key = param[0];
          String value = param[1];
          params.put(key, value);
        }
      }
    }

    return params;
  }

  /**
   * 获取第三方券商的参数
   */
  private static Map<String, String> getBrokerParams(String event) {
    Map<String, String> map = new HashMap<>();
    Uri uri = Uri.parse(event);
    if (event.contains("broker_title")) {
      String title = uri.getQueryParameter("broker_title");
      map.put("broker_title", title);
    } else {
      // The default title is used when the link has none; broker_url is added only when present.
      map.put("broker_title", "开户");
    }
    if (event.contains("broker_url")) {
      String title = uri.getQueryParameter("broker_url");
      map.put("broker_url", title);
    }
    return map;
  }

//region ================处理通用 URL===============================
  public static void handleUrl(final String rawEvent, Context context, SchemeListener listener) {
    // 处理拨打电话、邮件及下载链接
    if (rawEvent.startsWith("tel")
        || rawEvent.startsWith("mailto")
        || rawEvent.endsWith(".apk")
        || rawEvent.endsWith(".download")) {
      // The tests run in order and the first match wins, so an app-scheme link ending in ".pdf" is
      // loaded as a PDF rather than routed, and subjectfollow links never reach openExternal.
      openNativePage(context, rawEvent);
    } else if (rawEvent.contains("error?message")) {
      // Any event containing "error?message" is shown to the user as a toast and not routed
      // further.
      reportError(rawEvent);

      // 处理 PDF 文档
    } else if (rawEvent.endsWith(".pdf") || rawEvent.endsWith(".PDF")) {
      // Decoded first so that the title and url query parameters are read from the decoded text.
      String event = StringUtils2.safeUrlDecode(rawEvent);
      LoadFileUtil.loadPDF(context, getPdfTitle(event), getPdfUrl(event));

      // 处理频道订阅/频道取消订阅
    } else if (rawEvent.startsWith("cailianshe://subjectfollow")) {

      Map<String, Object> maps = new HashMap<>();
      maps.put("path", "文章详情页 ");
      // The analytics event is sent before the listener runs, and is sent even when the listener
      // is null.
      AnalyticsTracker.trackEventWithParams(context, "focuson_topics", maps);
      if (listener != null) {listener.onSubject(context, "subjectfollow", rawEvent);}
    } else if (rawEvent.startsWith("cailianshe://subjectunfollow")) {
      if (listener != null) {listener.onSubject(context, "subjectunfollow", rawEvent);}

      // 处理音频播放
    } else if (rawEvent.startsWith("cailianshe://audioplayer")) {
      if (listener != null) {listener.onAudioPlayer(rawEvent);}

      // 处理其他应用内链接
    } else if (rawEvent.startsWith("cailianshe://")) {
      // Reached only by app-scheme links that the subject and audio branches above did not claim.
      openExternal(context, rawEvent);
    } else if (rawEvent.startsWith("cailianfont://")) {
      if (listener != null) {listener.onFont(rawEvent);}
    } else if (rawEvent.startsWith("cailianpress://imgclick")) {
      if (listener != null) {listener.onImage(rawEvent);}

      // 处理股票行情页面
    } else if (rawEvent.contains("/stock/market/")) {
      if (listener != null) {listener.onStockMarket(rawEvent);}
    } else if (listener != null) {
      // Only events that match no earlier test reach onOther; with a null listener they are
      // dropped.
      listener.onOther(rawEvent);
    }
  }

  private static void openNativePage(Context context, String rawEvent) {
    Uri httpUri = Uri.parse(rawEvent);
    Intent intent = new Intent(Intent.ACTION_VIEW, httpUri);
    try {
      // ACTION_VIEW on the tel:, mailto: or download URI lets the system choose the app that
      // handles it.
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // No app on the device dials, mails or downloads: the link does nothing.
    }
  }

  /**
   * 展示错误信息
   */
  private static void reportError(String rawEvent) {
    // The text after the last "=" becomes the toast message.
    String error = Uri.decode(rawEvent).substring(rawEvent.lastIndexOf("=") + 1);
    ToastUtils.show(error);
  }

  /**
   * 获取 PDF 的标题
   */
  private static String getPdfTitle(String event) {
    event.replace(" ", "");
    Uri uri = Uri.parse(event);
    // getQueryParameter decodes the value; a missing or empty title gives "".
    String title = uri.getQueryParameter("title");
    return (TextUtils.isEmpty(title)) ? "" : title.replace(".pdf", "").replace(".PDF", "");
  }

  /**
   * 获取 PDF 的 URL
   */
  private static String getPdfUrl(String event) {
    Uri uri = Uri.parse(event);
    // An event that does not start with "http" is read as a wrapper whose "url" query parameter
    // holds the document address; an http(s) event is the address itself.
    return (!event.startsWith("http") && !event.startsWith("https")) ? uri.getQueryParameter("url") : event;
  }

  /**
   * 统计埋点后，解码并路由应用内链接
   */
  private static void openExternal(Context context, String rawEvent) {
    Bundle bundle = new Bundle();
    bundle.putString("path_key", "文章详情页");
    // Stock-detail and plate-detail links log their own analytics event before routing; other
    // links only receive the bundle.
    if (rawEvent.contains("stock_detail")) {
      Map<String, Object> maps = new HashMap<>();
      maps.put("path", "文章详情页");
      AnalyticsTracker.trackEventWithParams(context, "stock_details", maps);
    } else if (rawEvent.contains("plate_detail")) {
      Map<String, Object> maps = new HashMap<>();
      maps.put("path", "文章");
      AnalyticsTracker.trackEventWithParams(context, "section_details", maps);
    }
    // Decoded once here before openUrl parses it, so an encoded "?" or "&" in the link becomes a
    // separator.
    rawEvent = Uri.decode(rawEvent);
    openUrl(rawEvent, context, bundle);
  }

  /**
   * A class with empty default methods rather than an interface, so callers override only the
   * callbacks they need.
   */
  public static class SchemeListener {
    public void onSubject(Context context, String type, String rawEvent) {}

    public void onAudioPlayer(String rawEvent) {}

    public void onFont(String rawEvent) {}

    public void onImage(String rawEvent) {}

    public void onStockMarket(String rawEvent) {}

    public void onOther(String rawEvent) {}
  }

//endregion .....Router End......
}
