package com.melrelix.plugin;

import android.util.Log;

import com.melrelix.net.HttpUtils;

/***
 * 
 * 类名称：ParamsEncodingPlugin
 * 类描述：参数加密插件类
 */
public class ParamsEncodingPlugin {
	
	/**
	 * 函数名称：requestUrlParamsEncoding
		//////////////////////
		功能：请求参数加密
		参数：
		String params 参数json串,请求是发送的正文内容（如 json={"jfcz_data":{},"rodam":"xxx","com":"xx","ver":"x","func":"xxx","user_id":"xxx"}） 
		返回值：
		加密后的参数串
	 */
	public String requestUrlParamsEncoding(String params) {
	        Log.i("requestUrlParamsEncoding", "params:" + params);
	        return HttpUtils.requestUrlParamsEncoding(params);
	}
}
