/*
 * Activity base that routes work through the task scheduler held by the shared HBAccount instance.
 * startTask hands a callback to that scheduler, registerListener wires a ListenerController to the
 * scheduler, a view and this activity, and onStart records this activity as the HBAccount context.
 */
package com.jalvirex.adf.activity;

import android.app.Activity;
import android.view.View;

import com.melrelix.commoninterface.HBAccount;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.listeners.ListenerController;
import com.jalvirex.adf.scheduler.TaskScheduler;

public class BasicActivity extends Activity {

	// 任务调度管理器
	private TaskScheduler getTaskScheduler() {
		// Looked up on each call rather than cached, so it always follows the scheduler HBAccount
		// currently holds.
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

	/**
	 * 为控件注册监听控制器
	 * 
	 * @param viewID
	 * @param btn
	 * @param handler
	 */
	public void registerListener(int viewID, View btn, ListenerController handler) {
		handler.setTaskScheduler(this.getTaskScheduler());
		handler.register(viewID, btn);
		handler.setContext(this);
	}

	/**
	 * 重写onStart方法，将当前Activity设为HBAccount的上下文
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the HBAccount context tracks the activity most recently started.
		HBAccount.getInstance().setHBContext(this);
	}
}
