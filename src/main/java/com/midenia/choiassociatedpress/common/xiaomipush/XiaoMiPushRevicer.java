/*
 * Handles MiPush callbacks: pass-through messages, notification arrivals and clicks, and command
 * results. Arrivals, and pass-through messages that come while the app is in the foreground, go to
 * dealThroughMsg. It parses the JSON payload and may show a TestDialog prompt, refresh the user's
 * profile or check the VIP expiry. Clicks go to dealNotificaMsg, which opens a scheme URL through
 * SchemeRouter or opens CommentDetailActivity. Command results store the registration id, alias,
 * account, topic and accept times in instance fields. Both handlers share parseArticleType to turn
 * the payload's type and c fields into a params_type value.
 */
package com.midenia.choiassociatedpress.common.xiaomipush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.badge.BadgeManager;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.more.b.EmptyHolder;
import com.midenia.choiassociatedpress.mavinverify.VerifyApi;
import com.midenia.choiassociatedpress.vip.event.VipPlaceholderEvent;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import platform.util.SharedPrefs;

public class XiaoMiPushRevicer extends PushMessageReceiver {
  /**
   * Preference store named "PUSH_TOKEN", built from the application context when the receiver is
   * created; onCommandResult writes the registration id here.
   */
  private SharedPrefs sharePrefs = new SharedPrefs(MyApplication.getApp(), "PUSH_TOKEN");
  /**
   * Fields hold the last values reported by SDK callbacks and belong to this receiver instance
   * only.
   */
  private String mRegId;
  private String mAlias;
  private String mAccount;
  private String mStartTime;
  private String mEndTime;
  private String mTopic;
  private static final String TAG = "XiaoMiPushRevicer";


  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
      Log.v(TAG, "onReceivePassThroughMessage is called. " +
      		message.toString());
     
