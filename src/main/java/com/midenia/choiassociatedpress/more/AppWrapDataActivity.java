/*
 * Shows a developer screen with a fixed text block of build, channel, host, CUID and push-token
 * details, plus two toggles and a crash trigger. Each toggle writes its state both to a static
 * AppConfig flag and to the commonsetting SharedPrefs store, so the change applies at once and is
 * also kept in the store. Each toggle then redraws its button label through refreshProxyType or
 * refreshHttpsOpen.
 */
package com.midenia.choiassociatedpress.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.HttpClient2;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;

import platform.util.SharedPrefs;

public class AppWrapDataActivity extends BaseNavbarActivity {
	/**
	 * Preference key for the second toggle's stored state.
	 */
	public static String HTTPS_OPEN = "hso";
	private TextView dataText;
	private Button proxyButton;
	Button httpsButton;
	private StringBuffer infoBuffer = new StringBuffer();
	private SharedPrefs prefs;
	
	@Override
	public int getLayoutResId() {
		return R.layout.activity_app_wrap_data_display;
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		// Must be created before either click listener runs, since both listeners write through
		// prefs.
		prefs = new SharedPrefs(this, "commonsetting");
		mNavBar.setTitle("应用设备信息");
		dataText = (TextView) findViewById(R.id.tv_app_wrap_data);
		httpsButton = (Button)findViewById(R.id.bt_https_contorl);

		// 应用信息
		infoBuffer.append("应用信息\n");
		infoBuffer.append("\n版本:\trelease");
		infoBuffer.append("\n渠道号:\t" + ChannelUtils.channelCode + "/" + ChannelUtils.channelName);
		infoBuffer.append("\n版本号:\tV7.3.2");
		infoBuffer.append("\nVersionCode:\t88");
		infoBuffer.append("\n发布时间:\t2020-01-31 18:33:24");
		infoBuffer.append("\n股票服务域名:\t" + AppConfig.currentKpbHost);
		infoBuffer.append("\n基础服务域名:\t" + AppConfig.currentApi3Host);
		infoBuffer.append("\nCUID:\t" + AppConfig.cuid);
		infoBuffer.append("\nPush token:\t" + CommonUtils.getPushToken(MyApplication.getApp()));
		dataText.setText(infoBuffer.toString());

		proxyButton = (Button) findViewById(R.id.bt_proxy_contorl);
		// Runs only after proxyButton is found above, since it sets that button's text. The label
		// starts from the current AppConfig.IS_DEBUG_MODE.
		refreshProxyType();
		proxyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppConfig.IS_DEBUG_MODE = !AppConfig.IS_DEBUG_MODE;
				refreshProxyType();
				// The HTTP client's proxy is switched to match the new flag, and RUNON_PROXY
				// stores the flag in the same step.
				HttpClient2.getInstance().setProxyEnabled(
						AppConfig.IS_DEBUG_MODE);
				prefs.putBoolean("RUNON_PROXY", AppConfig.IS_DEBUG_MODE);

			}
		});

		refreshHttpsOpen(AppConfig.IS_LOG_ENABLED);
		httpsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Negates the stored value, which reads as true when nothing is stored, rather
				// than the current AppConfig.IS_LOG_ENABLED. The result goes to both the flag and
				// the store, then to the label.
				boolean isOpen = !prefs.getBoolean(HTTPS_OPEN,true);
				AppConfig.IS_LOG_ENABLED = isOpen;
				prefs.putBoolean(HTTPS_OPEN,isOpen);
				refreshHttpsOpen(isOpen);
			}
		});

		findViewById(R.id.create_crush).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//故意除以零，触发崩溃
				System.out.println(1/0);
			}
		});
	}

	// 刷新开发人员工具ui
	public void refreshProxyType() {
		if (AppConfig.IS_DEBUG_MODE) {
			proxyButton.setText("当前代理状态 : 开");
		} else {
			proxyButton.setText("当前代理状态 : 关");
		}
	}

	public void refreshHttpsOpen(boolean isOpen){
		if(isOpen){
			httpsButton.setText("使用https：开");
		}else{
			httpsButton.setText("使用https：关");
		}
	}

}
