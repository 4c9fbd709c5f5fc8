package com.melrelix.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 描述：获取本机号码插件 — answers the page with the SIM's phone number, or "" when the device
 * does not tell it (no SIM, no permission).
 */
public class GetPhoneNoPlugin {

	@SuppressLint("MissingPermission")
	public String getPhoneNo(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm == null ? null : tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			Log.e("GetPhoneNoPlugin", e.toString());
			return "";
		}
	}
}
