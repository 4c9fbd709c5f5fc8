/*
 * Generates a certificate signing request for a user through CertificateManager and returns it as
 * a string. CertificateManager is set up with the business LICENSE value from ConfigStore. An
 * empty input field or any exception gives "".
 */
package com.melrelix.plugin;

import android.content.Context;
import android.util.Log;

import com.jalvirex.adf.utils.ConfigStore;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.certificate.CertificateManager;

import org.json.JSONObject;

/***
 * 
 * 类名称：CreateKeyPlugin
 * 类描述：创建证书key接口
 */
public class CreateKeyPlugin {

	/**
	 * 函数名称：createKey
		 //////////////////////
		 功能：创建证书key
		 
		 参数：
		 String jsonParams json的枚举字符串
		{
			"rodam":"xxxx", //随机数
			"key":"xxx", //MD5后的key
			"userId":"xxx"
	     }
		 返回值：
		 成功：string的证书加密串
		 失败："" 
	 */
	public String createKey(String jsonParams,Context context){
		String result = "";
        try {
        	JSONObject jsonParamObj = new JSONObject(jsonParams);
        	String rodam = jsonParamObj.optString("rodam");
        	String key = jsonParamObj.optString("key");
        	String userId = jsonParamObj.optString("userId");
        	
        	// rodam and key must be present, but only userId is passed on to the request.
        	if (StringHelper.isEmpty(rodam)) {
        		Log.e("CreateKeyPlugin", "随机数[rodam]不能为空");
	    		return "";
	    	}
        	if (StringHelper.isEmpty(key)) {
        		Log.e("CreateKeyPlugin", "key[key]不能为空");
        		return "";
	    	}
        	if (StringHelper.isEmpty(userId)) {
        		Log.e("CreateKeyPlugin", "用户编号[userId]不能为空");
        		return "";
	    	}
        	
        	// The key spec is SHA1WithRSA with a 1024-bit length. userId is used as given, without
        	// the _tw or _zd suffix that the other certificate plugins append.
        	result = CertificateManager.getInstance(context,ConfigStore.getConfigValue("business", "LICENSE"))
        			.createP10(context, userId, "SHA1WithRSA",1024);
        	Log.i("CreateKeyPlugin", result);
		}catch (Exception e) {
			 result = "";
			 Log.e("CreateKeyPlugin", e.toString());
		}
		return result;
    }
}
