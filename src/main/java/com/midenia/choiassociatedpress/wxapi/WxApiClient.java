/*
 * Sends the two asynchronous WeChat OAuth GET requests, code to token and token to user profile,
 * through HttpClient2, passing the caller's OkHttp Callback straight through.
 */
package com.midenia.choiassociatedpress.wxapi;

import android.util.ArrayMap;

import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.common.net.HttpClient2;

import java.util.Map;

import okhttp3.Callback;

public class WxApiClient{
	private static final String TAG = WxApiClient.class.getSimpleName();
	
	/**
	 * 拉取access token
	 *
	 * @param code       授权码
	 * @param callback   回调
	 */
	public static void getAccessToken(String code, Callback callback) {
		final Map<String, String> params = new ArrayMap<String, String>();
		params.put("appid", AppConstants.WECHAT_APP_ID);
		params.put("secret", AppConstants.WECHAT_APP_SECRET);
		params.put("code", code);
		// authorization_code is the OAuth grant type that exchanges the code for an access token.
		params.put("grant_type", "authorization_code");
		
		HttpClient2.getInstance().getAsync("https://api.weixin.qq.com/sns/oauth2/access_token?", null, params, callback);
	}
	
	/**
	 * 拉取用户信息
	 *
	 * @param token
	 * @param openId
	 * @param callback
	 */
	public static void getUserInfo(String token, String openId, Callback callback) {
		final Map<String, String> params = new ArrayMap<String, String>();
		// Both values come from the token reply; unlike the token request, this one carries no app
		// id or secret.
		params.put("access_token", token);
		params.put("openid", openId);
		HttpClient2.getInstance().getAsync("https://api.weixin.qq.com/sns/userinfo?", null, params, callback);
	}
	
}
