/*
 * Resolves the distribution channel name. A value cached in the userAgent_data preferences under
 * umchannel wins, and the UMENG_CHANNEL meta-data from the app manifest is read only when that
 * value is blank.
 */
package com.melrelix.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melrelix.utils.StringUtils;

/**
 * 描述：获取渠道号插件
 */
public class ChannelNamePlugin {

	//渠道号Name
	private static String META_DATA_NAME = "UMENG_CHANNEL";

	/**
	 * 函数名称：getChannelName
	 */
	public String getChannelName(Context context) {
		//1.缓存中的渠道号，优先级最高
		String result = context.getSharedPreferences("userAgent_data", Context.MODE_PRIVATE).getString("umchannel", "");
		//2.来自AndroidManifest的渠道号
		if(StringUtils.isBlank(result)){
			// Can yield null when the manifest has no such entry, so callers may receive null
			// rather than "".
			result =  getAppMetaData(context, META_DATA_NAME);
		}
		//END.返回渠道号
		Log.i("ChannelNamePlugin"," getChannelName result : " + result);
		return result;
	}

	
	/**
	 * 获取应用元数据
	 * @param context
	 * @param metaDataName
	 * @return
	 */
	public String getAppMetaData(Context context, String metaDataName) {
		// Returns null for a null context or an empty name instead of throwing.
		if (context == null || StringUtils.isEmpty(metaDataName)) {
			return null;
		}
		String metaDataValue = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						// Bundle.getString returns null for a meta-data value that the manifest
						// stores as a number or boolean, not only for a missing key.
						metaDataValue = applicationInfo.metaData.getString(metaDataName);
					}
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaDataValue;
	}
}
