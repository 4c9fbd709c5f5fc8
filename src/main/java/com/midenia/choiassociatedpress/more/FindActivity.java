/*
 * Shows a themed navigation bar over a WebView that loads a bundled asset page of apps, picked by
 * the current skin. Link taps are filtered in shouldOverrideUrlLoading. Package links on the
 * Huawei channel open the app market and are consumed, APK links go to the browser, and everything
 * else loads in the WebView.
 */
package com.midenia.choiassociatedpress.more;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.navigation.SimpleNavigationView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class FindActivity extends BaseActivity {
	private static final String TAG = FindActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		initNavigation();
		initViews();
	}

	private void initNavigation() {
		SimpleNavigationView navigation = (SimpleNavigationView) findViewById(R.id.SimpleNavigationView);
		navigation.getLeftImageView().setImageResource(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));
		navigation.getParentLayoutView().setBackgroundResource(R.color.skin_personal_common_top);
		View bar = findViewById(R.id.navbar_sepearteline);
		// The title color and the separator line follow ThemeSettings.defaultSkin. The same flag
		// picks the HTML page in initViews.
		if (!ThemeSettings.defaultSkin) {
			navigation.getTitleTextView().setTextColor(getResources().getColor(R.color.consult_page_title_color));
			bar.setVisibility(View.VISIBLE);
		} else {
			navigation.getTitleTextView().setTextColor(getResources().getColor(R.color.cailianshe_common_title));
			bar.setVisibility(View.GONE);
		}
		navigation.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initViews() {
		WebView mWebView = (WebView) findViewById(R.id.find_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
		// When defaultSkin is true the black page is loaded; otherwise find_applist.html is
		// loaded.
		if (!ThemeSettings.defaultSkin) {
			mWebView.loadUrl("file:///android_asset/find_applist.html");
		} else {
			mWebView.loadUrl("file:///android_asset/find_applist_black.html");
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checked before ".apk", so a URL containing both is treated only as a package
				// link.
				if (url.contains("pkgname")) {
					if (ChannelUtils.isHuaweiChannel()) {
						Uri uri = Uri.parse(url);
						// For example, ...?pkgname=com.example.app passes "com.example.app" to the
						// market. An empty or missing value falls through to return false, as does
						// any other channel.
						String pkgname = uri.getQueryParameter("pkgname");

						if (!TextUtils.isEmpty(pkgname)) {
							CommonUtils.openAppMarket(FindActivity.this, pkgname);
							return true;
						}
					}
				} else if (url.contains(".apk")) {
					// The APK link opens in the browser, which downloads it, but false is still
					// returned, so the WebView also goes on loading the URL.
					ActivityNavigator.openUrlInBrowser(FindActivity.this, url);
				}
				return false;
			}
		});
	}
}
