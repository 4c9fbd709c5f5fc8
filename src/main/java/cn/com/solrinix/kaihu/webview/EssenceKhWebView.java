/*
 * Turns on JavaScript and DOM storage, and registers the page-facing Bridge under the name
 * "kaihu". A WebViewClient forwards page start, finish and errors to the OtherViewListener. Page
 * calls arrive on a background thread: openCamera parses its JSON there into a KhDataBean, then
 * both bridge calls post to the main thread before touching a listener. Listeners are plain fields
 * set after construction and checked for null each time, so events that come before a listener is
 * set are dropped.
 */
package cn.com.solrinix.kaihu.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.com.solrinix.kaihu.h5request.KhDataBean;

/**
 * The web view of the account-opening flow: loads the opening page, reports its progress and
 * errors to the screen (OtherViewListener), and takes the page's calls on the JS object "kaihu":
 * openCamera(json) hands a KhDataBean to the screen (StartActivityListener) to capture a photo or
 * video, closePage() closes the screen.
 */
public class EssenceKhWebView extends WebView {

    public interface StartActivityListener {
        void startActivity(Bundle bundle);
    }

    public interface OtherViewListener {
        void showErrorView(WebView view, int errorCode, String description, String failingUrl);

        void showNewErrorView(WebView view, WebResourceRequest request, WebResourceError error);

        void showHttpErrorView(WebView view, WebResourceRequest request, WebResourceResponse response);

        void showPageFinish();

        void showStartPage();
    }

    /**
     * Bound to the main looper, so the Bridge's posted runnables run on the UI thread whatever
     * thread the page call came in on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StartActivityListener startActivityListener;
    private OtherViewListener otherViewListener;
    private PageCloseListener pageCloseListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public EssenceKhWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The name "kaihu" is the global object the page calls, as in kaihu.openCamera(json) and
        // kaihu.closePage().
        addJavascriptInterface(new Bridge(), "kaihu");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (otherViewListener != null) {
                    otherViewListener.showStartPage();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (otherViewListener != null) {
                    otherViewListener.showPageFinish();
                }
            }

            // This older overload reports errors without telling main-frame loads from subresource
            // loads, so every such error is forwarded.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (otherViewListener != null) {
                    otherViewListener.showErrorView(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only failures of the main document are shown as an error view; a failed image or
                // script inside the page is ignored.
                if (otherViewListener != null && request.isForMainFrame()) {
                    otherViewListener.showNewErrorView(view, request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                // HTTP error statuses are filtered the same way, to the main frame, so a missing
                // subresource does not replace the page with an error view.
                if (otherViewListener != null && request.isForMainFrame()) {
                    otherViewListener.showHttpErrorView(view, request, response);
                }
            }
        });
    }

    public void setKhUrl(String url) {
        // A null URL is ignored and the current page stays.
        if (url != null) {
            loadUrl(url);
        }
    }

    public void setStartActivityInter(StartActivityListener listener) {
        this.startActivityListener = listener;
    }

    public void setOtherViewLister(OtherViewListener listener) {
        this.otherViewListener = listener;
    }

    public void setPageCloseListener(PageCloseListener listener) {
        this.pageCloseListener = listener;
    }

    /** The page's calls; they arrive off the main thread and are handed on to it. */
    class Bridge {

        @JavascriptInterface
        public void openCamera(String json) {
            // The JSON is parsed on the bridge thread, and the ready bundle, under key "data", is
            // what gets posted.
            final Bundle bundle = new Bundle();
            bundle.putParcelable("data", parse(json));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, not when the page called, so
                    // the listener set at that moment receives the bundle.
                    if (startActivityListener != null) {
                        startActivityListener.startActivity(bundle);
                    }
                }
            });
        }

        @JavascriptInterface
        public void closePage() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pageCloseListener != null) {
                        pageCloseListener.onClose();
                    }
                }
            });
        }
    }

    /**
     * Never throws on bad input: JSON that fails to parse becomes an empty object. Missing fields
     * give type 0, an empty param, rationale and callback, and no permissions. For example,
     * "{"type":4,"permissions":["android.permission.CAMERA"]}" gives type 4 with a single
     * permission.
     */
    static KhDataBean parse(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (Exception e) {
            o = new JSONObject();
        }
        JSONArray perms = o.optJSONArray("permissions");
        // A missing or non-array "permissions" gives an empty array; entries that are not strings
        // are stored in their text form by optString.
        String[] permissions = new String[perms == null ? 0 : perms.length()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = perms.optString(i);
        }
        return new KhDataBean(o.optInt("type"), o.optString("param"), permissions, o.optString("rationale"),
                o.optString("callback"), o.isNull("provider") ? null : o.optString("provider"),
                o.isNull("presenter") ? null : o.optString("presenter"));
    }
}
