/*
 * Shows a share panel over a screenshot and lets the user send it to WeChat friends, Moments, QQ,
 * Weibo or the system share sheet, or save it. The panel shows either a decoded image preview or,
 * in long-picture mode, the local file loaded in a WebView. onCreate reads the image type, path
 * and blur bitmap from the intent and builds the view. It takes the caller's callback from the
 * ShareController singleton and binds each button to a ShareContent picked by name from the
 * controller's media list. A tap attaches a composed image copy (except in long-picture mode),
 * makes this activity the controller's callback so results pass through onResult to the caller,
 * and then closes the panel. onDestroy recycles the bitmaps and hands both image paths to
 * AppUtils.deleteSingleFile.
 */
package platform.social.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

import platform.social.R;
import platform.social.ShareController;
import platform.social.content.ShareContent;
import platform.social.content.ShareImage;
import platform.social.util.AppUtils;
import platform.social.util.BitmapUtils;
import platform.util.SharedPrefs;

public class ScreenShotShareActivity extends CallbackActivity {
	private final String TAG = ScreenShotShareActivity.class.getSimpleName();
	private static final int REQUEST_CODE = 1001;
	private static final int ERROR_CODE = 400;
	
	private String qqChannel = "qq";
	private String weChatChannel = "weChat";
	private String weiboChannel = "webo";
	private String systemChannel = "system";
	/**
	 * The value "openLongPicShare" selects the WebView layout and skips the image attachment; any
	 * other value, including null, uses the preview layout.
	 */
	private String shareImageType ;
	private ShareContent shareContent;
	private Context context;
	private boolean ready;
	private String savedImagePath;
	/**
	 * Taken from the intent; it is decoded for the preview, loaded as a file URL in long-picture
	 * mode, and passed for deletion in onDestroy.
	 */
	private String screenShotPath;

	/**
	 * Decoded preview that attachSavedImage composes the shared image from; it stays null in
	 * long-picture mode, where attachSavedImage is never called.
	 */
	private Bitmap shareBitmap;
	/**
	 * Used as the panel background only in long-picture mode.
	 */
	private Bitmap blurBitmap;
	private SharedPrefs prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置无动画
		overridePendingTransition(R.animator.anim_no, R.animator.anim_no);
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because the window feature cannot be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = ScreenShotShareActivity.this;
		prefs = new SharedPrefs(this, "wechat_share_name");

		Intent intent = getIntent();
		if (intent != null) {
			shareImageType = intent.getStringExtra("share_image_type");
			screenShotPath = intent.getStringExtra("share_screen_shot_path");
			blurBitmap = getIntent().getParcelableExtra("bitmap_blur");
		}

		// Each branch inflates its own layout, so the later findViewById calls must find their ids
		// in both.
		if ("openLongPicShare".equals(shareImageType)) {
			setContentView(R.layout.activity_share_pic);
			setupLongPicView();
		} else {
			setContentView(R.layout.activity_share);
			showPreview();
		}

		ready = true;

		findViewById(R.id.social_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Tapping the background closes the panel; in long-picture mode with a blur bitmap, that
		// bitmap becomes the background instead of the translucent color.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_context);
		if ("openLongPicShare".equals(shareImageType) && blurBitmap != null) {
			Drawable drawable = new BitmapDrawable(blurBitmap);
			rl.setBackground(drawable);
		} else {
			rl.setBackgroundResource(R.color.black20);
		}

		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Giving the row its own listener makes it clickable, so taps on its empty space stop here
		// instead of passing to a clickable parent and closing the panel.
		findViewById(R.id.ll_line1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});

