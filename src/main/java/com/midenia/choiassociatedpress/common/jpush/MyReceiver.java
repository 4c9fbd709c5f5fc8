/*
 * Handles JPush broadcasts by their action. A registration ID is reported to the server. A
 * received notification either sets a badge when the app is in the background or, in the
 * foreground, parses the EXTRA JSON: it refreshes user data for certification and system_info
 * pushes, or it closes the top pages and shows TestDialog. An opened notification is logged to
 * analytics and routed through SchemeRouter or straight to CommentDetailActivity. getPushRouteType
 * turns the push's type and c fields into a route code, and TestDialog reads that code back from
 * the "params_type" extra. Each dialog launch posts two tasks to the main looper: a cleanup, then
 * a delayed start, so the cleanup runs first.
 */
package com.midenia.choiassociatedpress.common.jpush;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.badge.BadgeManager;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.mavinverify.VerifyApi;
import com.midenia.choiassociatedpress.more.b.EmptyHolder;
import com.midenia.choiassociatedpress.vip.event.VipPlaceholderEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import platform.util.SharedPrefs;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Tag shared by every log call in this receiver, so all JPush traffic can be filtered
	 * together.
	 */
	private static final String LOG_TAG = "JPush";

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Milliseconds before TestDialog is started. It drops to 0 when AppManager already holds a
		// MainTabActivity.
		int delaytime = 1000;
		Bundle bundle = intent.getExtras();
		Log.d(LOG_TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			// The registration ID is reported only when CommonUtils.isOtherVendor() is true;
			// otherwise this branch does nothing with it.
			if (CommonUtils.isOtherVendor()) {
				saveRegistrationId(regId);
			}
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

			//安装过后第一次不显示推送
			SharedPrefs prefs = new SharedPrefs(context, "first_install");
			// The default is true, so every received notification returns here, before any
			// tracking, until false is stored under "first_install" in the "first_install" prefs
			// file.
			boolean isfirstinstall = prefs.getBoolean("first_install", true);
			if (isfirstinstall) return;

			AnalyticsTracker.trackEvent(context, "push_receiver_success");
			Log.d(LOG_TAG, "[MyReceiver] 透传消息推送");
			Log.d(LOG_TAG, "[MyReceiver] 透传消息推送的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));

			if (CommonUtils.isOtherVendor()) {
				if (!ForegroundMonitor.isAppInForeground(context)) {
					// A background receipt only sets the badge to 1. No payload is parsed and no
					// dialog is shown.
					BadgeManager.create(context).setBadgeCount(1);
				} else {
					String data = bundle.getString("cn.jpush.android.EXTRA");
					// With no EXTRA payload there is nothing to route, so the foreground path
					// stops.
					if (data == null) return;
					try {
						JSONObject jsonObject = new JSONObject(data);
						String title = bundle.getString("cn.jpush.android.ALERT");
						String pushType = jsonObject.optString("push_type");
						String topicID = jsonObject.optString("topicID", "");
						String schema = jsonObject.optString("schema");
						String subjectTitle = jsonObject.optString("title");
						// String.replace works literally here, not as a regex. The Java literal is
						// two backslash characters, so each such pair is removed: a\\b becomes ab.
						String apiSchema = schema.replace("\\\\", "");
						int verifyType = -1;
						String uidVerify = "";
						// push_data is optional. Without it uidVerify stays "" and verifyType
						// stays -1, so neither per-type reset below can run.
						JSONObject pushData = jsonObject.optJSONObject("push_data");
						if (pushData != null) {
							uidVerify = pushData.optString("uid");
							// optInt gives 0 when verify_type is missing, which also matches
							// neither reset case.
							verifyType = pushData.optInt("verify_type");
						}

						String type = jsonObject.optString("type", "");
						/*
						 * 认证状态变化推送
						 */
						if (TextUtils.equals(pushType, "1") && TextUtils.equals(uidVerify, UserSession.getUserId())) {
							// Copied into a final local so the anonymous callback can read it.
							final int verifyTypeFinal = verifyType;
							// Reloads the current user's detail and replaces the session copy. It
							// then sets the display flag for verify type 1 or 2 back to 0 and
							// posts EmptyHolder so subscribers redraw. Only onSuccess is
							// overridden.
							VerifyApi.getUserDetail(UserSession.getUserId(), UserSession.getUserId(), new ResultCallback2<UserInfo2>() {
								@Override
								public void onSuccess(@NonNull UserInfo2 userInfo) {
									UserSession.setUserInfo(userInfo);
									SharedPrefs spf = new SharedPrefs(context, "shareprefs_descriptor");
									//分别升级认证后要重置该认证类型遮罩一致显示的标示（仅显示一次）
									if (verifyTypeFinal == 1) {
										spf.putInt("haveshowcailianrenzheng", 0);
									} else if (verifyTypeFinal == 2) {
										spf.putInt("haveshowfengwangrenzheng", 0);
									}
									EventBus.getDefault().post(new EmptyHolder());

								}

							});
						}

						// A push missing type or title takes the special-schema path, and every
						// path inside this block ends at the return below, so it never reaches the
						// general dialog.
						if (TextUtils.isEmpty(type) || TextUtils.isEmpty(subjectTitle)) {

							// These four schema prefixes show the dialog with "special_type" and a
							// fixed params_type of "-404" instead of a computed route.
							if (apiSchema.startsWith("cailianshe://article_argue_list") ||
									apiSchema.startsWith("cailianshe://limit_up_decipher") ||
									apiSchema.startsWith("cailianshe://limit_up_analysis") ||
									apiSchema.startsWith("cailianshe://institutions_concerned")) {

								// The dialog is shown only in the foreground and only with a
								// non-empty title. Combined with the outer test, this means type
								// is empty here.
								if (!ForegroundMonitor.isAppInForeground(context) || TextUtils.isEmpty(subjectTitle)) {
									return;
								}
								if (AppManager.getActivityByClass(MainTabActivity.class) != null)
									delaytime = 0;

								// The cleanup and the launch share one main-looper queue. The
								// cleanup closes top pages and any TestDialog already showing
								// before the delayed start runs, so the new dialog is not caught
								// by the cleanup.
								Handler mhandler = new Handler(Looper.getMainLooper());
								mhandler.post(new Runnable() {
									@Override
									public void run() {
										ActivityNavigator.closeTopPages();
										AppManager.finishActivityByClass(TestDialog.class);
									}
								});
								//发送对话框前关闭正在显示的其他所有对话框

								Intent intent1 = new Intent(context, TestDialog.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent1.putExtra("message", title);
								intent1.putExtra("title", subjectTitle);
								intent1.putExtra("special_type", type);
								// TestDialog parses this as -404, which matches no route case. Its
								// view button then depends on the schema extra set next.
								intent1.putExtra("params_type", String.valueOf(-404));
								intent1.putExtra("schema", apiSchema);

								// Final copies for the anonymous Runnable.
								final Intent temp_intent = intent1;
								final Context temp_ontext = context;
								final int temp_delay = delaytime;
								mhandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										temp_ontext.startActivity(temp_intent);
									}
								}, temp_delay);
							} else if (apiSchema.startsWith("cailianshe://system_info")) {
								// The user ID and VIP expiry are read before the request, so the
								// callback compares the old expiry with the refreshed one.
								final String uid = UserSession.getUserId();
								final long vipExpireTime = UserSession.getVipExpireTime();
								AccountApi.getUserInformation(uid, uid, new ResultCallback2<UserInfo2>() {
									@Override
									public void onSuccess(@NonNull UserInfo2 userInfo) {
										UserSession.setUserInfo(userInfo);
										// Unboxes the Long from the new UserInfo2.
										// VipPlaceholderEvent is posted only when the expiry
										// actually changed.
										if (vipExpireTime != userInfo.vipExpireTime.longValue()) {// 若用户权益时间修改
											EventBus.getDefault().post(new VipPlaceholderEvent());
										}
									}


								});
							}
							return;
						}
						// General pushes that have both type and title. Only a foreground app gets
						// the dialog; the cleanup and delayed start work as in the branch above.
						if (ForegroundMonitor.isAppInForeground(context)) {

							if (AppManager.getActivityByClass(MainTabActivity.class) != null)
								delaytime = 0;

							Handler mhandler = new Handler(Looper.getMainLooper());
							mhandler.post(new Runnable() {
								@Override
								public void run() {
									ActivityNavigator.closeTopPages();
									AppManager.finishActivityByClass(TestDialog.class);
								}
							});
							//发送对话框前关闭正在显示的其他所有对话框


							Intent intent1 = new Intent(context, TestDialog.class);
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent1.putExtra("message", title);
							intent1.putExtra("title", subjectTitle);
							intent1.putExtra("VipArticle_BelongTo", type);
							intent1.putExtra("article_id", jsonObject.optString("id"));
							// The schema is put only when non-empty. TestDialog then falls back to
							// routing by params_type.
							if (!TextUtils.isEmpty(apiSchema)) {
								intent1.putExtra("schema", apiSchema);
							}

							// Example: type 2 with c 5 gives "4". If no schema is set, TestDialog
							// opens CommentDetailActivity for it.
							intent1.putExtra("params_type", getPushRouteType(jsonObject) + "");

							final Intent temp_intent = intent1;
							final Context temp_ontext = context;
							final int temp_delay = delaytime;
							mhandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									temp_ontext.startActivity(temp_intent);
								}
							}, temp_delay);
						}
					} catch (JSONException e) {
						// A malformed payload is only printed. No badge or dialog follows.
						e.printStackTrace();
					}
				}
			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(LOG_TAG, "[MyReceiver] 用户点击打开了通知");
			// Every tap is counted as push_click, whatever the app's state.
			AnalyticsTracker.trackPlainEvent(context, "push_click");

			String data = bundle.getString("cn.jpush.android.EXTRA");
			// Without an EXTRA payload the tap only opens whatever the notification itself
			// launches.
			if (data == null) return;
			try {
				JSONObject jsonObject = new JSONObject(data);
				String title = bundle.getString("cn.jpush.android.ALERT");
				String pushType = jsonObject.optString("push_type");
				String schema = jsonObject.optString("schema");
				String type = jsonObject.optString("type");
				String topicID = jsonObject.optString("topicID", "");
				String apiSchema = schema.replace("\\\\", "");
				// For these seven prefixes, MainTabActivity is brought to the front first
				// (CLEAR_TOP drops activities above it), and then the schema is opened on top of
				// it.
				if (!TextUtils.isEmpty(apiSchema) && (apiSchema.startsWith("cailianshe://special_infor_list?type") ||
						apiSchema.startsWith("cailianshe://stock_detail?stock_id") ||
						apiSchema.startsWith("cailianshe://limit_up_analysis") ||
						apiSchema.startsWith("cailianshe://limit_up_decipher") ||
						apiSchema.startsWith("cailianshe://article_impt_notice_detail") ||
						apiSchema.startsWith("cailianshe://article_opening_supplying_detail") ||
						apiSchema.startsWith("cailianshe://institutions_concerned"))) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Pushroute", "Impornews");
					trackPushRoute("Push", map, context);
					Intent intent2 = new Intent(context, MainTabActivity.class);
					// NEW_TASK is needed because a receiver's Context is not an Activity.
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent2);
					final Bundle bundle2 = new Bundle();
					// Tells the opened page whether the app was already in the foreground when the
					// push was tapped.
					bundle2.putBoolean("is_top_activity", ForegroundMonitor.isAppInForeground(context));
					SchemeRouter.openUrl(apiSchema, context, bundle2);
				} else {
					// Any other schema is routed by the route code and carries the article ID,
					// route and VIP flags for the target page.
					int route_type = getPushRouteType(jsonObject);
					Bundle bundle2 = new Bundle();
					bundle2.putString("article_id", jsonObject.optString("id"));
					bundle2.putString("params_type", route_type + "");
					bundle2.putString("VipArticle_BelongTo", type);
					if (apiSchema.contains("feature_news")) {
						bundle2.putBoolean("push_vip_article", true);
					}
					bundle2.putString("schema", apiSchema);
					bundle2.putBoolean("push", true);
					// Route 4 opens CommentDetailActivity directly and bypasses SchemeRouter.
					if (route_type == 4) {
						// Marks the comment page as opened from a reminder push.
						bundle2.putString("category", "remind");
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("Pushroute", "Impornews");
						trackPushRoute("Push", map, context);
						ActivityNavigator.startActivityWithFlags(context, CommentDetailActivity.class, bundle2, Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						if (apiSchema.contains("feature_news")) {   //VIP文章模块
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("Pushroute", "SeleArticle");//精选文章push点击次数
							trackPushRoute("Push", map, context);
						} else {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("Pushroute", "Impornews");
							trackPushRoute("Push", map, context);
						}
						if (route_type == 3) {
							apiSchema = rewriteMorningPaperSchema(apiSchema);
						}
						//区分推送入口
						Map<String, Object> map = new HashMap<>();
						// Entry-source parameters, logged only for telegram_detail and
						// feature_news schemas.
						map.put("path", "推送弹窗");
						map.put("column", "未知");
						if (apiSchema.contains("telegram_detail")) {//电报详情页
							AnalyticsTracker.trackEventWithParams(context, "telegram_details", map);
						} else if (apiSchema.contains("feature_news")) {//vip文章
							AnalyticsTracker.trackEventWithParams(context, "vip_article_details", map);
						}
						// Opens the schema, possibly rewritten, with the bundle built above.
						SchemeRouter.openUrl(apiSchema, context, bundle2);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			// Rich-push callbacks are only logged.
			Log.d(LOG_TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Defaults to false when the extra is absent; the state is only logged.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(LOG_TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(LOG_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 根据推送的 type 和 c 字段得到路由类型
	 *
	 * @param jsonObject
	 * @return
	 */
	private int getPushRouteType(JSONObject jsonObject) {
		// optInt reads "type", and also numeric strings, with 0 when missing. Type 1 gives -1,
		// type 3 gives 3, and type 2 maps c 1–5 to 0–4. Anything else, a missing type included,
		// gives -404. Example: type 2 with c 3 gives 2, and type 2 with c 9 gives -404.
		int result = -1;
		int type = jsonObject.optInt("type");
		if (type == 1) {
			result = -1;
		} else if (type == 2) {
			switch (jsonObject.optInt("c")) {
				case 1:
					result = 0;
					break;
				case 2:
					result = 1;
					break;
				case 3:
					result = 2;
					break;
				case 4:
					result = 3;
					break;
				case 5:
					result = 4;
					break;
				default:
					result = -404;
					break;
			}
		} else if (type == 3) {
			result = 3;
		} else {
			result = -404;
		}
		return result;
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification ID is read as an int and the connection flag as a boolean. Other keys
		// go through getString, which gives null for values that are not Strings.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}


	private void saveRegistrationId(String regId) {
		// Only forwards the ID to the server call; nothing is stored locally.
		AccountApi.reportPushId(regId);
	}

	private void trackPushRoute(String action, Map<String, Object> props, Context context) {
		AnalyticsTracker.trackEventWithParams(context, action, props);
	}

	/**
	 * 将 schema 改为早报的路由，保留原来的参数
	 *
	 * @param caChedSchema
	 * @return
	 */
	private String rewriteMorningPaperSchema(String caChedSchema) {
		// The split is on a literal '?', escaped for the regex, and only the part after the first
		// '?' is kept. A schema with no '?' comes back unchanged.
		String[] temp = caChedSchema.split("\\?");
		if (temp.length > 1) {
			return "cailianshe://morning_paper?" + temp[1];
		} else {
			return caChedSchema;
		}

	}
}
