/*
 * Updates ApplyVideoActivity's queue and witnessing hints from a queue-count query result. Status
 * 0 reads the count string and chooses between the witnessing hint with a fixed text and the queue
 * hint showing how many are ahead. Statuses 1 and 5 show error toasts built from the bundle.
 * Status 2 shows a network toast only once, using the static ifQueryQueueShow flag, which a status
 * 0 result clears.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activity.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

/**
 * @className: QueryQueueCountAction.java
 * @description: 排队人数action
 */
public class QueryQueueCountAction implements ActionConstant {

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int statusCode, Bundle data) {
				switch (statusCode) {
					// Status 5 carries only msg, with no error_code.
					case 5:
						Toast.makeText(
								context,
								"程序异常：异常信息（"
										+ data.get("msg") + "）",
								Toast.LENGTH_LONG).show();
						break;
					case 2:
						if (!ApplyVideoActivity.ifQueryQueueShow) {
							Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
							ApplyVideoActivity.ifQueryQueueShow = true;
						}
						break;
					case 0:
						try{
							ApplyVideoActivity.ifQueryQueueShow = false;

							String queueCount = data.getString("count");
							ApplyVideoActivity applyVideoActivity = (ApplyVideoActivity) context;

							// A count of "0" or "-1" hides the queue number and shows the
							// witnessing hint with text asking for a new application.
							if("0".equals(queueCount)||"-1".equals(queueCount)){
								applyVideoActivity.queueHint.setVisibility(View.GONE);
								applyVideoActivity.witnessingHint.setVisibility(View.VISIBLE);
								applyVideoActivity.witnessingHint_tv.setText("坐席正在等待见证中，请尽快重新申请视频见证.");
							} else if("1".equals(queueCount)){
								applyVideoActivity.queueHint.setVisibility(View.GONE);
								applyVideoActivity.witnessingHint.setVisibility(View.VISIBLE);
								applyVideoActivity.witnessingHint_tv.setText("您已处于见证队列的第一位，请等待上一客户服务完毕.");
							} else{
								// Any other count shows the number ahead, e.g. "4" displays 3,
								// while a non-numeric or null count fails to parse and displays 0.
								int queueCountInt = 0;
								try{
									queueCountInt = Integer.valueOf(queueCount).intValue()-1;
								}catch(NumberFormatException ne){
								}
								applyVideoActivity.queueHint.setVisibility(View.VISIBLE);
								applyVideoActivity.witnessingHint.setVisibility(View.GONE);
								applyVideoActivity.getmQueueCount().setText(String.valueOf(queueCountInt));
							}
						}catch(Exception e){
							// A failed cast or a missing view lands here; the stack trace is
							// printed and the hints keep their previous state.
							e.printStackTrace();
						}

						break;
					case 1:
						Toast.makeText(
								context,
								"调用接口异常：错误代码（" + data.get("error_code")
										+ "），异常信息（" + data.get("msg") + "）",
								Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}

			}

		};
	}

}
