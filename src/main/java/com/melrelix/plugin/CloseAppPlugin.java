/*
 * Ends the app from a plugin call. closeApp checks whether a user name is stored in the share_data
 * preferences: if one is (logged in) it finishes the activity, and if not it terminates the
 * process. closeSdk always just finishes the activity. Both cast the given Context to Activity, so
 * the caller must pass one.
 */
package com.melrelix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/***
 * 
 * 类名称：CloseAppPlugin
 * 类描述：关闭应用接口
 */
public class CloseAppPlugin {

	String TARGETAPP_FILENAME = "share_data";
	String TARGETAPP_KEY_USER_NAME = "user_name";
	
	/**
	 * 函数名称：closeApp
		 //////////////////////
		 功能：关闭APP
		 
		 参数：无
		 
		 返回值：
		 成功：true
		 失败：false
	 */
	public boolean closeApp(Context activity) 
	{
		boolean result = true;
		Log.i("closeApp", "execute exit");
		
		SharedPreferences prefsData = ((Activity) activity).getSharedPreferences(TARGETAPP_FILENAME,Context.MODE_PRIVATE); 
		String userName = prefsData.getString(TARGETAPP_KEY_USER_NAME, "");
		boolean isLogined = false;
		
		// An empty stored name, which is also the default when the key is absent, counts as logged
		// out.
		if(userName != null && userName.length() > 0){
			isLogined = true;
		}
		 
		if (!isLogined) {  
			try {
				System.exit(0);//未登录时直接退出进程
			} catch (Exception e) {
				 result = false;
				 e.printStackTrace();
			}
		} else {
			((Activity) activity).finish();
		} 
		
		return result;
	}
	
	
	/**
	 * 函数名称：closeSdk
		 //////////////////////
		 功能：关闭SDK
		 
		 参数：无
		 
		 返回值：
		 成功：true
		 失败：false
	 */
	public boolean closeSdk(Context activity) 
	{
		boolean result = true;
		Log.i("closeSdk", "execute exit");
		
		((Activity) activity).finish(); 
		
		return result;
	}
}
