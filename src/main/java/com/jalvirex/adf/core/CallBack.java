/*
 * Callback types: MessageCallBack receives a context, an event id and a bundle, SchedulerCallBack
 * receives a MessageAction, and the outer interface takes any number of arguments.
 */
package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;

/**
 * 回调函数接口
 *
 */
public interface CallBack {

	// 消息回调接口
	public interface MessageCallBack{
		public void handler(Context context,int eventId,Bundle bundle);
	}
	
	// 任务调度回调接口
	public interface SchedulerCallBack {
		public void handler(MessageAction message);
	}
	
	public void handler(Object ...objects);
}
