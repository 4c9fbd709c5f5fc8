/*
 * Builds the settings screen: it binds the account, push, skin, cache, version, privacy and logout
 * rows, and it shows or hides the account-only rows by login state. onCreate sets up the views and
 * starts a background fetch of push topics, but only for a logged-in user. It also registers with
 * EventBus so that bind failures come back to onEventMainThread. The fetched topics array and the
 * night flag in nightMode are held in fields, and SyncPushSettingsTask sends them to the server
 * with the parsed uid. The cacheSize field is shared between the size loader and the clear
 * handler.
 */
package com.midenia.choiassociatedpress.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.ForgotPassActivity;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.widget.PersonalInfoView;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.permission.PermissionUtils;
import com.midenia.choiassociatedpress.common.push.ApiException;
import com.midenia.choiassociatedpress.common.push.BindFailedEvent;
import com.midenia.choiassociatedpress.common.push.PushHelper;
import com.midenia.choiassociatedpress.common.push.PushRepository;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.common.widget.SwitchButton;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.more.b.BooleanHolder;
import com.midenia.choiassociatedpress.quotation.event.StockSyncFinishedEvent;
import com.midenia.choiassociatedpress.rolling.ChangeIPActivity;
import com.qiyukf.unicorn.api.Unicorn;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.util.SharedPrefs;

public class SettingsActivity extends BaseActivity {

	PersonalInfoView modifyPassView;
	View pushSettingView;
	View pushSettingLine;
	View splitter1;
	View splitter2;
	View splitter3;
	PersonalInfoView findAppView;
	PersonalInfoView aboutUsView;
	PersonalInfoView inviteFriendsView;
	PersonalInfoView changeSkinView;
	PersonalInfoView adviceView;
	RelativeLayout privacyAgreementLayout;
	View privacySettingView;
	View unregisterView;

	LinearLayout cacheLayout;
	TextView cacheText;
	RelativeLayout versionLayout;
	TextView versionText;
	SwitchButton nightModeSwitch;
	SwitchButton pushSwitch;
	Button exitButton;
	private LinearLayout rootLayout;
	private NavbarView navbar;
	private final String TAG = "SettingsActivity";
	SharedPrefs prefs;
	/**
	 * Written into the "shareType" preferences just before the app share dialog opens.
	 */
	private final String shareTypeValue = "shareApp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The store is named "night_mode", but it also holds the key_is_day flag that the skin
		// toggle writes.
		prefs = new SharedPrefs(this, "night_mode");
		setContentView(R.layout.activity_settings);

		// initViews must run first, because fetchPushTopics, updateLoginViews and the async
		// callbacks all use the view fields it assigns.
		initViews();
		fetchPushTopics();

