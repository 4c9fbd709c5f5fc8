/*
 * Hosts the account-opening web page in a WebView and connects it to native code. parseIntent
 * picks the start URL (the "url" extra, else the configured open-account URL) and an optional
 * channel. initView sets the WebView's user agent, JavaScript bridges and navigation client.
 * process then loads the page, or a bundled error page when offline. Navigation stays inside the
 * WebView only for the start URL's or the configured URL's origin; other links and the tmast
 * scheme go to outside apps, and the back key walks the WebView history first.
 */
package com.melrelix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrelix.account.R;
import com.melrelix.commoninterface.JsInterface;
import com.melrelix.commoninterface.JsToJava;
import com.melrelix.config.ConfigManager;
import com.jalvirex.adf.activity.BaseActivity;
import com.jalvirex.adf.web.CustomWebViewClient;
import com.jalvirex.adf.web.WebViewDownLoadListener;
import com.jalvirex.mobile.account.tools.NetUtil;
import com.umeng.analytics.MobclickAgent;

public class MobileOpenAccountActivity extends BaseActivity {

	private static final String TAG = "MobileOpenAccountActivity";
	/**
	 * Read once when this class is first loaded, so a configured URL changed after that point is
	 * not seen by this field.
	 */
	public static final String servicePath = ConfigManager.getInstance().getHBOpenAccountUrl();
	protected WebView webView;
	/**
	 * Start URL chosen in parseIntent; it is also one of the two origins that in-WebView
	 * navigation may stay on.
	 */
	private String mStartUrl = "";

	private static final String UMCHANNEL = "umchannel";
	private String mUMChannel = "";

	@Override
	protected int getLayoutID() {
		return R.layout.home;
	}

	@Override
	protected void parseIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("url")) {
			mStartUrl = intent.getStringExtra("url");
		} else {
			mStartUrl = servicePath;
		}
		if (intent.hasExtra(UMCHANNEL)) {
			mUMChannel = intent.getStringExtra(UMCHANNEL);
			// the channel plugin answers the page from this cache first
			getSharedPreferences("userAgent_data", MODE_PRIVATE).edit().putString(UMCHANNEL, mUMChannel).apply();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		webView = (WebView) findViewById(R.id.webView);
		initWebView();
	}

	protected void initWebView() {
		webView.setWebViewClient(new CustomWebViewClient());
		// Appends the app ID directly to the default user agent string, with no separator between
		// them.
		String userAgent = webView.getSettings().getUserAgentString() + ConfigManager.getInstance().getAppID();
		webView.getSettings().setUserAgentString(userAgent);
		// Exposes JsToJava to page scripts as the global object khmobile, and JsInterface as
		// reload.
		webView.addJavascriptInterface( new JsToJava(this,webView) , "khmobile");
		webView.addJavascriptInterface( new JsInterface(this,webView) , "reload");
		webView.setDownloadListener(new WebViewDownLoadListener(this));
		// This anonymous client decides, in shouldOverrideUrlLoading, which links stay in the
		// WebView.
		webView.setWebViewClient(webViewClient);
	}


	@Override
	protected void process() {
		super.process(); 
		// 打开H5界面
		gotoH5PageView();
	}

	@SuppressLint("LongLogTag")
	private void gotoH5PageView() {
		Log.d(TAG, "HomeActivity gotoH5PageView");
		// Uses mStartUrl from parseIntent and webView from initView, so both must already have
		// run; offline, the bundled error page is shown and JsInterface.errorReload can retry
		// later.
		if (NetUtil.checkNetworkAvailable(webView.getContext())) {
			webView.loadUrl(mStartUrl);
		} else {
			webView.loadUrl("file:///android_asset/net_error.html");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	@SuppressLint("LongLogTag")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "......go back......");
		boolean bResult = false;
		// Back moves to the previous WebView page when one exists; only with no history, or for
		// any other key, does the default key handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			bResult = true;
		} else {
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	private boolean isAllowedOrigin(String url) {
		Uri target = Uri.parse(url);
		return sameOrigin(target, servicePath) || sameOrigin(target, mStartUrl);
	}

	private static boolean sameOrigin(Uri target, String base) {
		if (base == null || target.getScheme() == null || target.getHost() == null) {
			return false;
		}
		Uri baseUri = Uri.parse(base);
		return target.getScheme().equalsIgnoreCase(baseUri.getScheme())
				&& target.getHost().equalsIgnoreCase(baseUri.getHost())
				&& target.getPort() == baseUri.getPort();
	}

	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// A null URL is left to the WebView's default handling.
			if (url == null) {
                return false;
			}
			try {
				// tmast links and any URL outside both allowed origins go to the system as
				// ACTION_VIEW; if that throws, for example when no app handles the URL, the link
				// is dropped by still returning true.
				if (url.startsWith("tmast://") || !isAllowedOrigin(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				return true;
			}
			// Same-origin links are loaded by hand and true is returned, so the WebView does not
			// also load them itself.
			webView.loadUrl(url);
			return true;
		}
	};

}
