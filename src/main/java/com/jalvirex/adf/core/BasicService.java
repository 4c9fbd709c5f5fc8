/*
 * Service base whose startTask passes a callback to the task scheduler held by the shared
 * HBAccount instance, looked up afresh on each call.
 */
package com.jalvirex.adf.core;

import android.app.Service;

import com.melrelix.commoninterface.HBAccount;
import com.jalvirex.adf.scheduler.TaskScheduler;

/**
 * 抽象类：服务基类
 * 
 *
 */
public abstract class BasicService extends Service {

	// 任务调度管理器
	private TaskScheduler getTaskScheduler() {
		return HBAccount.getInstance().getmScheduler();
	}

	/**
	 * 任务处理逻辑
	 * 
	 * @param callback
	 */
	public void startTask(CallBack.SchedulerCallBack callback) {
		this.getTaskScheduler().start(callback);
	}
	
}
