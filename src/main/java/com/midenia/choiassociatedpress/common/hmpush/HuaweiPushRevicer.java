/*
 * Handles Huawei push callbacks: a new token is handed to AccountApi.reportPushId and stored,
 * pass-through messages are parsed only while the app is in the foreground, and notification taps
 * are routed to pages. Pass-through JSON carries a content string and a title object; depending on
 * its fields the receiver refreshes the user's profile, shows a TestDialog popup on the main
 * thread, or reloads account data. Tapped notifications carry a JSON array whose first object
 * leads to a scheme URL, to the main tab screen followed by that URL, or to the comment page.
 * resolveParamsType serves both paths, turning the type and c fields into the params_type code the
 * target pages read.
 */
package com.midenia.choiassociatedpress.common.hmpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.badge.BadgeManager;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.mavinverify.VerifyApi;
import com.midenia.choiassociatedpress.more.b.EmptyHolder;
import com.midenia.choiassociatedpress.vip.event.VipPlaceholderEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import platform.util.SharedPrefs;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";
    /**
     * Preferences file PUSH_TOKEN, where onToken keeps the latest token under the key
     * HUAWEI_PUSH_TOKEN.
     */
    private SharedPrefs prefs;

    public HuaweiPushRevicer() {
        this.prefs = new SharedPrefs(MyApplication.getApp(), "PUSH_TOKEN");
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.i(TAG, "belongId为:" + extras.getString("belongId"));
        Log.i(TAG, "Token为:" + token);
        // The token is reported and saved only when CommonUtils says this is a Huawei device;
        // otherwise it is just logged.
        if(CommonUtils.isHuaweiDevice()){
            sendPushToken(token);
            prefs.putString("HUAWEI_PUSH_TOKEN", token);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] pushMsg, Bundle extras) {
        Log.i(TAG, "收到PUSH透传消息,onPushMsg bundle:" + extras.toString());
        AnalyticsTracker.trackPlainEvent2(context, "push_receiver_success");
        // In the background the message body is not read at all; only the launcher badge is set to
        // 1.
        if (!ForegroundMonitor.isAppInForeground(context)) {
            BadgeManager badgeManager = BadgeManager.create(context);
            badgeManager.setBadgeCount(1);
        } else {
            try {
                String msg = null;
                // Bytes are decoded as UTF-8; any exception from decoding or from dealPushMsg is
                // caught and only logged.
                msg = new String(pushMsg, "UTF-8");
                Logger2.logError(" content=" + msg);
                dealPushMsg(context, msg);
            } catch (Exception e) {
                Log.i(TAG, "收到PUSH透传消息解析json失败！");
            }
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        Log.i(TAG, "onEvent name=" + event.name() + ",event =" + event.toString() + ",extras=" + extras.toString());

        // A missing pushNotifyId gives 0, in which case no notification is cancelled.
        int pushNotifyId = extras.getInt("pushNotifyId", 0);
        Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + pushNotifyId);
        AnalyticsTracker.trackPlainEvent(context, "push_click");
        if (pushNotifyId != 0) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(pushNotifyId);
            }
        }
        // The tap payload under pushMsg may be null or empty, and handleClickedPush then does
        // nothing; the base implementation still runs afterwards.
        String content = extras.getString("pushMsg");
        handleClickedPush(context, content);
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i(TAG, "Push连接状态为:" + pushState);
    }

    /**
     * Acts on a decoded pass-through message. Nothing happens while the first_install flag is true
     * (absent counts as true), when the text is empty, or when the device is not Huawei. A missing
     * content string or title object throws JSONException, which is caught at the end and logged,
     * so no later step runs.
     */
    private void dealPushMsg(final Context context, String msg) {
        SharedPrefs appStartSP  = new SharedPrefs(context, "first_install");
        final boolean isFirstInstall = appStartSP.getBoolean("first_install", true);

        if (!isFirstInstall) {
            if (!TextUtils.isEmpty(msg)&&CommonUtils.isHuaweiDevice()) {
                try {

                    JSONObject mainJsonObj = new JSONObject(msg);
                    final String message = mainJsonObj.getString("content");
                    JSONObject titleObject = mainJsonObj.getJSONObject("title");
                    final String pushType = titleObject.optString("push_type");
                    final String belongTo = titleObject.optString("type");
                    final String schema = titleObject.optString("schema");
                    final JSONObject pushData = titleObject.optJSONObject("push_data");
                    final String title = titleObject.optString("title");
                    String uid = "";
                    // -1 remains only when push_data is absent; with push_data present but no
                    // verify_type, optInt gives 0, which matches neither verification branch
                    // below.
                    int verifyType = -1;
                    if (pushData != null) {
                        uid = pushData.optString("uid");
                        verifyType = pushData.optInt("verify_type");
                    }
                    // The profile refresh is independent of the popup logic that follows, so one
                    // message can trigger both.
                    if (TextUtils.equals(pushType, "1") && TextUtils.equals(uid, UserSession.getUserId())) {//更新等级/认证
                        final int finalVerifyType = verifyType;
                        VerifyApi.getUserDetail(UserSession.getUserId(), UserSession.getUserId(), new ResultCallback2<UserInfo2>() {
                            @Override
                            public void onSuccess(@NonNull UserInfo2 userInfo2) {
                                UserSession.saveUserInfo(userInfo2);
                                SharedPrefs prefs = new SharedPrefs(context, "shareprefs_descriptor");
                                // Only verify types 1 and 2 reset a stored flag to 0; EmptyHolder
                                // is posted after every successful refresh whatever the type.
                                if (finalVerifyType == 1) {//财联认证
                                    prefs.putInt("haveshowcailianrenzheng", 0);
                                } else if (finalVerifyType == 2) {//风旺
                                    prefs.putInt("haveshowfengwangrenzheng", 0);
                                }
                                EventBus.getDefault().post(new EmptyHolder());
                            }
                        });
                    }
                    // A message with both a type and a title becomes a popup; otherwise the schema
                    // decides what happens.
                    if (!TextUtils.isEmpty(belongTo) && !TextUtils.isEmpty(title)) {
                        // In the background the popup is skipped entirely.
                        if (!ForegroundMonitor.isAppInForeground(context)) {
                            return;
                        }
                        // Waits 1000 ms when AppManager has no MainTabActivity, and starts at once
                        // when it has one.
                        int delayTime = 1000;
                        if (AppManager.getActivityByClass(MainTabActivity.class) != null) {
                            delayTime = 0;
                        }
                        // Both runnables go to the same main-thread handler, so closing the top
                        // pages and any existing TestDialog is queued before the delayed start of
                        // the new one, even when delayTime is 0.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ActivityNavigator.closeTopPages();
                                AppManager.finishActivityByClass(TestDialog.class);
                            }
                        });
                        final Intent intent = new Intent(context, TestDialog.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("message", message);
                        intent.putExtra("title", title);
                        intent.putExtra("VipArticle_BelongTo", belongTo);
                        intent.putExtra("article_id", titleObject.optString("id"));
                        if (!TextUtils.isEmpty(schema)) {
                            intent.putExtra("schema", schema);
                        }
                        // params_type travels as a string; for example type 2 with c 3 becomes
                        // "2".
                        intent.putExtra("params_type", "" + resolveParamsType(titleObject));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(intent);
                            }
                        }, delayTime);

                    } else {
                        // schema comes from optString, so a missing one is an empty string rather
                        // than null; it matches none of these prefixes nor system_info, and the
                        // message is then ignored.
                        if (schema.startsWith("cailianshe://article_argue_list") || schema.startsWith("cailianshe://limit_up_decipher") ||
                                schema.startsWith("cailianshe://limit_up_analysis") || schema.startsWith("cailianshe://institutions_concerned")) {
                            if (!ForegroundMonitor.isAppInForeground(context)) {
                                return;
                            }
                            int delayTime = 1000;
                            if (AppManager.getActivityByClass(MainTabActivity.class) != null) {
                                delayTime = 0;
                            }
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityNavigator.closeTopPages();
                                    AppManager.finishActivityByClass(TestDialog.class);
                                }
                            });
                            final Intent intent = new Intent(context, TestDialog.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // This branch always uses params_type -404 and passes the type field
                            // as special_type instead of an article id.
                            intent.putExtra("params_type", "-404");
                            intent.putExtra("schema", schema);
                            intent.putExtra("special_type", belongTo);
                            intent.putExtra("message", message);
                            intent.putExtra("title", title);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    context.startActivity(intent);
                                }
                            }, delayTime);

                        } else if (schema.startsWith("cailianshe://system_info")) {//刷新用户信息
                            // The VIP expiry is captured before the request so the response can be
                            // compared against it.
                            final String userId = UserSession.getUserId();
                            final long vipExpireTime = UserSession.getVipExpireTime();
                            AccountApi.getUserInformation(userId, userId, new ResultCallback2<UserInfo2>() {
                                @Override
                                public void onSuccess(@NonNull UserInfo2 userInfo2) {
                                    UserSession.saveUserInfo(userInfo2);
                                    // VipPlaceholderEvent is posted only when the refreshed VIP
                                    // expiry differs from the one captured before the request.
                                    if(vipExpireTime != userInfo2.vipExpireTime){
                                        EventBus.getDefault().post(new VipPlaceholderEvent());
                                    }


                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "dealPushMsg JSONException e=" + e);
                }
            }
        }
    }

    /**
     * Maps a JSON object's type and c fields to a params_type code. type is read as a string and
     * parsed, so a missing or non-numeric value falls back to 0. Type 1 gives -1, type 3 gives 3,
     * type 2 gives c minus 1 for c from 1 to 5, and anything else gives -404. For example type "2"
     * with c 5 gives 4, which handleClickedPush sends to the comment page.
     */
    private int resolveParamsType(JSONObject titleObject) {
        int paramsType;

        int type = 0;
        try {
            type = Integer.parseInt(titleObject.optString("type"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (type == 1) {
            paramsType = -1;

        } else if (type == 2) {
            // A missing c reads as 0 and falls to -404.
            int c = titleObject.optInt("c");
            switch (c) {
                case 1:
                    paramsType = 0;
                    break;
                case 2:
                    paramsType = 1;
                    break;
                case 3:
                    paramsType = 2;
                    break;
                case 4:
                    paramsType = 3;
                    break;
                case 5:
                    paramsType = 4;
                    break;
                default:
                    paramsType = -404;
                    break;
            }
        } else if (type == 3) {
            paramsType = 3;
        } else {
            paramsType = -404;
        }
        return paramsType;
    }

    /**
     * Routes a tapped notification. The text must be a JSON array; only its first object is used,
     * an empty array is just logged, and malformed JSON is caught and logged.
     */
    private void handleClickedPush(Context mContext, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.d(TAG, " 用户点击打开了通知 content=" + msg);
            try {
                JSONArray jsonArray = new JSONArray(msg);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject0 = jsonArray.getJSONObject(0);
                    String message = jsonObject0.optString("alert");
                    String target = jsonObject0.optString("push_type");
                    String schema = jsonObject0.optString("schema");
                    String type = jsonObject0.optString("type");
                    String articleID = jsonObject0.optString("topicID", "");
                    //去掉 schema 中多余的反斜杠
                    schema = schema.replace("\\\\", "");
                    // These schemes first bring MainTabActivity to the front, clearing activities
                    // above it, and then open the URL on top of it.
                    if (!TextUtils.isEmpty(schema) && (schema.startsWith("cailianshe://special_infor_list?type")
                            || schema.startsWith("cailianshe://stock_detail?stock_id")
                            || schema.startsWith("cailianshe://limit_up_analysis")
                            || schema.startsWith("cailianshe://limit_up_decipher")
                            || schema.startsWith("cailianshe://article_impt_notice_detail")
                            || schema.startsWith("cailianshe://article_opening_supplying_detail")
                            || schema.startsWith("cailianshe://institutions_concerned")
                    )) {
                        Intent intent = new Intent(mContext, MainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        Bundle bundle = new Bundle();
                        // Tells the target page whether the app was already in the foreground when
                        // the tap arrived.
                        bundle.putBoolean("is_top_activity", ForegroundMonitor.isAppInForeground(mContext));
                        SchemeRouter.openUrl(schema, mContext, bundle);
                        return;
                    }
                    // Other schemes get a bundle with the id field as article_id, the params_type
                    // code and the type field as special_type.
                    int paramsType = resolveParamsType(jsonObject0);
                    Bundle bundle = new Bundle();
                    bundle.putString("article_id", jsonObject0.optString("id"));
                    bundle.putString("params_type", "" + paramsType);
                    bundle.putString("special_type", type);
                    bundle.putBoolean("from_special", true);
                    bundle.putString("schema", schema);
                    // params_type 4 arises only from type 2 with c 5.
                    if (paramsType == 4) {//前往评论界面
                        bundle.putString("category", "remind");
                        ActivityNavigator.startActivityWithFlags(mContext, CommentDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                        return;
                    }
                    // An empty schema is still passed to SchemeRouter here.
                    SchemeRouter.openUrl(schema, mContext, bundle);
                } else {
                    Log.e(TAG, " jsonArray.length 为0");
                }
            } catch (JSONException e) {
                Log.e(TAG, " 解析json 出错 JSONException e=" + e);
            }
        }
    }

    /**
     * 上传token
     *
     */
    private void sendPushToken(String token) {
        AccountApi.reportPushId(token);
    }

}
