/*
 * Builds a JSON string from two values in the share_data preferences: the stored user name as
 * phonenum and the stored user_id as userid. getUserInfo saves the context in a field first,
 * because both private readers use it.
 */
package com.melrelix.plugin;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 类名称：ToukerServerPlugin
 * 类描述：获取用户信息接口
 */
public class ToukerServerPlugin {

	private Context context;
	
	/**
	 * 函数名称：getUserInfo
		 功能：获取用户账户信息，拼装成JSON
		 返回值：
		 String
	 */
	public String getUserInfo(Context context) 
	{
		String jsonParamInfo = "";
		
		try {
			this.context = context;
			String phonenum  = getUserPhoneNumber();
			String userid    = getUserId();
			
			JSONObject jsonPara = new JSONObject();
			jsonPara.put("phonenum",phonenum);
			jsonPara.put("userid", userid); 

			Log.i("ToukerServerPlugin"," getUserInfo input jsonparms:" + jsonPara.toString());  
			jsonParamInfo = jsonPara.toString();
			
		} catch (JSONException e) {
			Log.e("ToukerServerPlugin", e.toString());
		}
		
		return jsonParamInfo;
	}
	
	private String getUserPhoneNumber(){
		// Absent keys give "", so a fresh install yields {"phonenum":"","userid":""}.
		return context.getSharedPreferences("share_data",Context.MODE_PRIVATE).getString("user_name","");
	}
	
	private String getUserId(){
		return context.getSharedPreferences("share_data",Context.MODE_PRIVATE).getString("user_id","");
	}
}
