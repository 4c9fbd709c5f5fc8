/*
 * Places a phone call by starting an ACTION_CALL intent with a tel: URI built from the number; the
 * new-task flag lets any Context start it.
 */
package com.melrelix.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 描述：拨打电话插件
 */
public class CallPhonePlugin {

	/**
	 * 函数名称：callPhone
		 //////////////////////
		 功能：拨打电话
		 
		 参数：
		 String phonenumber:号码
		 
		 返回值：
		 boolean
	 */
	public boolean callPhone(String phoneNumber, Context context) 
	{
		try {
			Intent i = new Intent();   
            i.setData(Uri.parse("tel:"+phoneNumber));   
            i.setAction(Intent.ACTION_CALL);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
            context.startActivity(i);  
		} catch (Exception e) {
			 Log.e("CallPhonePlugin", e.toString());
		}
		 
		// Returns true even when startActivity threw; such failures only appear in the log.
		return true;
	}
	 
	
}
