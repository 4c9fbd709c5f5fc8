/*
 * Handles clicks for the camera screen. One button adds the captured photo to the activity's
 * parameters and runs the upload task on the scheduler, another cancels the activity, and any
 * other view opens CameraActivity with settings taken from its tag.
 */
package com.jalvirex.mobile.account.media.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvirex.adf.activity.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.mobile.account.activity.CameraActivity;
import com.jalvirex.mobile.account.media.callback.NetCallBack;

import org.apache.http.entity.mime.content.FileBody;

public class CameraListenerController extends ListenerControllerAdapter implements View.OnClickListener {

	@Override
	public void register(int viewId, final View view) {
		// Only the view with id 7974913 gets this controller as its click listener; other ids are
		// ignored.
		switch (viewId) {
		case 7974913:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 135004163:// 完成
		{
			CameraActivity activity = (CameraActivity) getContext();
			DialogFrame dialog = new DialogFrame(getContext());
			dialog.waitDialog("请稍等...", "影像上传中.", false);
			Parameter param = activity.getParameter();
			FileBody file = activity.getFileBody();
			// The photo goes in as "img_data", which uploadTo sends as a file part because it is
			// not a String.
			param.addParameter("img_data", file);
			
			NetCallBack  net=new NetCallBack();			
			getTaskScheduler().start(net.uploadImage(param));
		}
			break;
		case 135004162: // 返回
		{
			BasicActivity activity = (BasicActivity) getContext();
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		}
			break;
		default: {
			// The view's tag must be a Parameter holding an Integer under CAMERA_TYPE. Both values
			// are passed to CameraActivity, which is started with request code 3.
			Parameter params = (Parameter) view.getTag();
			int camareType = (Integer) params.getObject("CAMERA_TYPE");
			String type =params.getString("PHOTO_TYPE");
			Intent intent = new Intent(getContext(), CameraActivity.class);
	        intent.putExtra("CAMERA_TYPE", camareType);
	        intent.putExtra("PHOTO_TYPE", type);
			BasicActivity activity = (BasicActivity) getContext();
			activity.startActivityForResult(intent, 3);			
		}
			break;
		}
	}
}
