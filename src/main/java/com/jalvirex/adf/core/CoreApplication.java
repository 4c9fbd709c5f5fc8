/*
 * Configures the shared HBAccount when the process starts, setting debug mode and the development
 * environment before init is called. It also shuts down the scheduler's pool in onTerminate.
 */
package com.jalvirex.adf.core;

import android.app.Application;

import com.melrelix.commoninterface.HBAccount;

public class CoreApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		HBAccount.getInstance().setDebugMode(true);
		HBAccount.getInstance().setEnvironment("development");
		HBAccount.getInstance().init(getApplicationContext(), "Android-KHMobile", "", "", "");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		HBAccount.getInstance().getmScheduler().shutdownPool();
	}
}
