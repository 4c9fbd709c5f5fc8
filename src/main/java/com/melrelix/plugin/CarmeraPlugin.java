/*
 * Validates a JSON request from a WebView and launches CameraActivity to take or pick a photo and
 * upload it, passing the request fields on as intent extras. The WebView is kept in the static
 * staWebview field so it stays reachable after this method returns. A false result means a
 * required field was empty, the action was unknown or parsing failed. A missing SD card shows a
 * toast but still returns true.
 */
package com.melrelix.plugin;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalvirex.adf.utils.Utilities;
import com.jalvirex.mobile.account.activity.CameraActivity;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.midenia.security.Md5Util;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 描述：照相插件
 */
public class CarmeraPlugin {

	public static WebView staWebview = null;
	
	/**
	参数说明：
	Context context 
	WebView webView
	 * String jsonParams: 参数以JSON格式传入 样例:{\"phototype\":\"id_card_front\", \"action\":\"pai\"};
	返回值参数说明：
	boolean
	**/
	public boolean carmeraPhotoUpload(Context context,WebView webView,String jsonParams) 
	{
		boolean result = true;
		try{
			if (!Utilities.hasSDCard()) {
		    	Toast.makeText(context, "无法读取您的SD卡", Toast.LENGTH_LONG).show();
		    	result = true;
		    	return true;
			}
			
			// Stored before parsing, so the field is updated even when the checks below reject the
			// request.
			staWebview = webView;
			
			//解析json参数
			JSONObject jsonParamObj = new JSONObject(jsonParams);
			String photoType 	= jsonParamObj.optString("phototype");
			String action 		= jsonParamObj.optString("action");
			String uuid 		= jsonParamObj.optString("uuid");
			String userId 		= jsonParamObj.optString("user_id");
			String radam 		= jsonParamObj.optString("r");
			String key 			= jsonParamObj.optString("key");
			// The digest covers r followed by key, as UTF-8 bytes; only the digest and r go into
			// the intent, never key itself.
			String md5 = Md5Util.md5((radam + key).getBytes(StandardCharsets.UTF_8), false);
			String imgType = jsonParamObj.optString("img_type");
			String url = jsonParamObj.optString("url");
			String funcNo = jsonParamObj.optString("funcNo");
			
			String id_no="";
			String client_name="";
			String mobile_tel="";
			String qq="";
			
			try {
			    id_no = jsonParamObj.optString("id_no");
			    client_name = jsonParamObj.optString("client_name");
			    mobile_tel = jsonParamObj.optString("mobile_tel");
			    qq = jsonParamObj.optString("qq");
			}catch (Exception e) {

			}
			
			if (StringHelper.isEmpty(photoType)) {
				result = false;//phototype不能为空
	    		return result;
	    	}
			if (StringHelper.isEmpty(action)) {
				result = false;//拍照模式 不能为空
	    		return result;
	    	}
			if (StringHelper.isEmpty(url)) {
				result = false;//拍照上传servlet地址 不能为空
	    		return result;
			}
			// Only "pai" and "phone" are accepted, and each maps to its own CAMERA_TYPE code; any
			// other action returns false before an activity starts.
			int  camerType = 0;
			if (action.equals("pai")) { 
				camerType = 8437760; 
			} else if(action.equals("phone")){
				camerType = 8437761;
			} else {
				result = false;//参数不对
	    		return result;
			}
			
			Intent intent = new Intent(context, CameraActivity.class);
			intent.putExtra("CAMERA_TYPE", 	camerType);
			intent.putExtra("PHOTO_TYPE", 		photoType);
			intent.putExtra("uuid", 	uuid);
			intent.putExtra("user_id", 	userId);
			intent.putExtra("rodam", 	radam);
			intent.putExtra("md5", 	md5);
			intent.putExtra("img_type", imgType);
			// The session id is appended as a path parameter, e.g. url "/upload" with jsessionid
			// "ABC" becomes "/upload;jsessionid=ABC"; it is also sent on its own under jsessionid.
			intent.putExtra("url",url+ ";jsessionid="+jsonParamObj.optString("jsessionid"));
			intent.putExtra("jsessionid",jsonParamObj.optString("jsessionid"));
			intent.putExtra("clientinfo",jsonParamObj.optString("clientinfo"));
			intent.putExtra("funcNo",jsonParamObj.optString("funcNo"));
			intent.putExtra("id_no",id_no);
			intent.putExtra("client_name",client_name);
			intent.putExtra("mobile_tel",mobile_tel);
			intent.putExtra("qq",qq);
			context.startActivity(intent);
		}
		catch (Exception ex) {
 			ex.printStackTrace();
 			result = false;
		}
    	return result;
	}
}
