/*
 * Serializable holder for WeChat's OAuth token reply, each field bound by fastjson to its
 * snake_case JSON key; string fields start empty rather than null.
 */
package com.midenia.choiassociatedpress.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class WxAccessToken implements Serializable{
	@JSONField(name = "access_token")
	public String accessToken = "";
	@JSONField(name = "expires_in")
	public int expiresIn;
	@JSONField(name = "refresh_token")
	public String refreshToken = "";
	@JSONField(name = "openid")
	public String openId = "";
	@JSONField(name = "scope")
	public String scope = "";
	@JSONField(name = "unionid")
	public String unionId = "";
}
