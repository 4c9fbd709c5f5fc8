/*
 * Handles each poll result for whether the witness application was accepted. Status 0 clears the
 * static ifCheckApplyShow flag and, on acceptance, signals the activity's handler and marks
 * polling as successful. Status 2 uses the same flag to show the network toast once per run of
 * failures.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activity.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

/**
 * @className: CheckApplyAcceptedAction.java
 * @description: 查询见证申请是否被接受
 */
public class CheckApplyAcceptedAction implements ActionConstant {

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int statusCode, Bundle data) {
				switch (statusCode) {
					case 0:
						ApplyVideoActivity.ifCheckApplyShow = false;
						// Comparing from the literal means an absent flag (null) counts as not
						// accepted instead of throwing.
						if ("true".equals(data.getString("flag")) && context instanceof ApplyVideoActivity) {
							
							ApplyVideoActivity applyVideoActivity = ((ApplyVideoActivity) context);
							// Message 1 to the activity handler reports the acceptance; polling
							// success is set right after.
							applyVideoActivity.getmHandler().sendEmptyMessage(1);
							applyVideoActivity.setPollingSuccess(true);
						}
						break;
					case 1:
						Toast.makeText(
								context,
								"调用接口异常：错误代码（" + data.get("error_code")
										+ "），异常信息（" + data.get("msg") + "）",
								Toast.LENGTH_LONG).show();
						break;
					case 2:
						// Later failures in a row stay silent until a status 0 resets the flag.
						if (!ApplyVideoActivity.ifCheckApplyShow) {
							Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
							ApplyVideoActivity.ifCheckApplyShow = true;
						}
						break;
					default:
						break;
				}
			}

		};
	}

}
