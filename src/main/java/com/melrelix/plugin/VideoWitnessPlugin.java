/*
 * Starts a video witness session. It validates four JSON fields, registers a VideoReceiver for the
 * com.jalvirex.mobile.video broadcast, then launches ApplyVideoActivity with the fields as extras
 * and returns "OK". The WebView is kept in the static sWebView field before any check, so it is
 * set even when the call returns "".
 */
package com.melrelix.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.webkit.WebView;

import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.receivers.VideoReceiver;
import com.jalvirex.mobile.video.activity.ApplyVideoActivity;

import org.json.JSONObject;

/**
 * 描述：视频见证插件
 */
public class VideoWitnessPlugin {

	public static WebView sWebView;

	/**
	 * 功能描述：视频见证业务操作
	 */
	public String videoWitness( String jsonParams,Context context,WebView webView)
    {   
		String result = "";
    	try {
    		/**{"user_id":"", "user_name":"", "org_id":"", "jsessionid":""} */
    		sWebView = webView;
    		JSONObject jsonParamObj = new JSONObject(jsonParams);
    		// getString throws when a key is missing, and the catch turns that into "". The
    		// isEmpty checks below only catch keys that are present with empty values.
    		String user_id 	  	 = jsonParamObj.getString("user_id");
    		String user_name 	 = jsonParamObj.getString("user_name");
    		String org_id 	  	 = jsonParamObj.getString("org_id");
    		String jsessionid =	 jsonParamObj.getString("jsessionid");
    		if (StringHelper.isEmpty(user_id)) {
    			Log.e("VideoWitnessPlugin", "参数[0]:user_id不能为空");
	    		return "";
	    	}
			if (StringHelper.isEmpty(user_name)) {
				Log.e("VideoWitnessPlugin", "参数[1]:user_name不能为空");
	    		return "";
	    	}
			if (StringHelper.isEmpty(org_id)) {
				Log.e("VideoWitnessPlugin", "参数[2]:org_id不能为空");
	    		return "";
	    	}
			if (StringHelper.isEmpty(jsessionid)) {
				Log.e("VideoWitnessPlugin", "参数[3]:jsessionid不能为空");
	    		return "";
	    	}
			/******视频注册广播接收************/
			context.registerReceiver( new VideoReceiver(), new IntentFilter("com.jalvirex.mobile.video"));

			/**************启动视频发起*******************/
			Intent intent = new Intent();
			intent.setClass(context, ApplyVideoActivity.class);
			intent.putExtra("user_id", user_id);
			intent.putExtra("user_name", user_name);
			intent.putExtra("org_id", org_id);
			intent.putExtra("jsessionid", jsessionid);
			context.startActivity(intent);
			
			result = "OK";
    	} catch (Exception e) {
    		result = "";
    		Log.e("VideoWitnessPlugin", e.toString());
		}
    	 
		return result;

    }
	
}
