/*
 * Hosts a broker web page in a WebView. Its URL, title, back-button style, change-broker link,
 * broker type and package name arrive as Intent extras written by showActivity. onCreate reads
 * those extras, builds the views, click handlers and WebView, and loads the URL last, so the user
 * agent set for broker type 1 applies to the first request. Clicked links that are download
 * options or .apk files are sent to an app market or the external browser. File inputs on the page
 * pass through a permission step and then a video capture or a camera/gallery chooser, and the
 * result returns through onActivityResult to the WebView's stored ValueCallback.
 */
package com.midenia.choiassociatedpress.brokers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.security.TradeSecurityHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.permission.PermissionUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.FileUriUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 开户的WebView的Activity
 */

public class BrokerWebViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys are shared by showActivity, which writes them, and onCreate, which reads
	 * them; changing a key on one side only loses that value.
	 */
	private static final String TAG_KEY = "url_key";
	private String url = "";
	private TextView backButton; // 返回按钮，直接关闭页面
	private static final String ISBACKCAILIANSHE_KEY = "isBackCailianshe_Key";
	/**
	 * When true, the text back button, which always closes the page, is shown instead of the image
	 * back button, and onPageFinished leaves the title as laid out.
	 */
	private boolean isBackCailianshe;

	private static final String CHANGE_BROKER_KEY = "change_broker_key";
	private boolean showChangeBroker;

	private TextView changeBrokerView;

	// 顶部的标题
	private static final String TITLE_KEY = "title_key";
	private String title;

	// 券商类型
	private int brokerType;

	/**
	 * Pending result handler from the page's file input. It is set in onShowFileChooser and
	 * answered in onActivityResult or handleFileResult, where null tells the page that nothing was
	 * chosen.
	 */
	private ValueCallback<Uri[]> filePathCallback;

	/**
	 * A single request code serves both video capture and the image chooser, and onActivityResult
	 * matches results against it.
	 */
	private int requestCode = 100;

	private WebView webView;
	private LinearLayout imageBackLayout;
	private TextView titleText;

	private RelativeLayout loadingLayout;
	private static final String BROKER_TYPE_KEY = "broker_type";

	private String acceptType;
	/**
	 * Temp file the camera writes into. Its length later tells handleFileResult whether the camera
	 * or the gallery answered.
	 */
	private File photoFile;
	private String captureType = "video";
	private static final String PKGNAME_KEY = "pkgname";

	public static void showActivity(Context context, String url, boolean isBackCailianshe, boolean showChangeBroker, String title, int brokerType) {
		Intent intent = new Intent(context, BrokerWebViewActivity.class);
		intent.putExtra(TAG_KEY, url);
		intent.putExtra(ISBACKCAILIANSHE_KEY, isBackCailianshe);
		intent.putExtra(CHANGE_BROKER_KEY, showChangeBroker);
		// The title is put only when non-empty, so otherwise onCreate reads null and the layout's
		// own title text stays.
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(TITLE_KEY, title);
		}
		intent.putExtra(BROKER_TYPE_KEY, brokerType);
		context.startActivity(intent);
	}

	/**
	 * Same as the other overload but also passes a package name, used for market links from .apk
	 * clicks; the other overload leaves packageName null.
	 */
	public static void showActivity(Context context, String url, String pkgname,
									boolean isBackCailianshe, boolean showChangeBroker, String title, int brokerType) {
		Intent intent = new Intent(context, BrokerWebViewActivity.class);
		intent.putExtra(TAG_KEY, url);
		intent.putExtra(ISBACKCAILIANSHE_KEY, isBackCailianshe);
		intent.putExtra(CHANGE_BROKER_KEY, showChangeBroker);
		intent.putExtra(PKGNAME_KEY, pkgname);
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(TITLE_KEY, title);
		}
		intent.putExtra(BROKER_TYPE_KEY, brokerType);
		context.startActivity(intent);
	}

	private String packageName;

	public BrokerWebViewActivity() {

	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broker_webview);
		Intent intent = getIntent();
		// Missing extras fall back to null strings, false flags and broker type 0.
		if (intent != null) {
			url = intent.getStringExtra(TAG_KEY);
			isBackCailianshe = intent.getBooleanExtra(ISBACKCAILIANSHE_KEY, false);
			showChangeBroker = intent.getBooleanExtra(CHANGE_BROKER_KEY, false);
			title = intent.getStringExtra(TITLE_KEY);
			brokerType = intent.getIntExtra(BROKER_TYPE_KEY, 0);
			packageName = intent.getStringExtra(PKGNAME_KEY);
		}
		// The order matters: initViews needs the flags and title read above, bindClickListeners
		// needs the views, and initWebView needs webView and url.
		initViews();
		bindClickListeners();
		initWebView();
	}

	private void bindClickListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		imageBackLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		changeBrokerView.setOnClickListener(this);
	}

	private void initViews()
	{
		webView = (WebView) findViewById(R.id.webview);
		backButton = (TextView) findViewById(R.id.navigation_back);
		imageBackLayout = (LinearLayout) findViewById(R.id.navigation_image_back);
		changeBrokerView = (TextView) findViewById(R.id.change_broker_tv);
		titleText = (TextView) findViewById(R.id.navigation_title_text);
		loadingLayout = (RelativeLayout) findViewById(R.id.broker_loading_root);

		// Exactly one of the two back controls is visible, chosen by isBackCailianshe.
		if (isBackCailianshe)
		{
			backButton.setVisibility(View.VISIBLE);
			imageBackLayout.setVisibility(View.GONE);
		}
		else
		{
			backButton.setVisibility(View.GONE);
			imageBackLayout.setVisibility(View.VISIBLE);
		}

		if (showChangeBroker)
		{
			changeBrokerView.setVisibility(View.VISIBLE);
		}
		else
		{
			changeBrokerView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}



	private void initWebView()
	{

		WebSettings webSettings = webView.getSettings();
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true); // 设置webview推荐使用的窗口
		webSettings.setLoadWithOverviewMode(true); // 设置webview加载的页面的模式
		webSettings.setDefaultTextEncodingName("UTF-8"); // 设置编码格式
		webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
		webSettings.setAllowFileAccess(true); // 是否可访问本地文件，默认值 true
		webSettings.setAllowFileAccessFromFileURLs(false); // 是否允许通过file url加载的Javascript读取本地文件，默认值 false
		webSettings.setAllowUniversalAccessFromFileURLs(false); //是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)，默认值 false
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setAppCacheEnabled(false);
		webSettings.setSaveFormData(false);
		webSettings.setLoadsImagesAutomatically(true); // 加载图片

		// Lets an https page load http subresources under the platform's compatibility rules.
		webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url)
			{
				android.net.Uri uri = android.net.Uri.parse(url);
				// Remembers the last pkgname query value seen in any clicked link so the .apk
				// branch below can use it.
				if (uri.getQueryParameter("pkgname") != null) {
					urlPackageName = uri.getQueryParameter("pkgname");
				}
				// With option_type=download, when the channel check is true the market opens for a
				// fixed package and the click is consumed. Otherwise the query is stripped, so
				// "a/b?option_type=download" gives "a/b", and that address opens in the external
				// browser. If the fixed package is already installed, a toast is shown instead and
				// the click is consumed.
				if ("download".equals(uri.getQueryParameter("option_type"))) {
					//需要安装的应用市场
					if (ChannelUtils.isHuaweiChannel()) {
						CommonUtils.openAppMarket(BrokerWebViewActivity.this, "cn.com.gf.android_store");
						return true;
					}
					if (url.contains("?")) {
						String m = url.substring(0, url.indexOf("?"));
						if (CommonUtils.isPackageInstalled(BrokerWebViewActivity.this, "cn.com.gf.android_store")) {
							ToastUtils.showToast(BrokerWebViewActivity.this,"您已下载广发证券开户APP，请自行打开进行开户");
							return true;
						}
						// After the browser opens, the method still returns false, so the WebView
						// also loads the link itself.
						ActivityNavigator.openUrlInBrowser(BrokerWebViewActivity.this,m);
					}
				}
				else if (url.endsWith(".apk") || url.contains(".apk")) {
					//apk链接
					if (ChannelUtils.isHuaweiChannel()) {
						// A pkgname from a clicked link replaces the one passed in the Intent, so
						// later clicks keep using it.
						if (!TextUtils.isEmpty(urlPackageName) && !urlPackageName.equals(packageName)) {
							packageName = urlPackageName;
						}
						CommonUtils.openAppMarket(BrokerWebViewActivity.this,packageName);
						return true;
					} else {
						ActivityNavigator.openUrlInBrowser(BrokerWebViewActivity.this, url);
					}
				}
				// Returning false lets the WebView load the URL itself.
				return false;
			}


			@Override
			public void onPageFinished(WebView view, String s)
			{
				super.onPageFinished(view, s);
				Logger2.logError("onPageFinished ");
				// The title is revealed only for the image-back style, and the loading overlay is
				// hidden after each page finishes.
				if (!isBackCailianshe) {
					titleText.setVisibility(View.VISIBLE);
				}
				loadingLayout.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{


			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
			{
				// Only the first accepted type is kept. When the page gives none, acceptType keeps
				// its previous value.
				String[] acceptTypes = fileChooserParams.getAcceptTypes();
				if (acceptTypes != null && acceptTypes.length > 0) {
					acceptType = acceptTypes[0];
				}
				BrokerWebViewActivity.this.filePathCallback = filePathCallback;
				launchFileChooser();
				// Returning true tells the WebView that filePathCallback will be answered later.
				return true;
			}
		});

		setUserAgent2();
		webView.loadUrl(url);
		Logger2.logError("url=" + url);
	}

	private String urlPackageName;

	private void handleUrl(String url) {

	}

	/**
	 * 券商类型为1时，在UA后拼接额外信息，并设置到UA中.
	 */
	private void setUserAgent2()
	{
		// Only broker type 1 has the security string appended to the WebView's default user agent.
		// This must run before loadUrl to affect the first request.
		if (brokerType != 0 && brokerType == 1)
		{
			String tradeUA = TradeSecurityHelper.getSecurityHeaders(this);
			String userAgent = webView.getSettings().getUserAgentString() + tradeUA;
			webView.getSettings().setUserAgent(userAgent);
		}
	}


	private void startVideoCapture()
	{
		try
		{
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// Quality 1 asks the capture app for high quality, and the duration limit is 15
			// seconds.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
			startActivityForResult(intent, requestCode);
		}
		catch (Exception ex)
		{

		}
	}

	private void requestVideoPermissions()
	{
		if (PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtils.checkPermission(this, Manifest.permission.CAMERA) && PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO))
		{
			PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback()
			{
				@Override
				public void onResult(boolean granted)
				{
					// Video capture starts from the callback only once all three permissions are
					// granted; a refusal shows a toast.
					if (!granted)
					{
						Toast.makeText(BrokerWebViewActivity.this, "请授予权限", Toast.LENGTH_SHORT).show();
					}
					else
					{
						startVideoCapture();
					}
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		}
		else
		{
			startVideoCapture();
		}
	}

	private void launchFileChooser()
	{
		if (!TextUtils.isEmpty(acceptType) && acceptType.contains(captureType))
		{
			requestVideoPermissions();
		}
		else
		{
			requestCameraPermission();
		}
	}


	private void requestCameraPermission()
	{
		if (PermissionUtils.hasCameraOrStoragePermission(this))
		{
			PermissionUtils.requestCameraAndStoragePermission(this, new PermissionUtils.PermissionCallback()
			{
				@Override
				public void onResult(boolean granted)
				{
					// A refusal shows a toast; a grant opens the image chooser.
					if (!granted)
					{
						Toast.makeText(BrokerWebViewActivity.this, R.string.no_camera_permission_string, Toast.LENGTH_SHORT).show();
					}
					else
					{
						launchImageChooser();
					}
				}
			});
		}
		else
		{
			launchImageChooser();
		}
	}

	private void launchImageChooser()
	{
		try
		{
			// The photo file is created before the chooser so its path can be given to the camera
			// through EXTRA_OUTPUT. If creation throws, no chooser opens.
			photoFile = createImageFile();
			// 使用照相机
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtils.getFileUri(this, photoFile.getPath()));
			// 使用图库
			Intent intentPick = new Intent(Intent.ACTION_PICK);
			// 图片类型
			intentPick.setType("image/*");
			// 选择源
			Intent chooserIntent = Intent.createChooser(intentPick, "请选择上传方式");
			// 相机启动项
			Intent[] intents = new Intent[]{intentFromCapture};
			// The gallery picker is the chooser's main target, and the camera is added as an extra
			// initial option.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
			this.startActivityForResult(chooserIntent, this.requestCode);
		}
		catch (IOException ex)
		{

		}
	}

	@Override
	protected void onActivityResult(int requestCode1, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode1, resultCode, data);
		// A result with any other request code answers a pending file callback with null, which
		// releases the page's input.
		if (requestCode1 == requestCode)
		{
			if (filePathCallback != null)
			{
				handleFileResult(resultCode, data);
			}
			else
			{
				// A matching result with no pending callback has nothing to deliver, so only a
				// toast is shown.
				Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
			}

		}
		else
		{
			if (filePathCallback != null)
			{
				filePathCallback.onReceiveValue(null);
			}
		}
	}

	private void handleFileResult(int resultCode, Intent data)
	{
		Log.e("ZhangSan", "返回调用方法--chooseAbove ");
		if (Activity.RESULT_OK == resultCode)
		{
			// Video mode, or an empty photo file (the camera wrote nothing, so the gallery or
			// video app answered), takes the URI from data. Otherwise the camera filled photoFile
			// and its URI is returned. The video test comes first, so photoFile is not read in
			// video mode.
			if ((!TextUtils.isEmpty(acceptType) && acceptType.contains(captureType)) || photoFile.length() == 0)
			{
				if (data != null)
				{
					Uri uriData = data.getData();
					if (uriData != null)
					{
						Uri[] results = new Uri[]{uriData};
						filePathCallback.onReceiveValue(results);
						Logger2.logError("uriData != null  " + results.toString());
					}
					else
					{
						filePathCallback.onReceiveValue(null);
						Logger2.logError("uriData == null  else null");
					}
				}
				else
				{
					filePathCallback.onReceiveValue(null);
					Logger2.logError("uriData == null  ");
				}
			}
			else
			{
				Uri imageUri = FileUriUtils.getFileUri(this, photoFile.getPath());
				Uri[] results = new Uri[]{imageUri};
				filePathCallback.onReceiveValue(results);
				Logger2.logError("photoFile " + results.toString());
			}
		}
		else if (filePathCallback != null)
		{
			filePathCallback.onReceiveValue(null);
		}
	}

	private File createImageFile() throws IOException
	{
		// The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp. createTempFile adds a unique part and
		// ".jpg" in the public Pictures directory.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The Back key steps through web history first and falls to the default, which closes the
		// page, only when there is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.navigation_back:
				// 返回
				finish();
				break;
			case R.id.navigation_image_back:
				// Image back behaves like the Back key: it goes back in web history, or closes the
				// page when there is none.
				if (webView.canGoBack())
				{
					webView.goBack();
				}
				else
				{
					finish();
				}
				break;
			case R.id.change_broker_tv:
				// Logs the analytics event and then opens the broker home screen with false.
				AnalyticsTracker.openBroker(this, "切换券商");
				BrokerHomeActivity.showBrokerHomeActvity(this, false);
				break;
			default:
				break;
		}
	}
}
