/*
 * Signs a text with the user's stored certificate through CertificateManager's attachedSign and
 * returns the result as a string. medid, content, userId and type are all required, and an empty
 * field or any exception gives "".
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
 * 类名称：SignPlugin
 * 类描述：证书签名接口
 */
public class SignPlugin {

	/**
	 * 函数名称：sign
		 //////////////////////
		 功能：使用证书对原文签名
		 
		 参数：
		 String jsonParams json的枚举字符串
		 {
			"medid":"xx",    // 协议编号
			"content":"xx",   // 原文
			"userId":"xxx", // 用户编号
			"type":"xxx"     // 证书类型（tw或zd）
	     }
		 返回值：
		 成功：string的证书加密串
		 失败："" 
	 */
	public String sign(String jsonParams,Context context){
		String result = "";
        try {
        	JSONObject jsonParamObj = new JSONObject(jsonParams);
        	String medid = jsonParamObj.optString("medid");
        	String content = jsonParamObj.optString("content");
        	String userId = jsonParamObj.optString("userId");
        	String type = jsonParamObj.optString("type");
        	// medid is only checked for presence; it is not passed to the signer.
        	if (StringHelper.isEmpty(medid)) {
        		Log.e("SignPlugin", "协议编号[medid]不能为空");
	    		return "";
	    	}
        	if (StringHelper.isEmpty(content)) {
        		Log.e("SignPlugin", "原文不能[content]为空");
        		return "";
	    	}
        	if (StringHelper.isEmpty(userId)) {
        		Log.e("SignPlugin", "用户编号[userId]不能为空");
        		return "";
	    	}
        	if (StringHelper.isEmpty(type)) {
        		Log.e("SignPlugin", "参数[2]:证书类型[type]不能为空");
        		return "";
	    	}
			 // The suffix must match the one InitZsPlugin used at import. For example, "1001" with
			 // "tw" signs with the certificate stored as "1001_tw".
			 if(type.equals("tw")){
				 userId += "_tw";
			 }else if(type.equals("zd")){
				 userId += "_zd";
		     }
        	 String password = "";
             // password starts empty, so this branch always runs and passes the same fixed string
             // used at import.
             if(StringHelper.isEmpty(password)){
                password = "CERT_PASSWORD_PLACEHOLDER";
             }
             result = CertificateManager.getInstance(context,ConfigStore.getConfigValue("business", "LICENSE"))
             		.attachedSign(context, userId, content.getBytes(), password);
         	 Log.i("SignPlugin", "ciphertext:" + result);
		}catch (Exception e) {
			 result = "";
			 Log.e("SignPlugin", e.toString());
		}
		return result;
    }
}
