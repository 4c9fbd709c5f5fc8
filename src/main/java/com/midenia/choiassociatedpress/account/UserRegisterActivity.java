/*
 * Signs a user up with a phone number, an SMS code, a password and a nickname, or, when opened for
 * a third-party login, binds a phone number to that account using only the number and the code.
 * The send-code button calls requestCaptcha, which stores the returned identifier and starts a
 * countdown that keeps the button locked. The register button calls submitRegister, which
 * validates the input and sends either a normal registration, followed by loginAfterRegister, or a
 * third-party registration, followed by registerThirdParty. Both login paths post a delayed
 * MSG_FINISH_ACTIVITY to the handler. The handler closes every activity except MainTabActivity
 * and, when the registration returned coupons, opens UserInfoActivity with them.
 */
package com.midenia.choiassociatedpress.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.event.LoginFailedEvent;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.AccountIdentifier;
import com.midenia.choiassociatedpress.account.model.RegisterResult;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.account.widget.InputTextView;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.more.UserInfoActivity;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterActivity extends BaseActivity {

    private static final String TAG = UserRegisterActivity.class.getSimpleName();

    /**
     * Read from the "ThirdLogin" extra. When true, the password and nickname fields are hidden,
     * the SMS request uses type "quickLogin", and submitRegister skips the password and nickname
     * checks.
     */
    boolean thirdPartyLogin;
    /**
     * Filled from the sendSmsCode response and sent with the code on registration. It stays "" if
     * no code request has succeeded on this screen.
     */
    String identifier = "";
    String openId;
    /**
     * Nickname passed in from the third-party login. A blank value is replaced with "" before the
     * third-party registration call.
     */
    String nickName;

    TextView passwordLine;

    TextView nicknameLine;

    InputTextView phoneInput;

    Button sendCodeButton;

    InputTextView codeInput;

    InputTextView passwordInput;

    InputTextView nicknameInput;

    TextView registerButton;

    /**
     * loginType and typeName come from the intent and are forwarded unchanged to the third-party
     * register and login calls.
     */
    String loginType;
    String typeName;
    private PopupWindow noticePopup;
    private View rootView;
    /**
     * Set by either registration success callback before login starts, so MSG_FINISH_ACTIVITY can
     * check its coupons later.
     */
    private RegisterResult registerCoupon;
    /**
     * The "" initial value is overwritten in onCreate, and getStringExtra returns null when the
     * "unionid" extra is absent.
     */
    private String unionId = "";

    /**
     * Lock on the send-code button after a code is sent: each tick shows the remaining count with
     * an "s" suffix. On finish the counter is reset and the button is made clickable again with
     * the resend label. requestCaptcha disables the button before the request, so only this
     * onFinish or a failed request unlocks it.
     */
    private TickCounter captchaCountdown = new TickCounter(1000L, 60) {
        @Override
        public void onTick(int times) {
            sendCodeButton.setText(times + "s");
        }

        @Override
        public void onFinish() {
            reset();
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(R.string.login_reset);
        }
    };

    /**
     * Returns false to BaseActivity. This screen sets its own enter and exit animations in
     * onCreate and finish instead.
     */
    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Intent intent = getIntent();
        // All extras must be read before initViews, because initViews chooses the screen mode from
        // thirdPartyLogin.
        thirdPartyLogin = intent.getBooleanExtra("ThirdLogin", false);
        openId = intent.getStringExtra("openid");
        nickName = intent.getStringExtra("nick");

        loginType = intent.getStringExtra("loginType");
        typeName = intent.getStringExtra("typeName");
        unionId = intent.getStringExtra("unionid");

        initViews();
        overridePendingTransition(R.anim.activity_tran_right_in, R.anim.activity_fade_out);
    }


    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.account_comment_top_title);
        passwordLine = (TextView) findViewById(R.id.paw_line);
        nicknameLine = (TextView) findViewById(R.id.nick_line);

        // Hides the soft keyboard before closing so it does not stay open over the previous
        // screen.
        findViewById(R.id.account_comment_top_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.hideKeyboard(UserRegisterActivity.this);
                        UserRegisterActivity.this.finish();
                    }
                });
        phoneInput = (InputTextView) findViewById(R.id.it_phone);
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps so a double tap does not send two SMS
                // requests.
                if (!CommonUtils.isFastClick()) {
                    requestCaptcha();
                }
            }
        });
        codeInput = (InputTextView) findViewById(R.id.it_code);
        passwordInput = (InputTextView) findViewById(R.id.it_pass);
        nicknameInput = (InputTextView) findViewById(R.id.it_nickname);

        registerButton = (TextView) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    submitRegister();
                }
            }
        });

        //修改InputTextView文本颜色
        phoneInput.getEtInput().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        codeInput.getEtInput().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        passwordInput.getEtInput().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        nicknameInput.getEtInput().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));

        // Bind mode shows only the phone and code fields. The password and nickname inputs and
        // their divider lines are hidden, and the button label changes to "绑定".
        if (thirdPartyLogin) {
            tvTitle.setText(R.string.third_login_bing_phone);
            passwordInput.setVisibility(View.GONE);
            nicknameInput.setVisibility(View.GONE);
            passwordLine.setVisibility(View.GONE);
            nicknameLine.setVisibility(View.GONE);
            registerButton.setText("绑定");
        } else {
            tvTitle.setText(R.string.register_navbar_title);
            registerButton.setText(R.string.register_navbar_title);
        }
        initFocusListeners();
        // The keyboard is raised for the phone field 200 ms later through the handler. onDestroy
        // removes this message if the screen closes first.
        handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 200);
    }

    private void initFocusListeners() {
        phoneInput.getEtInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateHintColor(phoneInput.getEtInput(), hasFocus);
            }
        });
        codeInput.getEtInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateHintColor(codeInput.getEtInput(), hasFocus);
            }
        });
        passwordInput.getEtInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateHintColor(passwordInput.getEtInput(), hasFocus);
            }
        });
        nicknameInput.getEtInput().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                updateHintColor(nicknameInput.getEtInput(), hasFocus);
            }
        });
    }

    /**
     * A focused field gets the darker hint colour and an unfocused field gets the normal one. Each
     * listener in initFocusListeners passes its own EditText here.
     */
    private void updateHintColor(EditText editText, boolean hasFocus) {
        if (hasFocus) {
            editText.setHintTextColor(ContextCompat.getColor(this, R.color.account_font_color_dark));
        } else {
            editText.setHintTextColor(ContextCompat.getColor(this, R.color.account_font_color));
        }

    }

    /**
     * 发送获取验证码请求
     */
    private void requestCaptcha() {

        String phone = phoneInput.getText();
        // The only phone checks are non-empty and exactly 11 characters. Digits are not checked,
        // so a 10-character entry is rejected but any 11 characters are accepted.
        if (TextUtils.isEmpty(phone)) {
            showNoticePop(getString(R.string.msg_login_input_account_empty));
            return;
        } else if (phone.length() != 11) {
            showNoticePop(getString(R.string.msg_invalid_phone_number));
            return;
        }

        // The button stays unclickable until the countdown finishes or onFailure unlocks it, which
        // blocks a second request while one is pending.
        sendCodeButton.setClickable(false);
        AccountApi.sendSmsCode(phone,
            thirdPartyLogin ? "quickLogin" : "reg",
            new ResultCallback2<AccountIdentifier>() {
                @Override
                public void onSuccess(@NonNull AccountIdentifier data) {
                    Log.d(TAG, "postSendCaptchaForRegister success data.identifier=" + data.identifier);
                    identifier = data.identifier;
                    // The countdown starts only after the identifier is stored, so a later submit
                    // sends the identifier that matches this code.
                    captchaCountdown.start();
                }

                @Override
                protected void onFailure(BaseResult result) {
                    Log.d(TAG, "postSendCaptchaForRegister  failed =");
                    super.onFailure(result);
                    // The result is marked handled after the base handling runs. The button is
                    // unlocked here because the countdown never starts on failure.
                    result.setHandled(true);
                    sendCodeButton.setClickable(true);
                    stopLoading();
                }


                @Override
                public void onStart() {
                    super.onStart();
                    showLoading();
                }

                @Override
                protected void onServerError(ResultPayload payload) {
                    super.onServerError(payload);
                    // The server's own message text is shown to the user as a toast.
                    showNoticePop(payload.message);
                }

                @Override
                protected void onNetworkError(FailureResult failure) {
                    super.onNetworkError(failure);
                    showNoticePop(getResources().getString(R.string.msg_notice_network_error));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    stopLoading();
                }
            });
    }

    private void submitRegister() {
        String ph = phoneInput.getText();
        String captcha = codeInput.getText();
        String pass = passwordInput.getText();
        // Only the nickname is trimmed. The password is checked and sent exactly as typed.
        String nick = nicknameInput.getText().trim();
        if (TextUtils.isEmpty(ph)) {
            showNoticePop(getString(R.string.msg_login_input_account_empty));
            return;
        } else if (ph.length() != 11) {
            showNoticePop(getString(R.string.msg_invalid_phone_number));
            return;
        } else if (TextUtils.isEmpty(captcha)) {
            showNoticePop(getString(R.string.msg_invalid_captcha));
            return;
        }

        // Bind mode stops after the phone and code checks. Its callback overrides only onSuccess
        // and onServerError, and login runs only on success.
        if (thirdPartyLogin) {
            if (StringUtils2.isBlank(nickName)) {
                nickName = "";
            }
            AccountApi.registerThirdParty(nickName, ph, captcha, identifier, openId, loginType, unionId,
                new ResultCallback2<RegisterResult>() {
                    @Override
                    public void onSuccess(@NonNull RegisterResult data) {

                        Log.d("AAAA", "thirdRegister success");
                        // Coupons are stored before logging in, because the delayed finish message
                        // reads them.
                        registerCoupon = data;
                        registerThirdParty();
                    }

                    @Override
                    protected void onServerError(ResultPayload payload) {
                        super.onServerError(payload);
                        Log.d("AAAA", "thirdRegister errNoFailed");
                    }
                });
            return;
        }

        // The phone and code were already checked above, so in practice this catches an empty
        // password or nickname.
        if (TextUtils.isEmpty(ph) || TextUtils.isEmpty(captcha) || TextUtils.isEmpty(pass)
            || TextUtils.isEmpty(nick)) {
            showNoticePop(getString(R.string.msg_empty));
            return;
        }

        // The accepted length is 6 to 15 inclusive: 5 or 16 characters are rejected, and 6 or 15
        // pass.
        if (pass.length() < 6 || pass.length() > 15) {
            showNoticePop(getString(R.string.msg_invalid_pass_length));
            return;
        }

        // Every character must have a code from 32 to 127. "abc 12" passes because a space is 32.
        // A tab (9) fails, and "pässwort" fails because ä is 228.
        boolean onlyLatin = true;
        for (int i = 0; i < pass.length(); i++) {
            char ch = pass.charAt(i);
            if (ch > 127 || ch < 32) {
                onlyLatin = false;
                break;
            }
        }
        if (!onlyLatin) {
            showNoticePop(getString(R.string.msg_pass_not_only_english));
            return;
        }
        // The whole trimmed nickname must be 2 to 16 characters of ASCII letters, digits,
        // underscore, or CJK ideographs from U+4E00 to U+9FA5. "张三" and "user_01" pass, while "a",
        // "a-b" and "a b" fail.
        Pattern p = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}");
        Matcher m = p.matcher(nick);
        if (!m.matches()) {
            showNoticePop(getString(R.string.msg_invalid_nickname));
            return;
        }

        // loginAfterRegister reuses the typed phone and password, so a successful registration
        // logs the user in without another step.
        AccountApi.register(ph, captcha, identifier, pass, nick, new ResultCallback2<RegisterResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(@NonNull RegisterResult data) {
                registerCoupon = data;
                loginAfterRegister();
                // The success toast appears at once, while the login request is still running.
                showNoticePop("注册成功");
            }

            @Override
            protected void onFailure(BaseResult result) {
                super.onFailure(result);
                result.setHandled(true);
                stopLoading();
            }


            @Override
            protected void onServerError(ResultPayload payload) {
                super.onServerError(payload);
                showNoticePop(payload.message);
            }

            @Override
            protected void onNetworkError(FailureResult failure) {
                super.onNetworkError(failure);
                showNoticePop(getResources().getString(R.string.msg_notice_network_error));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoading();
            }
        });
    }

    /**
     * Shows the message through ToastUtils as a toast. Every validation and error message on this
     * screen goes through here.
     */
    public void showNoticePop(final String tips) {
        ToastUtils.showToast(this, tips);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Stops the countdown and drops any pending handler messages, so a delayed finish or keyboard
     * request does not run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        captchaCountdown.stop();
        handler.removeMessages(MSG_DISMISS_POPUP);
        handler.removeMessages(MSG_SHOW_KEYBOARD);
        handler.removeMessages(MSG_FINISH_ACTIVITY);
        handler.removeMessages(MSG_SHOW_TOAST);
    }

    /**
     * Values for Message.what, handled by the switch in handler.
     */
    private static final int MSG_DISMISS_POPUP = 0;
    private static final int MSG_SHOW_KEYBOARD = 1;
    private static final int MSG_FINISH_ACTIVITY = 2;
    private static final int MSG_SHOW_TOAST = 3;


    /**
     * Adds the exit animation to every finish, including the back button and the handler's finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_tran_right_out);
    }

    /**
     * Created on the main thread as the activity is built, so its messages run on the UI thread
     * and can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH_ACTIVITY:
                    // All activities except MainTabActivity are closed first. UserInfoActivity is
                    // started only when the registration result holds at least one coupon, and it
                    // gets the whole result under "register_coupon". This screen finishes last,
                    // after that start call.
                    AppManager.finishAllExcept(MainTabActivity.class);
                    if (registerCoupon != null && registerCoupon.coupons != null && registerCoupon.coupons.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("register_coupon", registerCoupon);
                        ActivityNavigator.startActivityWithNetworkCheck(UserRegisterActivity.this, UserInfoActivity.class,
                            bundle);
                    }
                    UserRegisterActivity.this.finish();
                    break;

                case MSG_DISMISS_POPUP:
                    if (noticePopup != null) {
                        if (noticePopup.isShowing()) {
                            noticePopup.dismiss();
                        }
                    }
                    break;

                case MSG_SHOW_KEYBOARD:
                    CommonUtils.showKeyboard(UserRegisterActivity.this,
                        phoneInput.getEtInput());

                    break;

                case MSG_SHOW_TOAST:
                    // This case expects msg.obj to hold the toast text as a String.
                    String hintMsg = (String) msg.obj;
                    Toast.makeText(UserRegisterActivity.this, hintMsg,
                        Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * 登录
     */
    private void registerThirdParty() {
        // Logs in with the same third-party credentials after a successful bind. On success it
        // saves the session, reports the push token, posts IntHolder(1) and schedules the close
        // after 1000 ms. If login does not succeed, nothing is scheduled and the screen stays
        // open.
        AccountApi.loginThirdParty(loginType, typeName, openId, unionId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onSuccess(@NonNull UserInfo2 user) {
                UserSession.saveUser(user);
                AccountApi.reportPushId(CommonUtils.getPushToken(UserRegisterActivity.this));
                EventBus.getDefault().post(new IntHolder(1));
                handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 1000);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onServerError(ResultPayload payload) {
                super.onServerError(payload);
            }
        });
    }

    private void loginAfterRegister() {
        // Reads the phone and password fields again at call time rather than taking the values
        // validated in submitRegister.
        AccountApi.loginByPhone(phoneInput.getText(), passwordInput.getText(),
            new ResultCallback2<UserInfo2>() {
                @Override
                public void onSuccess(@NonNull final UserInfo2 data) {
                    UserSession.saveUser(data);
                    AccountApi.reportPushId(CommonUtils.getPushToken(UserRegisterActivity.this));
                    StockSyncUtil.refreshOptionalStocks();
                    // Posts IntHolder(1) on the default EventBus, as the third-party login path
                    // also does after saving the user.
                    EventBus.getDefault().post(new IntHolder(1));
                }

                @Override
                protected void onServerError(ResultPayload payload) {
                    // Marks the server error handled without calling super, so the base class does
                    // no handling of its own.
                    payload.setHandled(true);
                }

                @Override
                protected void onFailure(BaseResult result) {
                    super.onFailure(result);
                    // Posts LoginFailedEvent after the base failure handling, so other screens can
                    // react to the failed automatic login.
                    EventBus.getDefault().post(new LoginFailedEvent());
                }

                @Override
                protected void onNetworkError(FailureResult failure) {
                    super.onNetworkError(failure);
                }

                @Override
                public void onFinish() {
                    // The close is scheduled from onFinish rather than onSuccess, so the screen
                    // leaves 1000 ms later whether or not the automatic login worked, because the
                    // account is already registered.
                    handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 1000);
                }

            });
    }
}
