/*
 * Shows a dialog-styled activity when the logged-in user has been forced offline, offering either
 * to close or to log in again. gotoOfflineDialogIfNeeded opens it from the top activity only while
 * a user is logged in, the app is in the foreground and the top activity is not LaunchActivity.
 * Closing clears local stock names, subjects and the session, sends a logout request and returns
 * to the main tab. Re-login calls AccountApi.reLogin behind a non-cancelable progress dialog and
 * returns to the main tab on success. Back presses are ignored, so one of the two buttons must be
 * used.
 */
package com.midenia.choiassociatedpress.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.common.click.DebouncedClickListener;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.jpush.TestDialog;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ForegroundMonitor;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.main.LaunchActivity;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.holder.BooleanWrapper;
import com.midenia.choiassociatedpress.quotation.event.StockSyncFinishedEvent;
import com.midenia.choiassociatedpress.rolling.adapter.ChannelEditDialog;
import com.midenia.choiassociatedpress.rolling.data.CountValue;

import de.greenrobot.event.EventBus;

/**
 * 登出时候的弹出对话框
 */
public class GoOfflineDialog extends BaseActivity {
	TextView contentView;
	ProgressDialog loadingDialog;

	/**
	 * Shared by both buttons and dispatched by view id; the debouncing base class receives the raw
	 * clicks.
	 */
	DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		public void onDebouncedClick(View v) {
			switch (v.getId()) {
				case R.id.btn_go_offline_close:
					handleCloseClick();
					break;
				case R.id.btn_go_offline_relogin:
					showLoadingDialog();
					// On success the user returns to the main tab, subject ids are fetched again
					// and a CertificationEvent with true is posted; on a server payload its detail
					// is shown; each path dismisses the progress dialog.
					AccountApi.reLogin(new ActionCallback() {
						@Override
						public void onSuccess() {
							dismissLoadingDialog(loadingDialog);
							jumpToMainTab();
							CommonUtils.fetchUserSubjectIds(GoOfflineDialog.this);
							EventBus.getDefault().post(new TestDialog.CertificationEvent(0,true));
						}

						@Override
						protected void onPayload(ResultPayload payload) {
							dismissLoadingDialog(loadingDialog);
							ToastUtils.showToast(GoOfflineDialog.this,payload.detail);
							payload.setChecked(true);
						}

						@Override
						protected void onBaseResult(BaseResult baseResult) {
							baseResult.setChecked(true);
							dismissLoadingDialog(loadingDialog);
							ToastUtils.showToast(GoOfflineDialog.this,"");
						}
					});
					break;
			}
		}
	};

	/**
	 * Static entry point, safe to call from any screen; when a condition fails it returns without
	 * starting anything.
	 */
	public static void gotoOfflineDialogIfNeeded() {

		if (UserSession.isLoggedIn()&&ForegroundMonitor.isAppInForeground(MyApplication.getApp())) {
			Context activity = AppManager.getTopActivity();
			if (activity != null && !(activity instanceof LaunchActivity)) {
				// Any open ChannelEditDialog is dismissed so it is not left showing under the
				// offline notice.
				if(ChannelEditDialog.instance!=null){
					ChannelEditDialog.instance.dismiss();
				}
				Intent intent = new Intent(activity, GoOfflineDialog.class);
				// CLEAR_TOP with SINGLE_TOP reuses an instance already at the top instead of
				// stacking a second dialog.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate( @Nullable Bundle savedInstanceState) {
		// Must come before setContentView, which is why it precedes even super.onCreate here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_go_offline);
		contentView = (TextView) findViewById(R.id.tv_go_offline_content);

		findViewById(R.id.btn_go_offline_close).setOnClickListener(clickListener);
		findViewById(R.id.btn_go_offline_relogin).setOnClickListener(clickListener);

		String phoneNumber = getString(R.string.go_offline_dialog_content);
		contentView.setText(phoneNumber);
		// Posts BooleanWrapper(false) on EventBus each time the dialog is created.
		EventBus.getDefault().post(new BooleanWrapper(false));
	}

	private void handleCloseClick(){
		// The logOut request is started before UserSession.clear(), then the user is sent to the
		// main tab and two events are posted.
		StockNameDao.deleteAll();
		notifyQuotationRefresh();
		CommonUtils.clearUserSubjects(this);
		UserSession.clear();
		jumpToMainTab();
		EventBus.getDefault().post(new TestDialog.CertificationEvent(0));
		EventBus.getDefault().post(new Marker());
	}

	private void notifyQuotationRefresh() {
		// StockSyncFinishedEvent is posted only when the logout request succeeds.
		AccountApi.logOut(new ActionCallback() {
			@Override
			public void onSuccess() {
				EventBus.getDefault().post(new StockSyncFinishedEvent());
			}
		});
	}

	private void showLoadingDialog(){
		// Built once and reused; non-cancelable so neither back nor an outside tap can hide it
		// while reLogin is pending.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setTitle("");
			loadingDialog.setMessage(getResources().getString(R.string.common_loading));
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	/**
	 * The parameter shadows the field; callers pass the field itself.
	 */
	private void dismissLoadingDialog(ProgressDialog loadingDialog){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	/**
	 * Left empty so back presses cannot dismiss the dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	private void jumpToMainTab(){
		// Without a live MainTabActivity a new task is started on tab 0 with a sticky
		// CountValue(0); otherwise the existing one is brought forward and everything above it is
		// cleared.
		Activity activity = AppManager.getActivityByClass(MainTabActivity.class);
		Intent i = new Intent(this,MainTabActivity.class);
		if(activity == null){
			EventBus.getDefault().postSticky(new CountValue(0));
			i.putExtra("tab_jump_item",0);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}else{
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(i);
	}
}
