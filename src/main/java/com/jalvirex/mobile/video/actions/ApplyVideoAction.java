/*
 * Turns the result of a video witness application request into changes on the ApplyVideoActivity's
 * apply button. Status 0 starts the activity's polling and locks the button with a waiting label.
 * Statuses 1 and 2 show a toast and restore the button to its clickable idle look. Any other
 * status is ignored. Button changes are posted through runOnUiThread, and every status assumes the
 * context is an ApplyVideoActivity.
 */
package com.jalvirex.mobile.video.actions;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.melrelix.account.R;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.mobile.video.activity.ApplyVideoActivity;
import com.jalvirex.mobile.video.constants.ActionConstant;

/**
 * @className: ApplyVideoAction.java
 * @description: 申请视频见证
 */
public class ApplyVideoAction implements ActionConstant {

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(final Context context, int statusCode, Bundle data) {
				// The cast throws ClassCastException for any other context; the button is held
				// final so the runnables below can reach it.
				final Button applyVideo = ((ApplyVideoActivity) context).getmApplyVideo();
				switch (statusCode) {
					case 1:
						// For status 1 the bundle supplies error_code and msg; a missing key
						// appears as "null" in the concatenated text.
						Toast.makeText(
								context,
								"调用接口异常：错误代码（" + data.get("error_code")
										+ "），异常信息（" + data.get("msg") + "）",
								Toast.LENGTH_LONG).show();
						((ApplyVideoActivity) context).runOnUiThread(new Runnable(){
			                public void run(){
			                	// Clearing the label and restoring the apply background makes the
			                	// button usable for a new request.
			                	applyVideo.setText("");
			                	applyVideo.setBackgroundResource(R.drawable.video_apply);
			                	applyVideo.setClickable(true);
			                }
						});
						break;
					// Polling starts before the button is locked, and with clickable false a
					// further tap cannot send another application while polling runs.
					case 0:
						((ApplyVideoActivity) context).startPolling();
						((ApplyVideoActivity) context).runOnUiThread(new Runnable(){
			                public void run(){
			                	applyVideo.setText("请稍候...");
			                	applyVideo.setClickable(false);
			                }
						});
						break;
					// Status 2 resets the button the same way as status 1, with a fixed network
					// message.
					case 2:
						Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
						((ApplyVideoActivity) context).runOnUiThread(new Runnable(){
			                public void run(){
			                	applyVideo.setText("");
			                	applyVideo.setBackgroundResource(R.drawable.video_apply);
			                	applyVideo.setClickable(true);
			                }
						});
						break;
					default:
						break;
				}

			}

		};
	}

}