		// This row may be absent from the inflated layout, hence the null check.
		View line2= findViewById(R.id.ll_line2);
		if (null != line2) {
			line2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Do nothing
				}
			});
		}

		// Captured before performShare replaces the controller's callback with this activity;
		// onResult and onListenerComplete forward results to this saved callback.
		listener = ShareController.getInstance().getShareCallback();
		//获取微博响应
		ShareController.getInstance().handleWeiboResponse(getIntent(), this);

		final ArrayList<ShareContent> list = ShareController.getInstance().getShareMediaList();

		// Stretches the window to the full screen so the background area can catch taps.
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		bindShareButtons(list);
		findViewById(R.id.social_share_copy).setVisibility(View.GONE);
	}

	// 显示预览小图
	private void showPreview() {
		// If the file cannot be decoded, a toast is shown and finish is called; finish does not
		// stop onCreate, so the rest of the setup still runs before the activity closes.
		ImageView iv_show_pic = (ImageView) findViewById(R.id.iv_show_pic);
		shareBitmap = BitmapFactory.decodeFile(screenShotPath);
		if (shareBitmap == null) {
			Toast.makeText(this, "加载图片失败...", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			try {
				iv_show_pic.setImageBitmap(shareBitmap);
			} catch (Exception e) {
				Log.i(TAG, "setImageBitmap: "+e.getMessage());
			}
		}
	}

	private void setupLongPicView() {
		// The web_click overlay stays visible until 500 ms after the page finishes loading, then
		// it is hidden on the main thread by a Handler.
		WebView webview = (WebView) findViewById(R.id.webview);
		final FrameLayout webClick = (FrameLayout) findViewById(R.id.web_click);
		webview.setVerticalScrollBarEnabled(false); // 设置是否显示垂直滚动条
		webview.setHorizontalScrollBarEnabled(false);  // 设置是否显示水平滚动条
		webview.loadUrl("file:" + screenShotPath);
		WebSettings webSettings = webview.getSettings();
		webSettings.setUseWideViewPort(true); // 这个属性设置webview是否支持viewport
		webSettings.setLoadWithOverviewMode(true); // 这个设置加载的页面的模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 应该使用的缓存算法.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("setWebViewClient", "onPageFinished: ");
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						webClick.setVisibility(View.GONE);
					}
				}, 500);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shareBitmap  != null){
			shareBitmap.recycle();
		}
		if(blurBitmap  != null){
			blurBitmap.recycle();
		}
		AppUtils.deleteSingleFile(screenShotPath);
		AppUtils.deleteSingleFile(savedImagePath);
	}
    @Override
    public void shareComplete(int result) {}
	// 按钮绑定点击事件
	private void bindShareButtons(final ArrayList<ShareContent> list) {
		TextView weixin = (TextView) findViewById(R.id.social_share_weixin);
		TextView ciclre = (TextView) findViewById(R.id.social_share_ciclre);
		TextView qq = (TextView) findViewById(R.id.social_share_qq);
		TextView sina = (TextView) findViewById(R.id.social_share_sina);
		TextView system = (TextView) findViewById(R.id.social_share_system);
		TextView save = (TextView) findViewById(R.id.social_share_save);

		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallbackActivity.SHARE_CHANNEL = "微信好友";
				prefs.putBoolean("wechat_go_cls_key", false);
				performShare(findShareContent(list, "微信"),weChatChannel);
			}
		});

		ciclre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallbackActivity.SHARE_CHANNEL = "朋友圈";
				prefs.putBoolean("wechat_go_cls_key", false);
				performShare(findShareContent(list, "朋友圈"),weChatChannel);
			}
		});

		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallbackActivity.SHARE_CHANNEL = "QQ";
				performShare(findShareContent(list, "QQ"),qqChannel);
			}
		});

		sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weibo sharing requires the com.sina.weibo package to be installed; otherwise a
				// toast is shown and nothing is shared.
				if (AppUtils.isAppInstalled(ScreenShotShareActivity.this, "com.sina.weibo")) {
					CallbackActivity.SHARE_CHANNEL = "微博";
					performShare(findShareContent(list, "新浪"),weiboChannel);
				}else{
					Toast.makeText(ScreenShotShareActivity.this, " 您当前未安装新浪微博 ", Toast.LENGTH_SHORT).show();
				}
			}
		});

		system.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallbackActivity.SHARE_CHANNEL = "更多";
				performShare(findShareContent(list, "系统分享"),systemChannel);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallbackActivity.SHARE_CHANNEL = "保存图片";
				performShare(findShareContent(list, "保存图片"),systemChannel);
			}
		});
	}

	// 根据名字找到对应的分享内容
	private ShareContent findShareContent(ArrayList<ShareContent> list, String name) {
		// Returns the first entry whose name equals the given name, or null if none matches.
		for (ShareContent content : list) {
			if (content.getName().equals(name)) {
				Log.i(TAG, "getShareContent: " + content+" --> "+content.getPlatform());
				return content;
			}
		}
		return null;
	}

	private void performShare(ShareContent shareContent, String channel) {
		// In long-picture mode the content is shared as it is, without the composed image or the
		// stored shareContent.
		if (null != shareContent) {
			Log.i(TAG, "share: setClickAction mShareImageType=" + shareImageType);
			if (!"openLongPicShare".equals(shareImageType)) {
				this.shareContent = shareContent;
				attachSavedImage(shareContent);
			}
			// Setting this activity as the callback before sharing routes the platform results
			// through onResult to the listener saved in onCreate.
			ShareController.getInstance().setShareCallback(this);
			ShareController.getInstance().shareMediaDirectly(this, shareContent,this);
			onBackPressed();
		}
	}

	// 判断是否需要申请权限
	public static boolean needRequestPerMission(Context context, String permissionName) {
		// True when the permission is not yet granted.
		return ActivityCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED;
	}

	// 附上图片
	private void attachSavedImage(ShareContent shareContent) {
		Bitmap bitmap;
		// The composed image is written to one fixed file name in the external cache, so each
		// share overwrites the previous copy; the in-memory bitmap is recycled once it is saved.
		bitmap = BitmapUtils.createShareBitmap(this, shareBitmap);
		File file = new File(getExternalCacheDir(), "app_share_image_97703.jpeg");
		Log.i(TAG, "share: path "+file.getPath());
		savedImagePath = file.getPath();
		BitmapUtils.saveBitmap(bitmap, file.getPath());
		bitmap.recycle();

		ShareImage shareImage = new ShareImage(savedImagePath);
		shareContent.setImage(shareImage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ and Qzone results are handed to Tencent with this activity as the listener, which
		// leads to onComplete, onError or onCancel; the panel closes for any request code.
		if (requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this);
		}
		onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the new intent carrying the
		// Weibo result.
		setIntent(intent);
		//分享回调
		ShareController.getInstance().handleWeiboResponse(intent, this);
	}

	@Override
	protected void onStop() {
		// Dismisses the controller's progress display whenever the panel stops being visible.
		ShareController.getInstance().dismissProgress();
		super.onStop();
	}

	@Override
	public void onCancel() {
		// super.onCancel reports result 1 with the QQ media label before the panel closes.
		super.onCancel();
		Log.i("FFFF", "onCancel: ");
		onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged ="+newConfig.orientation);
		// Any configuration change delivered here, such as a rotation, closes the panel instead of
		// re-laying it out.
		finish();
	}
}