      // In the background only the badge is set to 1 and the payload is not processed; in the
      // foreground the topic or alias is recorded before handling.
      if(!ForegroundMonitor.isAppInForeground(context))
    	  BadgeManager.create(context).setBadgeCount(1);
      else {
    	  // Topic takes precedence, so the alias is stored only when the message has no topic.
    	  if (!TextUtils.isEmpty(message.getTopic())) {
    	      mTopic = message.getTopic();
    	  } else if (!TextUtils.isEmpty(message.getAlias())) {
    	      mAlias = message.getAlias();
    	  }
    	  dealThroughMsg(context, message.getContent(), message.getDescription());
      }
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage message) {
      Log.v(TAG, "onNotificationMessageClicked is called. " +
      		message.toString());
      if (!TextUtils.isEmpty(message.getTopic())) {
          mTopic = message.getTopic();
      } else if (!TextUtils.isEmpty(message.getAlias())) {
          mAlias = message.getAlias();
      }
     
      // Clicks are handled whether or not the app is in the foreground.
      dealNotificaMsg(context, message.getContent(),message.getDescription());
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
      Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
      if (!TextUtils.isEmpty(message.getTopic())) {
          mTopic = message.getTopic();
      } else if (!TextUtils.isEmpty(message.getAlias())) {
          mAlias = message.getAlias();
      }
    
      Log.d(TAG, " 通知栏收到消息了,如果应用为开着的状态 ");
      // Arrivals use the same path as pass-through messages; dealThroughMsg shows a dialog only
      // when the app is in the foreground.
      dealThroughMsg(context,message.getContent(),message.getDescription());
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage message) {
      Log.v(TAG, "onCommandResult is called. " + message.toString());
      String command = message.getCommand();
      List<String> arguments = message.getCommandArguments();
      // Missing or short argument lists give null instead of throwing; for register, the first
      // argument is the registration id.
      String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
      String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
      String log;
      if ("register".equals(command)) {
          // A result code of 0 is treated as success; any other code only produces the failure log
          // text.
          if (message.getResultCode() == 0) {
              mRegId = cmdArg1;              
              // Only Xiaomi devices report the id to the server and save it under
              // "XIAOMI_PUSH_TOKEN"; on other devices the id is kept only in mRegId.
              if(CommonUtils.isXiaomiDevice()) {
            	  pushRegister(mRegId);
            	  sharePrefs.putString("XIAOMI_PUSH_TOKEN", mRegId);
              }
              log = context.getString(R.string.register_success);
          } else {
              log = context.getString(R.string.register_fail);
          }
      } else if ("set-alias".equals(command)) {
          if (message.getResultCode() == 0) {
              mAlias = cmdArg1;
              log = context.getString(R.string.set_alias_success, mAlias);
          } else {
              log = context.getString(R.string.set_alias_fail, message.getReason());
          }
      } else if ("unset-alias".equals(command)) {
          if (message.getResultCode() == 0) {
              mAlias = cmdArg1;
              log = context.getString(R.string.unset_alias_success, mAlias);
          } else {
              log = context.getString(R.string.unset_alias_fail, message.getReason());
          }
      } else if ("set-account".equals(command)) {
          if (message.getResultCode() == 0) {
              mAccount = cmdArg1;
              log = context.getString(R.string.set_account_success, mAccount);
          } else {
              log = context.getString(R.string.set_account_fail, message.getReason());
          }
      } else if ("unset-account".equals(command)) {
          if (message.getResultCode() == 0) {
              mAccount = cmdArg1;
              log = context.getString(R.string.unset_account_success, mAccount);
          } else {
              log = context.getString(R.string.unset_account_fail, message.getReason());
          }
      } else if ("subscribe-topic".equals(command)) {
          if (message.getResultCode() == 0) {
              mTopic = cmdArg1;
              log = context.getString(R.string.subscribe_topic_success, mTopic);
          } else {
              log = context.getString(R.string.subscribe_topic_fail, message.getReason());
          }
      } else if ("unsubscibe-topic".equals(command)) {
          if (message.getResultCode() == 0) {
              mTopic = cmdArg1;
              log = context.getString(R.string.unsubscribe_topic_success, mTopic);
          } else {
              log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
          }
      } else if ("accept-time".equals(command)) {
          if (message.getResultCode() == 0) {
              mStartTime = cmdArg1;
              // accept-time carries the start and end of the window as the first and second
              // arguments.
              mEndTime = cmdArg2;
              log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
          } else {
              log = context.getString(R.string.set_accept_time_fail, message.getReason());
          }
      } else {
          // For commands not listed above, the SDK's reason text is used as the log.
          log = message.getReason();
      }
      Log.v(TAG, "onCommandResult is called. log=" + log);
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
      Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
      String command = message.getCommand();
      List<String> arguments = message.getCommandArguments();
      String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
     
      String log;
      // Only records the registration id; unlike the register branch of onCommandResult, it
      // neither reports nor saves it.
      if ("register".equals(command)) {
          if (message.getResultCode() == 0) {
              mRegId = cmdArg1;
              log = context.getString(R.string.register_success);
          } else {
              log = context.getString(R.string.register_fail);
          }
      } else {
          log = message.getReason();
      }
    
  }
	
  /**
   * Routes a clicked notification from its JSON content. Empty content does nothing, and a JSON
   * parse error ends handling with no navigation.
   */
  private void dealNotificaMsg(Context context,String content,String description) { 	
	// 用户点击了通知
    if (!TextUtils.isEmpty(content)) {
    	Log.d(TAG, " 用户点击打开了通知 content=" + content);
    	AnalyticsTracker.trackPlainEvent(context, "push_click");
    	try {
			JSONObject jsonObject = new JSONObject(content);
			String schemaString = jsonObject.optString("schema");
			String type = jsonObject.optString("type");
			String topicId = jsonObject.optString("topicID", "");
			// The Java literal is two backslash characters, so each pair of backslashes is removed
			// from the schema before the prefix checks.
			schemaString = schemaString.replace("\\\\","");
			    //如果是按照指定类型的链接跳转，则不需要传入文章id
			if (!TextUtils.isEmpty(schemaString) && (schemaString.startsWith("cailianshe://special_infor_list?type") || schemaString.startsWith("cailianshe://stock_detail?stock_id"))
					|| schemaString.startsWith("cailianshe://limit_up_analysis") || schemaString.startsWith("cailianshe://limit_up_decipher") || schemaString.startsWith("cailianshe://article_impt_notice_detail")
					|| schemaString.startsWith("cailianshe://article_opening_supplying_detail")  || schemaString.startsWith("cailianshe://institutions_concerned")) {
				// MainTabActivity is started first with NEW_TASK and CLEAR_TOP, so the main screen
				// sits under the page the scheme opens; is_top_activity tells the router whether
				// the app was already in the foreground.
				Intent intent = new Intent(context, MainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_top_activity", ForegroundMonitor.isAppInForeground(context));
				SchemeRouter.openUrl(schemaString, context, bundle);
			}else {
				// Other schemas open an article page, with the article id, the mapped params_type
				// and the raw type passed as extras.
				int paramsType = parseArticleType(jsonObject);
				Bundle bundle = new Bundle();
				bundle.putString("article_id", jsonObject.optString("id"));
				bundle.putString("params_type", "" + paramsType);
				bundle.putString("VipArticle_BelongTo",type);
				// A non-empty topicID marks the article as opened from a special topic.
				if(!topicId.isEmpty())
	    			bundle.putBoolean("from_special", true);
				if(schemaString.contains("feature_news"))
					bundle.putBoolean("push_vip_article", true);
				bundle.putString("schema", schemaString);
				bundle.putBoolean("push", true);
				// paramsType 4 comes only from type 2 with c equal to 5.
				if (paramsType == 4) { //评论
					bundle.putString("category", "remind");
					ActivityNavigator.startActivityWithFlags(context, CommentDetailActivity.class, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// paramsType 3 comes from type 3, or from type 2 with c equal to 4, and
					// replaces the target with the morning-paper scheme.
					if (paramsType == 3) {
						schemaString = checkMorningPagerSchmea(schemaString);
					}
					Map<String, Object> eventMap = new HashMap<String, Object>();
					eventMap.put("path", "推送弹窗");
					eventMap.put("column", "未知");
				    // Only telegram_detail and feature_news targets send an analytics event before
				    // the schema is opened.
				    if(schemaString.contains("telegram_detail"))
						AnalyticsTracker.trackEventWithParams(context, "telegram_details",eventMap);
				    else if(schemaString.contains("feature_news"))
				    	AnalyticsTracker.trackEventWithParams(context, "vip_article_details",eventMap);
					SchemeRouter.openUrl(schemaString, context, bundle);
				}
			}
		} catch (JSONException e) { }
    }
}
  
  /**
   * Maps the payload to params_type. Type 1 gives -1, type 3 gives 3, and type 2 maps c values 1
   * to 5 onto 0 to 4. For example, type 2 with c 3 gives 2. Any other type, including a missing
   * one (optInt returns 0), or c outside 1 to 5, leaves -404.
   */
  private int parseArticleType(JSONObject jsonObject ) {
    	int paramsType = -404;
		int type =jsonObject.optInt("type");
    	if (type == 1) {
			paramsType = -1;
		} else if (type == 2) {
			int postionInt = jsonObject.optInt("c");
			switch (postionInt) {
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
					break;
				}
    	} else if(3 == type){
    		paramsType = 3;
    	} 
    	return paramsType;
    }
    
    /** 
    *处理通过消息
    *  
    */
     private void dealThroughMsg(final Context context, final String content, String des) {
    	 // A missing first_install value counts as true, so no pass-through message is handled
    	 // until false has been stored there.
    	 SharedPrefs prefs = new SharedPrefs(context, "first_install");
    	 boolean isFirstInstall =  prefs.getBoolean("first_install", true);
    	 if(isFirstInstall)  //检查是否是没有启动过
    		 return ; 
    	 // Only Xiaomi devices handle pass-through content.
    	 if(TextUtils.isEmpty(content) || !CommonUtils.isXiaomiDevice()) //如果为空则不能处理
    		 return ;
    	 Log.d(TAG, " 处理透传消息 body=" + content);
		AnalyticsTracker.trackPlainEvent2(context,"push_receiver_success"); //收到推送数+1
		 try {
			 // optString returns an empty string for missing keys, so the schema startsWith checks
			 // below cannot hit a null.
			 JSONObject jsonObject = new JSONObject(new String(content));
			 int verifyType =-1;
			 String pushType=jsonObject.optString("push_type");
			 String type = jsonObject.optString("type");
			 String schema= jsonObject.optString("schema");
			 JSONObject pushDataJ = jsonObject.optJSONObject("push_data");
			 jsonObject.optString("topicID","");
			 String title = jsonObject.optString("title");
			 String articleId = jsonObject.optString("id");
			 String  uid="";
			 if(pushDataJ!=null){
				 uid= pushDataJ.optString("uid");
				 verifyType =pushDataJ.optInt("verify_type");
			 }
			 // Runs when push_type is "1" and push_data's uid is the signed-in user. verifyType
			 // stays -1 without push_data and becomes 0 if verify_type is missing, and in both
			 // cases neither flag is reset.
			 if(TextUtils.equals(pushType,"1") && TextUtils.equals(uid, UserSession.getUserId())){
				 //刷新userinfo
				 final int finalVerifyType = verifyType;
				 // After the profile reloads, the flag matching verify_type 1 or 2 is reset to 0,
				 // and EmptyHolder is posted so that subscribers can react.
				 VerifyApi.getUserDetail(UserSession.getUserId(), UserSession.getUserId(), new ResultCallback2<UserInfo2>() {
					 @Override
					 public void onSuccess(@NonNull UserInfo2 userInfo) {
						 UserSession.setUserInfo(userInfo);
						 SharedPrefs prefs = new SharedPrefs(context, "shareprefs_descriptor");
						 if(finalVerifyType ==1)
							 prefs.putInt("haveshowcailianrenzheng",0);
						 else if(finalVerifyType ==2)
						     prefs.putInt("haveshowfengwangrenzheng",0);
						 EventBus.getDefault().post(new EmptyHolder());
					 }
		         });
			 }
			 // A payload with both type and title shows the article dialog, but only in the
			 // foreground; in the background this branch does nothing.
			 if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(title)) { //注意为vip通文章
				 if(ForegroundMonitor.isAppInForeground(context)) {
					 // With MainTabActivity already alive the dialog starts at once; otherwise it
					 // waits 1000 ms.
					 int delaydMillis = 1000; //延时1s跳转,判断MainActivity是否存在
					 if(AppManager.getActivityByClass(MainTabActivity.class) != null)
						 delaydMillis = 0;
					 final int Immidiate =delaydMillis;
					 // Both runnables go to the main looper in order, so top pages and any old
					 // TestDialog are closed before the new dialog starts.
					 Handler handler =new Handler(Looper.getMainLooper());
					 handler.post(new Runnable() {
						 @Override
						 public void run() {
							 ActivityNavigator.closeTopPages();
							 AppManager.finishActivityByClass(TestDialog.class);
						 }
					 });
					 final Intent intent = new Intent(context, TestDialog.class);
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 intent.putExtra("message", des);
					 intent.putExtra("title", title);
					 intent.putExtra("VipArticle_BelongTo", type);
					 intent.putExtra("push_vip_article", true);
					 intent.putExtra("article_id", articleId);
					 if(!TextUtils.isEmpty(schema))
						intent.putExtra("schema",schema);
					 // The dialog receives the same params_type that a click on this payload would
					 // compute.
					 intent.putExtra("params_type", "" + parseArticleType(jsonObject));
					 handler.postDelayed(new Runnable() {
						 @Override
						 public void run() {
							 context.startActivity(intent);
						 }
					 },Immidiate);
				 }
			 }else if(schema.startsWith("cailianshe://article_argue_list") || schema.startsWith("cailianshe://limit_up_decipher") || schema.startsWith("cailianshe://limit_up_analysis")
					 || schema.startsWith("cailianshe://institutions_concerned") ){  //注意为相关透传
				 if(ForegroundMonitor.isAppInForeground(context) && !TextUtils.isEmpty(title)){
					 int delaydMillis = 1000; //延时1s跳转,判断MainActivity是否存在
					 if(AppManager.getActivityByClass(MainTabActivity.class) != null)
						 delaydMillis = 0;
					 final int Immidiate =delaydMillis;
					 Handler handler =new Handler(Looper.getMainLooper());
					 handler.post(new Runnable() {
						 @Override
						 public void run() {
							 ActivityNavigator.closeTopPages();
							 AppManager.finishActivityByClass(TestDialog.class);
						 }
					 });
					 final Intent intent = new Intent(context, TestDialog.class);
					 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 intent.putExtra("params_type", "-404");
					 intent.putExtra("schema", schema);
					 intent.putExtra("message", des);
					 intent.putExtra("title", title);
					 intent.putExtra("special_type", type);
					 handler.postDelayed(new Runnable() {
						 @Override
						 public void run() {
							 context.startActivity(intent);
						 }
					 },Immidiate);
				 }
			 }else if( schema.startsWith("cailianshe://system_info")){
				 final String userId = UserSession.getUserId();
				 final long expireTime = UserSession.getVipExpireTime();
				 AccountApi.getUserInformation(userId, userId, new ResultCallback2<UserInfo2>() {
					 @Override
					 public void onSuccess(@NonNull UserInfo2 userInfo) {
						 UserSession.setUserInfo(userInfo);
						 if(expireTime !=userInfo.vipExpireTime.longValue())
							 EventBus.getDefault().post(new VipPlaceholderEvent());
					 }
				 });
			 }
		 } catch (JSONException e) {
		 }
	 }

	/**
	 * 向服务器发送消息，上传push_id
	*/
	private void pushRegister(String mRegId2) {
		// Sends the registration id to the server through AccountApi.
		AccountApi.reportPushId(mRegId2);
	}


	private String checkMorningPagerSchmea(String schema) {
		 String[] strArray = schema.split("\\?");
		 String switchSchma = schema;
		 if(strArray.length>1)  //含有问号
		  switchSchma ="cailianshe://morning_paper?"+strArray[1];
		 return switchSchma;
	}
}
