/*
 * Hosts a full-screen camera screen on an EditPhotoView, with the overlay frame and prompt image
 * picked by the "img_type" intent extra. onCreate looks up the views, skins the buttons, sizes the
 * frame from the screen width and then applies the overlay. Layout button handlers drive the view:
 * take a picture, toggle the flashlight, retake, confirm or cancel. Confirm, cancel, any key press
 * and onStop each close the photo view, and the first three also finish with a result.
 */
package com.jalvirex.mobile.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.account.R;
import com.melrelix.config.ConfigManager;
import com.melrelix.plugin.CarmeraPlugin;
import com.melrelix.utils.HBECLog;
import com.jalvirex.mobile.account.tools.EditPhotoView;

public class PhotographActivity extends Activity {
	
	private EditPhotoView photoView = null;
	private ImageButton ok, cancel, getPhoto, flashlight = null;
	private RelativeLayout rela_layers, camare_btns_get, camare_btns_ok;
	private Bitmap photo = null;
	/**
	 * Public and static so other classes can read the captured bytes; reOpen sets it back to null
	 * before a retake.
	 */
	public static byte[] byteImage;
	/**
	 * Static copy of the "img_type" extra, so it holds the type of the most recently opened
	 * screen.
	 */
	public static String imageType;
	private TextView btn_photo_reopen;
	private String APPID;
	
	private ImageView imageViewZS;
	private ImageView imageViewZX;
	private ImageView imageViewYS;
	private ImageView imageViewYX;
	private ImageView camera_frame;
	private ImageView border_r;
	private String mediaId;
	
	/* 摄像头状态 */
	private static final int BEHIND_CAMERA = 0; // 后置摄像头
	private static final int FRONT_CAMERA = 1; // 前置摄像头
	/* 默认为后置摄像头 */
	private int camerStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Window thisWindow = getWindow();
		thisWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.photograph);
		
		APPID = ConfigManager.getInstance().getAppID();
		photoView = (EditPhotoView) findViewById(R.id.pv_view);
		ok = (ImageButton) findViewById(R.id.btn_photo_ok);
		cancel = (ImageButton) findViewById(R.id.btn_photo_cancel);
		getPhoto = (ImageButton) findViewById(R.id.btn_get_photo);
		flashlight = (ImageButton) findViewById(R.id.btn_flashlight);
		btn_photo_reopen = (TextView) findViewById(R.id.btn_photo_reopen);
		imageViewZS = (ImageView) findViewById(R.id.image_zs);
		imageViewZX = (ImageView) findViewById(R.id.image_zx);
		imageViewYS = (ImageView) findViewById(R.id.image_ys);
		imageViewYX = (ImageView) findViewById(R.id.image_yx);
		border_r = (ImageView) findViewById(R.id.border_r);
		camera_frame = (ImageView) findViewById(R.id.camera_frame);
		rela_layers = (RelativeLayout) findViewById(R.id.rela_layers);
		camare_btns_get = (RelativeLayout) findViewById(R.id.camare_btns_get);
		camare_btns_ok = (RelativeLayout) findViewById(R.id.camare_btns_ok);
		// The caller must supply "img_type", because the equals calls below dereference it and
		// would throw on null.
		imageType = getIntent().getStringExtra("img_type");
		
		// Both calls rely on the findViewById lookups above having already filled the fields.
		initSkin();
		initCmeraFrame();
		
		// Type "4" and type "5" each swap in their own prompt and frame drawables, while any other
		// type keeps the images set by the layout.
		if (imageType.equals("4")) {
			border_r.setImageResource(R.drawable.photo_prompt_zm);
			camera_frame.setBackgroundResource(R.drawable.camera_frame_zm);
		}
		else if (imageType.equals("5")) {
			border_r.setImageResource(R.drawable.photo_prompt_fm);
			camera_frame.setBackgroundResource(R.drawable.camera_frame_fm);
		}
		if (imageType.equals("3")) {
		}

	}
	
	/**
	 * 切换闪光灯
	 * @param view
	 */
	public void setFlashlight(View view){
		photoView.setFlashlight(view);
	}
	
	/**
	 * 拍照
	 * @param view
	 */
	public void getPhoto(View view) {
		try {
			// A failed capture is only logged, so the screen stays open and the user can press the
			// button again.
			photoView.takePicture();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 确定
	 * @param view
	 */
	public void ok(View view){
		setResult(RESULT_OK, new Intent());
		photoView.close();
		finish();
	}
	
	/**
	 * 取消
	 * @param view
	 */
	public void cancel(View view){
		setResult(RESULT_CANCELED, new Intent());
		// Tells the page in the plugin's static WebView to run cleanUploadLoading, so that field
		// must be set before cancel is pressed.
		CarmeraPlugin.staWebview.loadUrl("javascript:cleanUploadLoading()");
		photoView.close();
		finish();
	}
	
	/**
	 * 重拍
	 * @param view
	 */
	public void reOpen(View view) {
		// Clears the focus flag and the previous image, then restarts the preview by closing and
		// reopening the camera.
		EditPhotoView.isFoucs = false;
		byteImage = null;
		photoView.close();
		photoView.open(camerStatus);
		rela_layers.setVisibility(View.VISIBLE);
		initSkin();
		if (camerStatus == BEHIND_CAMERA) {
		}
		// Hides the confirm/retake row and shows the capture row again.
		camare_btns_ok.setVisibility(View.INVISIBLE);
		camare_btns_get.setVisibility(View.VISIBLE);
	}
	
	private void initCmeraFrame() {
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The frame is 75% of the screen width and 1.588 times as tall as it is wide: a width of
		// 1080 gives a frame of 810 by (int)1286.28 = 1286.
		int width =  (int) (dm.widthPixels * 0.75);
		Double height = Double.valueOf(width) * 1.588D;
		
		camera_frame.getLayoutParams().width = width;
		camera_frame.getLayoutParams().height = (int) (width * 1.588D);
		
		// The preview and overlay are 1.33 times the width, so a width of 1080 gives a height of
		// 1436.
		int relHeight = (int) (dm.widthPixels * 1.33);
		photoView.getLayoutParams().height = relHeight;
		rela_layers.getLayoutParams().height = relHeight;
		
		HBECLog.e("initCmeraFrame", "height: " + height + " (int)height:" + (int) (width * 1.588D));
	}
	
	private void initSkin(){
		if(APPID.equals("Android-KHMobile-Qianqian")){
			ok.setImageResource(R.drawable.photo_ok_red);
			cancel.setImageResource(R.drawable.photo_cancel_red);
			getPhoto.setImageResource(R.drawable.take_photo_red);
			flashlight.setImageResource(R.drawable.photo_flashlight_off_red);
			btn_photo_reopen.setTextColor(getResources().getColor(R.color.red));
		}else{
			ok.setImageResource(R.drawable.photo_ok_red);
			cancel.setImageResource(R.drawable.photo_cancel_red);
			getPhoto.setImageResource(R.drawable.take_photo_red);
			flashlight.setImageResource(R.drawable.photo_flashlight_off_red);
			btn_photo_reopen.setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Every key, not only Back, cancels the screen here before the default handling runs.
		setResult(RESULT_CANCELED, new Intent());
		photoView.close();
		finish();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStop() {
		
		// Releases the camera whenever the screen leaves view, even when it has not been finished.
		photoView.close();
		super.onStop();
	}
}
