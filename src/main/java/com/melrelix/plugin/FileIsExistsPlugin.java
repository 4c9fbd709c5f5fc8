/*
 * Reports whether a stored photo or an installed certificate exists for a user, returning the
 * mediaid when it does and "" otherwise. A mediaid of "certificate" asks CertificateManager for
 * the certificate stored under the user id plus a type suffix. Any other mediaid is checked as a
 * JPEG file under mobiletrader in external storage.
 */
package com.melrelix.plugin;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.jalvirex.adf.utils.ConfigStore;
import com.jalvirex.mobile.account.base.utils.FileHelper;
import com.jalvirex.mobile.account.base.utils.StringHelper;
import com.jalvirex.mobile.account.certificate.CertificateManager;

import java.io.File;

import org.json.JSONObject;

/***
 * 
 * 类名称：FileIsExistsPlugin
 * 类描述：判断图片文件或证书是否存在
 */
public class FileIsExistsPlugin {
	
	/**
	 * 函数名称：fileIsExists
		 //////////////////////
		 功能：判断手机图片或证书是否存在
		 参数：
		 String jsonParams json的枚举字符串
		 String userId  用户ID
		 String mediaid 媒体ID，可传certificate,此时必须提供type参数
		 String type 证书类型（tw或zd），仅在mediaid为certificate时有效	 
		 
		 返回值：
		 成功：mediaid
		 失败：""
	 */
	public String FileIsExists(String jsonParams,Context context) {
		// Every branch and the catch assign a string, so null is never returned.
		String result = null;
		try {
			Log.i(getClass().getSimpleName(), "调用文件检测插件："+jsonParams);
			JSONObject jsonParamObj = new JSONObject(jsonParams);
			String userId = jsonParamObj.optString("userId");
			String mediaid = jsonParamObj.optString("mediaid");
			if (StringHelper.isEmpty(userId)) {
				Log.e("FileIsExistsPlugin", "参数[0]:用户ID不能为空");
				result = "";
			}else if(StringHelper.isEmpty(mediaid)) {
				Log.e("FileIsExistsPlugin", "参数[1]:媒体类型不能为空");
				result = "";
			}else{
            	 //读取SDCard固定目录 
            	StringBuilder fileName = new StringBuilder();
            	File rootDir = Environment.getExternalStorageDirectory();
            	
            	if (mediaid.equals("certificate")) {
					String type = jsonParamObj.optString("type");
					if (StringHelper.isEmpty(type)) {
						Log.e("FileIsExistsPlugin", "参数[2]:证书类型[type]不能为空");
						result = "";
                	}else {
                		// A type other than tw or zd leaves userId without a suffix. For example,
                		// "1001" with "tw" looks up "1001_tw", but "1001" with "xx" looks up
                		// "1001".
                		if (type.equals("tw")) {
                		   userId += "_tw";
                		}else if(type.equals("zd")) {
                		   userId += "_zd";
                		}
						if(CertificateManager.getInstance(context,
								ConfigStore.getConfigValue("business", "LICENSE"))
								.getCertificateInfo(context, userId, "CERT_PASSWORD_PLACEHOLDER") == null){
							result = "";
						}else {
							result = mediaid;
						}
                	}
				} else {
	            	fileName.append(rootDir.getAbsolutePath()).append("/mobiletrader/");
	            	fileName.append(userId).append("_");
	            	fileName.append(mediaid).append(".jpg");
	            	// For example, userId "1001" with mediaid "front" checks
	            	// <root>/mobiletrader/1001_front.jpg. A mediaid containing "../" resolves
	            	// outside the directory and counts as missing.
	            	boolean fileIsExist = isInsideDir(new File(rootDir, "mobiletrader"), new File(fileName.toString()))
	            			&& FileHelper.fileIsExists(fileName.toString());
	            	if (!fileIsExist) {
	            		result = "";
					}else {
						result = mediaid;
					}
				}
         	 }
		}catch (Exception e) {
			 result = "";
			 Log.e("FileIsExistsPlugin", e.toString());
		}
		return result;
    }

	private static boolean isInsideDir(File baseDir, File file) throws java.io.IOException {
		String basePath = baseDir.getCanonicalPath();
		// The trailing separator stops a sibling directory such as mobiletraderX from matching the
		// mobiletrader prefix.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