		updateLoginViews();
		// Registration lets onEventMainThread(BindFailedEvent) receive events; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
	}

	public void initViews() {

		// Listeners attach to the fields found here, so bindViews has to come before
		// bindListeners.
		bindViews();

		// 添加监听
		bindListeners();

		loadCacheSize();

		versionText.setText(AppConfig.appVersionName);
	}

	private void bindViews() {
		
		navbar = (NavbarView) findViewById(R.id.navbar);
		navbar.setTitle("设置");
   		setTitle("设置");
		navbar.setLeftItemClickListerner(new NavbarView.ClickListener() {
			@Override
			public void onItemClick(View view) {
				onBackPressed();
			}
		});

		modifyPassView = (PersonalInfoView) findViewById(R.id.pi_modify_pass);
		pushSettingView = findViewById(R.id.pi_push_setting);
		pushSettingLine = findViewById(R.id.push_setting_line);

		splitter1 = findViewById(R.id.v_splitter1);
		splitter2 = findViewById(R.id.v_splitter2);
		splitter3 = findViewById(R.id.v_splitter3);

		findAppView = (PersonalInfoView) findViewById(R.id.pi_find_app);
		aboutUsView = (PersonalInfoView) findViewById(R.id.pi_about_us);
		inviteFriendsView = (PersonalInfoView) findViewById(R.id.invite_friends);
		changeSkinView = (PersonalInfoView) findViewById(R.id.change_skin);
		adviceView = (PersonalInfoView) findViewById(R.id.some_advice);
		privacyAgreementLayout = (RelativeLayout) findViewById(R.id.privacy_agreement);
		privacySettingView = findViewById(R.id.privacy_setting);
		unregisterView = findViewById(R.id.unregister_account);

		cacheLayout = (LinearLayout) findViewById(R.id.layout_cache);
		cacheText = (TextView) findViewById(R.id.tv_cache);
		versionLayout = (RelativeLayout) findViewById(R.id.layout_version);
		versionText = (TextView) findViewById(R.id.pi_user_version);

		exitButton = (Button) findViewById(R.id.btn_exit);

		rootLayout = (LinearLayout) findViewById(R.id.root_bg);

		// 夜间免打扰开关
		nightModeSwitch = (SwitchButton) findViewById(R.id.switch_yejianmiandarao);
		// The switch starts off, and applyPushSwitch sets the server's value once the topics fetch
		// succeeds.
		nightModeSwitch.setSwitchStatues(false);
		nightModeSwitch
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(boolean isChecked) {
						Log.d(TAG, "buttonNight onCheckedChange isChecked="
								+ isChecked);
						// Maps the switch to 1 or 0 in nightMode, which the sync task sends along
						// with the topics from the last successful fetch.
						if (isChecked)
							nightMode = 1;
						else
							nightMode = 0;
						// A new task runs for each toggle, and if the bind fails that task flips
						// the switch back.
						new SyncPushSettingsTask().execute();
					}
				});

		// 推送开关
		pushSwitch = (SwitchButton) findViewById(R.id.switch_push);
		// The switch shows the allowed flag kept by PushHelper, not any value from the server.
		pushSwitch.setSwitchStatues(PushHelper.getInstance().isPushAllowed());
		pushSwitch
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(boolean isChecked) {
						// The new choice is stored first, then the device push token is reported
						// through AccountApi.
						PushHelper.getInstance().setPushAllowed(isChecked);
						String userId = CommonUtils.getPushToken(SettingsActivity.this);
						AccountApi.reportPushId(userId);
					}
				});

		versionText.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				// Outside the test environment the version tap does nothing; inside it, the tap
				// opens ChangeIPActivity.
				if (AppConfig.IS_TEST_ENV)
					startActivity(new Intent(SettingsActivity.this,
							ChangeIPActivity.class));
			}
		});

	}

	private void bindListeners() {
		modifyPassView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("bundle_title", "修改密码");
				// ForgotPassActivity gets a title and bundle_password_from = 1 for the
				// password-change entry.
				extras.putInt("bundle_password_from", 1);
				ActivityNavigator.startActivityWithNetworkCheck(SettingsActivity.this,
						ForgotPassActivity.class, extras);
			}
		});
		findAppView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(SettingsActivity.this,
						FindActivity.class);
			}
		});
		aboutUsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(SettingsActivity.this,
						MoreAboutUsActivity.class);
			}
		});

		inviteFriendsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// HiddenShareActivity is started first only on Android P or later with
				// manufacturer "HUAWEI"; the share below runs in every case.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())){
					Intent intent1 = new Intent(SettingsActivity.this, HiddenShareActivity.class);
					startActivity(intent1);
				}

				new SharedPrefs(SettingsActivity.this, "shareType").putString("shareType",
						shareTypeValue);

				ShareUtils.getInstance().shareAll(SettingsActivity.this, ShareUtils.getInstance().createParams()
						.setTitle("示例资讯：专注中国证券市场").setImageUrl(AppConfig.cp1ImageUrl)
						.setText("点击此处下载示例资讯APP。示例资讯提供二十四小时滚动播报的财经要闻。")
						.setLink("http://samplenews.example/download.html").setShareListener(new ShareUtils.ShareListener(0, SettingsActivity.this)));
			}
		});

		privacyAgreementLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				ActivityNavigator.openUrlHideShare(SettingsActivity.this, AppConfig.privacyPolicyUrl, true);
			}
		});

		// 隐私权限管理
		privacySettingView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				Intent intent = new Intent();
				// Opens the system app-details settings page for this package; NEW_TASK starts it
				// in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
				intent.setData( Uri.fromParts( "package", getPackageName(), null ) );
				startActivity(intent);
			}
		});

		// 注销
		unregisterView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				UnregisterAccountActivity.showActivity(SettingsActivity.this);
			}
		});

		// 切换皮肤
		changeSkinView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// isFastClick drops rapid repeat taps, so one burst of taps switches the skin
				// once.
				if (!CommonUtils.isFastClick()) {
					AnalyticsTracker.trackEvent(SettingsActivity.this.mActivity,
							"skinning");
					// Reads the current skin, switches to the opposite one and persists that new
					// value. The event then carries the state ThemeSettings holds after switching.
					boolean dayMode = ThemeSettings.defaultSkin;
					ThemeSettings.switchSkin(!dayMode);
					prefs.putBoolean("key_is_day", !dayMode);
					EventBus.getDefault().post(new BooleanHolder(
							ThemeSettings.defaultSkin));
				}
			}
		});

		adviceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ActivityNavigator.openFeedBack(3, SettingsActivity.this);
			}
		});

		// 退出登陆，退出账号
		exitButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				// On failure the user only gets a toast and stays logged in; on success local
				// account state is cleared and the screen closes.
				AccountApi.logOut(new ActionCallback() {
					@Override
					protected void onFailure(BaseResult result) {
						super.onFailure(result);
						result.setChecked(true);
						ToastUtils.show("退出失败");
					}

					@Override
					public void onSuccess() {
						// Clears the locally stored stock names and the Unicorn session and cache
						// before updating the rows, so that nothing from the old account stays.
						StockNameDao.deleteAll();
						Unicorn.logout();
						Unicorn.clearCache();
						updateLoginViews();
						// 同步自选列表
						EventBus.getDefault().post(
								new StockSyncFinishedEvent());

						// The push token is read before UserSession.clear and reported after it,
						// so the report is sent once the session is empty.
						String userId = CommonUtils.getPushToken(SettingsActivity.this);
						UserSession.clear();
						AccountApi.reportPushId(userId);
						EventBus.getDefault().post(new Marker());
						finish();
					}
				});
			}
		});

		// 缓存清理入口
		cacheLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When checkPermission returns true for READ_EXTERNAL_STORAGE, this shows the
				// no-permission toast and clears nothing; loadCacheSize uses the same test to show
				// 0.00MB.
				if(PermissionUtils.checkPermission((Context) SettingsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)){
					Toast.makeText(SettingsActivity.this, R.string.no_cache_permission_string, Toast.LENGTH_SHORT).show();
				}else {
					// Clearing is skipped only when cacheSize equals "0.00MB". Because cacheSize
					// starts as "0MB", a tap before the size has loaded still clears.
					if (!"0.00MB".equals(cacheSize)) {
						ToastUtils.show("缓存正在清理中……");
						clearVideoCache();
						Unicorn.clearCache();
						// 清理后回调新的缓存大小
						CacheSizeUtils.clearAndCalculate(SettingsActivity.this, new CacheSizeUtils.CacheSizeCallback() {
							@Override
							public void onResult(final String sizeText) {
									// Posting to cacheText runs the toast and the text update on
									// the main thread, whatever thread the callback came on.
									cacheText.post(new Runnable() {
										@Override
										public void run() {
											ToastUtils.show("清理缓存成功");
											cacheSize = sizeText;
											cacheText.setText(sizeText);
										}
									});
								}
						}, new String[0]);
					}
				}
			}
		});
		// Runs once after the listeners are set, to refresh the key colors of the six
		// PersonalInfoView rows.
		refreshItemStates();
	}

	private void refreshItemStates() {
		modifyPassView.updateKeyColor();
		findAppView.updateKeyColor();
		aboutUsView.updateKeyColor();
		inviteFriendsView.updateKeyColor();
		changeSkinView.updateKeyColor();
		adviceView.updateKeyColor();
	}

	/**
	 * 清除视频缓存
	 */
	private void clearVideoCache() {

		// Clears the video player's default cache, then deletes the RVideo and RdVideo folders
		// under the disk cache directory; the logs record the folder length before and after.
		com.shuyu.gsyvideoplayer.GSYVideoManager.instance().clearAllDefaultCache(this);

		String cacheDir = CommonUtils.getDiskCacheDir(SettingsActivity.this);
		File videoCacheFolder = new File(cacheDir + "/SampleNews/RVideo");
		android.util.Log.d(TAG, "clearVideoCache file length=" + videoCacheFolder.length() + ",path=" + videoCacheFolder.getPath());
		CommonUtils.deleteRecursively(videoCacheFolder.getPath());
		android.util.Log.d(TAG, "clearVideoCache deleteFiles file length=" + videoCacheFolder.length());
		File videoCacheFolder2 = new File(cacheDir + "/SampleNews/RdVideo");
		CommonUtils.deleteRecursively(videoCacheFolder2.getPath());
	}

	/**
	 * Pushes the login state onto the rows; showTopics may hide pushSettingView again after the
	 * topics fetch.
	 */
	private void updateLoginViews() {
			if (UserSession.isLoggedIn()) {
				modifyPassView.setVisibility(View.VISIBLE);
				splitter1.setVisibility(View.VISIBLE);
				splitter2.setVisibility(View.VISIBLE);
				splitter3.setVisibility(View.VISIBLE);
				pushSettingView.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
				adviceView.setVisibility(View.VISIBLE);
				unregisterView.setVisibility(View.VISIBLE);
			} else {
				// 不登陆状态隐藏 退出登陆和修改密码
				modifyPassView.setVisibility(View.GONE);
				splitter2.setVisibility(View.GONE);
				splitter3.setVisibility(View.GONE);
				adviceView.setVisibility(View.GONE);
				pushSettingView.setVisibility(View.GONE);
				exitButton.setVisibility(View.GONE);
				unregisterView.setVisibility(View.GONE);
			}
	}

	private void loadCacheSize() {
		// A true result from checkPermission shows 0.00MB without measuring; otherwise the size is
		// calculated asynchronously.
		if(PermissionUtils.checkPermission((Context) SettingsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
			cacheText.setText("0.00MB");
		} else {
			loadCacheSizeAsync();
		}
	}

	/**
	 * The initial "0MB" differs from the "0.00MB" that the clear handler treats as empty.
	 */
	private String cacheSize = "0MB";

	/**
	 * 计算缓存大小并显示
	 */
	private void loadCacheSizeAsync() {
		// The result is applied through runOnUiThread, because cacheText may only be changed on
		// the main thread.
		CacheSizeUtils.calculateCache(SettingsActivity.this, new CacheSizeUtils.CacheSizeCallback() {
			@Override
			public void onResult(final String sizeText) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cacheSize = sizeText;
						cacheText.setText(sizeText);
					}
				});
			}
		}, new String[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate; after this the activity no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Holds the topics array from the last successful fetch and is null before it;
	 * SyncPushSettingsTask sends it back unchanged.
	 */
	private JSONArray topics;
	/**
	 * 1 when night do-not-disturb is switched on, 0 when off; only the night switch listener
	 * writes it.
	 */
	private int nightMode;

	private void fetchPushTopics() {
		// When logged out, no fetch runs and the push row stays hidden by updateLoginViews.
		if (UserSession.isLoggedIn()) {
			new FetchPushTopicsTask().execute();
		}
	}

	/**
	 * Fetches the push-topic JSON off the main thread. An ApiException is caught and kept in
	 * errorMessage, and the UI update then runs on the main thread.
	 */
	private class FetchPushTopicsTask extends AsyncTask<Void, Void, String> {
		private String errorMessage;

		@Override
		protected String doInBackground(Void... params) {
			return fetchInBackground(params);
		}

		@Override
		protected void onPostExecute(String s) {
			showTopics(s);
		}

		protected String fetchInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}

			String response = null;
			try {
				// The response stays null when fetchTopics throws, so showTopics takes the hide
				// branch.
				response = new PushRepository().fetchTopics();
			} catch (ApiException e) {
				errorMessage = e.getMessage();
			}

			return response;
		}

		protected void showTopics(String s) {
			stopLoading();
			Log.d(TAG, "GetPushTopicLoader onPostExecute s=" + s + ",error"
					+ errorMessage);
			// The row is shown and the switch applied only for a non-blank response with no error;
			// otherwise the push row is hidden.
			if (StringUtils2.isNotBlank(s) && errorMessage == null) {
				pushSettingView.setVisibility(View.VISIBLE);
				applyPushSwitch(s);
			} else {
				pushSettingView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends uid, nightMode and topics to the server in the background with a loading indicator,
	 * and undoes the night toggle if the bind throws.
	 */
	private class SyncPushSettingsTask extends AsyncTask<Void, Void, Void> {
		private String errorMessage;
		@Override
		protected Void doInBackground(Void... params) {
			return syncInBackground(params);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			showSyncResult(aVoid);
		}

		protected Void syncInBackground(Void... params) {
			errorMessage = null;
			if (isCancelled()) {
				return null;
			}

			try {
				new PushRepository().bindTopics(parseUid(), nightMode, topics);
			} catch (ApiException e) {
				errorMessage = e.getMessage();
			}
			return null;
		}

		protected void showSyncResult(Void aVoid) {
			stopLoading();
			if (StringUtils2.isNotBlank(errorMessage)){
				Log.d(TAG, "绑定失败!!! errorMassage=" + errorMessage);
				// Inverts the current switch state, which puts the switch back where it was before
				// the failed toggle.
				nightModeSwitch.setSwitchStatues(!nightModeSwitch.getSwitchStatues());
			}else{
				Log.d(TAG, "绑定成功 ");
			}
		}
	}

	/**
	 * Parses the topics response, keeps its topics array, logs the night setting to analytics and
	 * sets the night switch. optInt gives 0 for a missing key, so {"topics":[]} turns the switch
	 * off and {"doNotDisturbAtNight":1} turns it on. A JSONException is only printed, which leaves
	 * topics and the switch as they were.
	 */
	private void applyPushSwitch(String s) {
		try {
			JSONObject object = new JSONObject(s);
			topics = object.optJSONArray("topics");
			int doNotDisturbAtNight = object.optInt("doNotDisturbAtNight");

			Map<String, Object> params = new HashMap<>();
			params.put("switch", doNotDisturbAtNight == 0 ? "已关闭" : "已开启");
			AnalyticsTracker.trackEventWithParams(mActivity, "pushSwitch", params);

			if (doNotDisturbAtNight == 0) {// 0 表示未开启夜间免打扰
				nightModeSwitch.setSwitchStatues(false);
			} else {
				nightModeSwitch.setSwitchStatues(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the session user id to an int, with -1 for a blank or non-numeric id. For example,
	 * "123" gives 123, and both "" and "abc" give -1.
	 */
	private int parseUid() {
		final String sessUid =  UserSession.getUserId();
		Log.d(TAG, "praseUid sessUid="+sessUid);
		int iUid = -1;
		if (!StringUtils2.isBlank(sessUid)) {
			try {
				iUid = Integer.parseInt(sessUid);
			} catch (NumberFormatException e) {
				iUid = -1;
			}
		}
		return iUid;
	}

	/**
	 * 消息绑定异常
	 * @param event
     */
	public void onEventMainThread(BindFailedEvent event) {
			// Inverts the push switch and stores the same value in PushHelper, so the switch and
			// the stored flag stay equal after a failed bind.
			boolean isFinish = !pushSwitch.getSwitchStatues();
			pushSwitch.setSwitchStatues(isFinish);
			PushHelper.getInstance().setPushAllowed(isFinish);
	}
}
