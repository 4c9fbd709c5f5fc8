/*
 * Resets an account password after SMS verification, for users coming either from the login screen
 * or from settings. Intent extras set the title and origin style before the views are built, and
 * the style picks the backgrounds and back icon. Requesting a code checks the phone number,
 * disables the send button and calls AccountApi.sendSmsCode; the returned identifier is kept as
 * resetToken and a countdown drives the button until it can be pressed again. Submitting checks
 * phone, code and password, then calls AccountApi.resetPassword with that token. On success the
 * local session and stock names are cleared, and a delayed Handler message replaces every activity
 * except MainTabActivity with the login screen.
 */
package com.midenia.choiassociatedpress.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.model.AccountIdentifier;
import com.midenia.choiassociatedpress.account.widget.InputTextView;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class ForgotPassActivity extends BaseActivity {
	public static final String TITLE_FORGOT_PASS = "";
	public static final String TITLE_MODIFY_PASS = "";

	/**
	 * Message codes understood by messageHandler; each is only ever sent delayed.
	 */
	private static final int MSG_DISMISS_POPUP = 0;
	private static final int MSG_SHOW_KEYBOARD = 1;
	private static final int MSG_JUMP_LOGIN = 2;

	/**
	 * Values read from the "bundle_password_from" extra; anything other than STYLE_FROM_LOGIN gets
	 * the settings styling.
	 */
	public static final int STYLE_FROM_LOGIN = 0;
	public static final int STYLE_FROM_SETTING = 1;

	private InputTextView phoneInput , codeInput , passwordInput;
	private View bottomView;

	private Button sendCodeButton;
	private TextView resetPassButton;
	private PopupWindow noticePopup;

	String title = TITLE_FORGOT_PASS;
	/**
	 * Set from the identifier returned by a successful sendSmsCode call and passed to
	 * resetPassword; if no code request has succeeded it is sent with its initial value.
	 */
	String resetToken = "";
	private int fromStyle = STYLE_FROM_LOGIN;

	/**
	 * Drives the resend button: each tick writes the current count into the button text, and
	 * onFinish resets the counter, makes the button clickable again and restores its label. It is
	 * started only after a code request succeeds and stopped in onDestroy.
	 */
	private TickCounter countDownTimer = new TickCounter(1000, 60) {
		@Override
		public void onTick(int count) {
			sendCodeButton.setText(count+"");
		}

		@Override
		public void onFinish() {
			reset();
			sendCodeButton.setClickable(true);
			sendCodeButton.setText(R.string.login_reset);
		}
	};

	/**
	 * Created on the thread that builds the activity, so the delayed actions below run on the UI
	 * thread after their delay.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DISMISS_POPUP:
					// Does nothing when no popup exists or it is already hidden.
					if (noticePopup != null && noticePopup.isShowing()) {
						noticePopup.dismiss();
					}
					break;
				case MSG_SHOW_KEYBOARD:
					CommonUtils.showKeyboard(ForgotPassActivity.this, phoneInput.getEtInput());
					break;
				case MSG_JUMP_LOGIN:
					// Other activities are finished first, so the login screen opens on top of
					// MainTabActivity alone.
					AppManager.finishAllExcept(MainTabActivity.class);
					ActivityNavigator.startActivity(ForgotPassActivity.this, UserLoginActivity.class);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pass);
		// Must run before initViews, which reads the title and fromStyle it sets.
		readIntentExtras();
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the countdown keeps its ticks from touching the button after the screen is
		// gone.
		countDownTimer.stop();
	}

	private void initViews() {
		LinearLayout rootBg = (LinearLayout) findViewById(R.id.root_bg);
		RelativeLayout rootTop = (RelativeLayout) findViewById(R.id.account_comment_top_root);
		ImageView topBackIcon = (ImageView) findViewById(R.id.account_comment_top_back_icon);
		TextView topTitle = (TextView) findViewById(R.id.account_comment_top_title);

		topTitle.setText(title);

		findViewById(R.id.account_comment_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard(ForgotPassActivity.this);
				finish();
			}
		});

		phoneInput = (InputTextView) findViewById(R.id.it_phone);
		sendCodeButton = (Button) findViewById(R.id.btn_send_code);
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideKeyboard(ForgotPassActivity.this);
				requestSmsCode();
			}
		});
		codeInput = (InputTextView) findViewById(R.id.it_code);
		passwordInput = (InputTextView) findViewById(R.id.it_pass);

		resetPassButton = (TextView) findViewById(R.id.btn_reset_pass);
		resetPassButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFastClick filters rapid repeat taps so one reset is not submitted twice.
				if (!CommonUtils.isFastClick()) {
					CommonUtils.hideKeyboard(ForgotPassActivity.this);
					submitNewPassword();
				}
			}
		});

		phoneInput.getEtInput().setTextColor(CommonUtils.getThemeColor(this,
			R.color.skin_common_title,
			R.color.skin_common_title_white));
		codeInput.getEtInput().setTextColor(CommonUtils.getThemeColor(this,
			R.color.skin_common_title,
			R.color.skin_common_title_white));
		passwordInput.getEtInput().setTextColor(CommonUtils.getThemeColor(this,
			R.color.skin_common_title,
			R.color.skin_common_title_white));

		bindFocusListeners();

		// Login entry gets a close icon and the account background; the settings entry gets a back
		// arrow, the other background and themed divider lines.
		if (fromStyle == STYLE_FROM_LOGIN) {
			rootBg.setBackgroundResource(R.drawable.user_account_second_bg);
			rootTop.setBackgroundResource(R.color.transparent);
			topBackIcon.setImageResource(R.drawable.common_white_x_icon);
		} else {
			rootBg.setBackgroundResource(R.drawable.user_second_bg);
			rootTop.setBackgroundResource(R.color.transparent);
			topBackIcon.setImageResource(R.drawable.arrow_white);
			View navbarSperateLine = findViewById(R.id.navbar_sepearteline);
			View phoneLine = findViewById(R.id.phone_line);
			View smsLine = findViewById(R.id.code_line);
			View pwdLine = findViewById(R.id.password_line);
			phoneLine.setBackgroundResource(R.color.skin_account_line_color);
			smsLine.setBackgroundResource(R.color.skin_account_line_color);
			pwdLine.setBackgroundResource(R.color.skin_account_line_color);

			if (!ThemeSettings.defaultSkin) {
				navbarSperateLine.setVisibility(View.VISIBLE);
			} else {
				navbarSperateLine.setVisibility(View.GONE);
			}
		}

		// The keyboard is raised for the phone field 200 ms later through the handler rather than
		// directly during onCreate.
		messageHandler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 200);
	}

	private void bindFocusListeners() {
		phoneInput.getEtInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateHintColor(phoneInput.getEtInput(), hasFocus);
			}
		});
		codeInput.getEtInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateHintColor(codeInput.getEtInput(), hasFocus);
			}
		});
		passwordInput.getEtInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateHintColor(passwordInput.getEtInput(), hasFocus);
			}
		});
	}

	/**
	 * Hints are drawn darker while their field has focus and lighter otherwise.
	 */
	private void updateHintColor(EditText editText, boolean isFocus) {
		if (isFocus) {
			editText.setHintTextColor(ContextCompat.getColor(this, R.color.account_font_color_dark));
		} else {
			editText.setHintTextColor(ContextCompat.getColor(this, R.color.account_font_color));
		}
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each key falls back to its default when absent; with no extras at all, both fields
			// keep their initial values.
			title = extras.getString("bundle_title", TITLE_FORGOT_PASS);
			fromStyle = extras.getInt("bundle_password_from", STYLE_FROM_LOGIN);
		}
	}

	private void submitNewPassword() {
		boolean valid = true;
		String phone = phoneInput.getText();
		String code = codeInput.getText();
		String password = passwordInput.getText();

		// Checks run in order and only the first failure is shown: phone not blank, exactly 11
		// characters, code not empty, then password length 6 to 15 inclusive, so lengths 5 and 16
		// are both rejected.
		if (StringUtils2.isBlank(phone)) {
			valid = false;
			showNoticePop(getString(R.string.msg_login_input_account_empty));
		} else if (phone.length() != 11) {
			valid = false;
			showNoticePop(getString(R.string.msg_invalid_phone_number));
		} else if (TextUtils.isEmpty(code)) {
			valid = false;
			showNoticePop(getString(R.string.msg_invalid_captcha));
		} else if (password.length() < 6 || password.length() > 15) {
			valid = false;
			showNoticePop(getString(R.string.msg_invalid_pass_length));
		}

		if (valid) {
			// 只允许 ASCII 可见字符
			boolean allAscII = true;
			// Accepts characters from the space (32) up to 127; a tab (9) or any Chinese character
			// fails and stops the scan at the first such character.
			for (int i = 0; i < password.length(); i++) {
				char tempChar = password.charAt(i);
				if (tempChar <= 127 && tempChar >= ' ') {
					continue;
				} else {
					allAscII = false;
					break;
				}
			}
			if (!allAscII) {
				valid = false;
				showNoticePop(getString(R.string.msg_pass_not_only_english));
			}
		}

		if (valid) {
			// Uses resetToken from the SMS step together with the typed code.
			AccountApi.resetPassword(phone, code, resetToken, password, new ActionCallback() {
				@Override
				public void onSuccess() {
					// Success clears cached stock names and the user session, posts Marker on
					// EventBus, and reports the push token before the delayed jump to login.
					StockNameDao.deleteAll();
					showNoticePop("修改密码成功");
					UserSession.clear();
					EventBus.getDefault().post(new Marker());
					AccountApi.reportPushId(CommonUtils.getPushToken(ForgotPassActivity.this));
					// The 1200 ms delay leaves the success toast visible before the activity stack
					// is replaced.
					messageHandler.sendEmptyMessageDelayed(MSG_JUMP_LOGIN, 1200);
				}

				@Override
				protected void onPayload(ResultPayload payload) {
					super.onPayload(payload);
					// The server's detail text is shown to the user as the notice.
					showNoticePop(payload.detail);
				}

				@Override
				protected void onBaseResult(BaseResult baseResult) {
					super.onBaseResult(baseResult);
					baseResult.setChecked(true);
				}

				@Override
				protected void onFailure(FailureResult failureResult) {
					super.onFailure(failureResult);
					// Failures reaching onFailure are reported with the generic network error
					// message.
					showNoticePop(getResources().getString(R.string.msg_notice_network_error));
				}
			});
		}
	}

	private void requestSmsCode() {
		final String phone = phoneInput.getText();
		// Uses TextUtils.isEmpty rather than isBlank, so a phone of only spaces skips this message
		// and reaches the length check.
		if (TextUtils.isEmpty(phone)) {
			showNoticePop(getString(R.string.msg_login_input_account_empty));
		} else if (phone.length() != 11) {
			showNoticePop(getString(R.string.msg_invalid_phone_number));
		} else {
			// The button is disabled before the request so repeated taps cannot send several
			// codes; it becomes clickable again in onBaseResult or when the countdown finishes.
			sendCodeButton.setClickable(false);
			AccountApi.sendSmsCode(phone, "forget", new ResultCallback2<AccountIdentifier>() {
				@Override
				public void onSuccess(@NonNull AccountIdentifier result) {
					// The countdown starts only after the server has returned an identifier.
					resetToken = result.identifier;
					countDownTimer.start();
				}

				@Override
				protected void onBaseResult(BaseResult baseResult) {
					super.onBaseResult(baseResult);
					// The onBaseResult path of the callback re-enables the button so the user can
					// try again.
					sendCodeButton.setClickable(true);
				}
			});
		}
	}

	/**
	 * All notices on this screen are shown as toasts.
	 */
	public void showNoticePop(String msg){
		ToastUtils.showToast(this,msg);
	}
}
