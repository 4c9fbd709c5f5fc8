/*
 * Builds the main-thread handler for the video server configuration answer, reading the same
 * status codes as sendApplyRequest: 0 success, 1 server error, 2 no usable answer.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activity.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

/**
 * 获取视频服务器配置: with the server's connection string the witness session starts; a failure is
 * shown and the user may apply again.
 */
public class GetServerConfigAction implements ActionConstant {

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int statusCode, Bundle data) {
				switch (statusCode) {
					case 0:
						// The connection string starts the session only when the answer reaches
						// the queue screen; elsewhere it is dropped.
						if (context instanceof ApplyVideoActivity) {
							((ApplyVideoActivity) context).startWitness(data.getString("conn_str"));
						}
						break;
					case 1:
						// The bundle's error_code and msg keys fill this long toast.
						Toast.makeText(context, "调用接口异常：错误代码（" + data.get("error_code")
								+ "），异常信息（" + data.get("msg") + "）", Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}
		};
	}
}
