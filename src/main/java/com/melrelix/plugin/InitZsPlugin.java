/*
 * Imports a certificate string for a user into CertificateManager under the user id plus a type
 * suffix. Returns "OK" when the import call completes, and "" when a field is empty or anything
 * throws.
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
 * 类名称：InitZsPlugin
 * 类描述：初始化证书接口
 */
public class InitZsPlugin {

	/**
	 * 函数名称：initZs
		 //////////////////////
		 功能：初始化证书
		 参数：
		 String jsonParams json的枚举字符串
		{
			"userId":"xxx",   // 用户ID
			"content":"xxx",   // 证书加密串	 
			"type":"xxx"     // 证书类型（tw或zd）
	    }	
		 返回值：
		 成功："OK"
		 失败：""
	 */
	public String initZs(String jsonParams,Context context) {
		String result = "";
		try {
			JSONObject jsonParamObj = new JSONObject(jsonParams);
			String userId = jsonParamObj.optString("userId");
			String content= jsonParamObj.optString("content");
			String type   = jsonParamObj.optString("type");
			if (StringHelper.isEmpty(userId)) {
				Log.e("InitZsPlugin", "参数[0]:userId不能为空");
				result = "";
			}else if (StringHelper.isEmpty(content)) {
				Log.e("InitZsPlugin", "参数[1]:证书内容[content]不能为空");
				result = "";
			}else if(StringHelper.isEmpty(type)){
				Log.e("InitZsPlugin", "参数[2]:证书类型[type]不能为空");
				result = "";
			}else{
				 // For example, userId "1001" with type "zd" is stored as "1001_zd". A type other
				 // than tw or zd is accepted but adds no suffix, so that certificate is stored
				 // under the bare id.
				 if(type.equals("tw")){
					 userId += "_tw";
				 }else if(type.equals("zd")){
					 userId += "_zd";
				 }
			     CertificateManager.getInstance(context, ConfigStore.getConfigValue("business", "LICENSE"))
			     		.importCert(context, userId, content, "CERT_PASSWORD_PLACEHOLDER");
			     result = "OK";
			     Log.i("InitZsPlugin", "OK");
			}
		} catch (Exception e) {
			 result = "";
			 Log.e("InitZsPlugin", e.toString());
		}
		
		return result;
    }
}
