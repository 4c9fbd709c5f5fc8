/*
 * Login screen that signs a user in with a phone number plus either an SMS verification code or a
 * password, or through WeChat, QQ and, on Huawei or Xiaomi channels, the vendor account. Phone
 * input is checked locally first, then the matching AccountApi call runs. Each successful path
 * saves the user through UserSession, reports the push token, refreshes optional stocks, fetches
 * subject ids, posts three EventBus events and finishes. The passwordLoginMode flag decides how
 * the second field is used, and updateLoginViews must run after every change to it. QQ login takes
 * two callbacks that share openId, and the screen stays registered on EventBus from onCreate until
 * onDestroy.
 */
package com.midenia.choiassociatedpress.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.common.Spare;
import com.midenia.choiassociatedpress.account.logical.TickCounter;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.AccountIdentifier;
import com.midenia.choiassociatedpress.account.model.RegisterResult;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.account.widget.InputTextView;
import com.midenia.choiassociatedpress.listener.BaseUiListener;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.ChannelUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.web.WebPlaceholder;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.more.UserInfoActivity;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;
import com.midenia.choiassociatedpress.rolling.bean.PlaceholderBean;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import platform.social.ShareController;

/**
 * Serves as the click listener for every clickable view found in initView, dispatching by view id
 * in onClick.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Compared with the request code in onActivityResult, so that only matching results are handed
     * to Tencent.onActivityResultData together with qqLoginListener.
     */
    private static final int qqRequestCode = 11101;

    private InputTextView accountInput;
    private InputTextView codeInput;
    private EditText accountEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView forgetPasswordView;
    private TextView leftHintView;
    private TextView changeLoginTypeView;
    private TextView registerView;
    private TextView huaweiLoginView;

    /**
     * Starts false, so the screen opens in verification-code mode; only the tv_change_login_type
     * click flips it.
     */
    private boolean passwordLoginMode;
    /**
     * Written by qqLoginListener from the token response and read later by qqUserInfoListener;
     * while it is still null, the user-info callback does not log in.
     */
    private String openId;

    /**
     * Resend countdown for sendCodeView, started only after sendSmsCode succeeds. Each tick writes
     * the remaining count into the button, which stays unclickable from the moment the code is
     * requested until onFinish or a failed request makes it clickable again.
     */
    private TickCounter countDownTimer = new TickCounter(1000, 60) {

        @Override
        public void onTick(int second) {
            sendCodeView.setText(second + "");
        }

        @Override
        public void onFinish() {
            reset();
            // Re-enabling here pairs with setClickable(false) in sendVerificationCode; without it
            // the button would stay dead after one countdown.
            sendCodeView.setClickable(true);
            sendCodeView.setText(R.string.login_reset);
        }
    };

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        initView();
        updateLoginViews();

        // Enter animation for this screen; the overridden finish applies the matching exit
        // animation.
        overridePendingTransition(R.anim.activity_tran_right_in, R.anim.activity_fade_out);
        // Registration is what lets onEventMainThread(Spare) receive events, and it is balanced by
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Looks up every view and attaches this activity as the click listener. Both input fields get
     * focus listeners that swap the hint colour and refresh the delete icon of their
     * InputTextView, so the icon tracks focus changes.
     */
    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        accountInput = (InputTextView) findViewById(R.id.login_account);
        accountEdit = accountInput.getEtInput();
        accountEdit.setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateHintColor(accountEdit, hasFocus);
                accountInput.refreshDeleteIcon();
            }
        });

        codeInput = (InputTextView) findViewById(R.id.it_code);
        codeEdit = codeInput.getEtInput();
        codeEdit.setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateHintColor(codeEdit, hasFocus);
                codeInput.refreshDeleteIcon();
            }
        });

        sendCodeView = (TextView) findViewById(R.id.tv_send_vc);
        sendCodeView.setOnClickListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.tv_set_forget_password);
        forgetPasswordView.setOnClickListener(this);
        leftHintView = (TextView) findViewById(R.id.tv_left_hint);
        registerView = (TextView) findViewById(R.id.tv_register);
        registerView.setOnClickListener(this);
        changeLoginTypeView = (TextView) findViewById(R.id.tv_change_login_type);
        changeLoginTypeView.setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);

        View normalBody =  findViewById(R.id.normal_body);
        View huaweiBody =  findViewById(R.id.huawei_channel_body);
        // Huawei and Xiaomi channels share one body with a single vendor button and their own QQ
        // and WeChat ids. huaweiLoginView is assigned only on this branch, so it stays null on
        // other channels, where the normal body with the plain QQ and WeChat ids is shown instead.
        if (ChannelUtils.isHuaweiChannel() || ChannelUtils.isXiaomiChannel()) {
            huaweiLoginView = (TextView) findViewById(R.id.tv_huawei_login);
            huaweiLoginView.setOnClickListener(this);
            findViewById(R.id.tv_qq_login2).setOnClickListener(this);
            findViewById(R.id.tv_wechat_login2).setOnClickListener(this);

            normalBody.setVisibility(View.GONE);
            huaweiBody.setVisibility(View.VISIBLE);

            // The Xiaomi channel reuses the vendor button and only swaps the top drawable, so
            // onClick has to check the channel again to pick the right sign-in.
            Drawable loginIcon = ChannelUtils.isXiaomiChannel()? getResources().getDrawable(R.drawable.login_xiaomi)
                    : getResources().getDrawable(R.drawable.login_huawei);
            String loginText = ChannelUtils.isXiaomiChannel()? "" : "";
            huaweiLoginView.setCompoundDrawablesWithIntrinsicBounds(null, loginIcon, null, null);
            huaweiLoginView.setText(loginText);

        } else {
            findViewById(R.id.tv_wechat_login).setOnClickListener(this);
            findViewById(R.id.tv_qq_login).setOnClickListener(this);

            normalBody.setVisibility(View.VISIBLE);
            huaweiBody.setVisibility(View.GONE);
        }
    }

    /**
     * Focused fields get the dark hint colour pair and unfocused ones the regular pair;
     * getThemeColor is given both members of each pair to choose from.
     */
    private void updateHintColor(EditText editText, boolean hasFocus) {
        if (hasFocus) {
            editText.setHintTextColor(CommonUtils.getThemeColor(this,
                    R.color.account_font_color_dark, R.color.account_font_color_dark_white));
        } else {
            editText.setHintTextColor(CommonUtils.getThemeColor(this,
                    R.color.account_font_color, R.color.account_font_color_white));
        }
    }

    /**
     * Clearing the field first means text typed in one mode never carries into the other. Password
     * mode masks the input and shows the forgot-password and register links; code mode takes
     * digits only and shows the send-code button instead.
     */
    private void updateLoginViews() {
        codeEdit.setText(null);
        if (passwordLoginMode) {
            codeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            codeEdit.setHint(R.string.login_password);
            sendCodeView.setVisibility(View.INVISIBLE);
            forgetPasswordView.setVisibility(View.VISIBLE);
            leftHintView.setText(R.string.login_no_account);
            registerView.setVisibility(View.VISIBLE);
            changeLoginTypeView.setText(R.string.login_change_to_vc);
        } else {
            codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeEdit.setHint(R.string.login_vc_hint);
            sendCodeView.setVisibility(View.VISIBLE);
            forgetPasswordView.setVisibility(View.INVISIBLE);
            leftHintView.setText(R.string.login_hint);
            registerView.setVisibility(View.INVISIBLE);
            changeLoginTypeView.setText(R.string.login_change_to_password);
        }
    }

    @Override
    public void onClick(View v) {
        // The login and vendor sign-in buttons act only when CommonUtils.isFastClick returns
        // false, which keeps rapid repeat taps from starting duplicate requests.
        switch (v.getId()) {
            case R.id.iv_close:
                CommonUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.tv_send_vc:
                sendVerificationCode();
                break;
            case R.id.tv_set_forget_password: {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_title", "");
                ActivityNavigator.startActivityWithNetworkCheck(this, ForgotPassActivity.class, bundle);
                break;
            }
            case R.id.tv_register:
                ActivityNavigator.startActivity(this, UserRegisterActivity.class);
                break;
            case R.id.tv_login:
                if (!CommonUtils.isFastClick()) {
                    performLogin();
                }
                break;
            case R.id.tv_change_login_type:
                // The flag is flipped and the views are refreshed immediately, so the hint, input
                // type and links always match the mode performLogin will read.
                passwordLoginMode = !passwordLoginMode;
                updateLoginViews();
                break;
            case R.id.tv_wechat_login:
            case R.id.tv_wechat_login2:
                ShareController.getInstance().loginWeChat();
                break;
            case R.id.tv_qq_login:
            case R.id.tv_qq_login2:
                // The QQ result comes back either directly to qqLoginListener or through
                // onActivityResult, which forwards it to the same listener.
                ShareController.getInstance().loginQQ(this, "all", qqLoginListener);
                break;
            case R.id.tv_huawei_login:
                if (!CommonUtils.isFastClick()) {
                    if (ChannelUtils.isXiaomiChannel()) {
                        signInXiaomi();
                    } else {
                        signInHuawei();
                    }
                }
                break;
        }
    }

    /**
     * Signs in through the HMS agent. Success requires retCode 0 and a non-null account; its open
     * id, display name and union id then go to loginWithThirdParty with type "8". Any other code
     * except -1005 shows a toast, and -1005 returns silently.
     */
    private void signInHuawei() {
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            @Override
            public void onResult(int retCode, Object obj) {
                handleSignInResult(retCode, (SignInHuaweiId) obj);
            }

            public void handleSignInResult(int retCode, SignInHuaweiId signInHuaweiId) {
                if (retCode ==0 && signInHuaweiId != null) {
                    loginWithThirdParty(signInHuaweiId.getOpenId(), signInHuaweiId.getDisplayName(),
                            "8", "", signInHuaweiId.getUnionId());
                } else if (retCode != -1005){
                    ToastUtils.showToast(UserLoginActivity.this, "");
                }
            }
        });
    }

    /**
     * Xiaomi sign-in: code 0 passes the uid and nickname to loginWithThirdParty with type "9" and
     * no union id; every other code shows a toast.
     */
    private void signInXiaomi() {
        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    case 0:// 登陆成功
                        String uid = accountInfo.getUid();
                        String nickName = accountInfo.getNickName();
                        loginWithThirdParty(uid, nickName, "9", "", null);
                        String session = accountInfo.getSessionId();
                        break;
                    default:// 登录失败
                        ToastUtils.showToast(UserLoginActivity.this, "");
                        break;
                }
            }
        }, 2, "mi_sdk", null);
        Log.d("AAAA", "");
    }

    /**
     * Requires a non-blank phone of exactly 11 characters; a 10-character input such as 1380013800
     * is rejected with the invalid-number toast before any request. The button is disabled before
     * the request so a second send cannot start while one is pending. Success starts the
     * countdown, which keeps it disabled, and failure re-enables it at once.
     */
    private void sendVerificationCode() {
        String phone = accountInput.getText();
        if (StringUtils2.isBlank(phone)) {
            ToastUtils.showToast(this, R.string.msg_login_input_account_empty);
        } else if (phone.length() != 11) {
            ToastUtils.showToast(this, R.string.msg_invalid_phone_number);
        } else {
            sendCodeView.setClickable(false);
            AccountApi.sendSmsCode(phone, "login", new ResultCallback2<AccountIdentifier>() {
                @Override
                public void onSuccess(@NonNull AccountIdentifier data) {
                    countDownTimer.start();
                }

                @Override
                protected void onFailure(BaseResult result) {
                    sendCodeView.setClickable(true);
                }
            });
        }
    }

    /**
     * Stopping the countdown keeps its callbacks from writing into sendCodeView after the screen
     * is destroyed; unregistering ends Spare delivery.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.stop();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs the same phone checks as sendVerificationCode, then reads the second field as a
     * password or as a code depending on passwordLoginMode. A blank value in either mode is
     * rejected with its own toast, and no request is sent.
     */
    private void performLogin() {
        String phone = accountInput.getText();
        if (StringUtils2.isBlank(phone)) {
            ToastUtils.showToast(this, R.string.msg_login_input_account_empty);
        } else if (phone.length() != 11) {
            ToastUtils.showToast(this, R.string.msg_invalid_phone_number);
        } else if (passwordLoginMode) {
            String password = codeInput.getText();
            if (StringUtils2.isBlank(password)) {
                ToastUtils.showToast(this, R.string.msg_login_input_password_empty);
            } else {
                loginWithPassword(phone, password);
            }
        } else {
            String vCode = codeInput.getText();
            if (StringUtils2.isBlank(vCode)) {
                ToastUtils.showToast(this, R.string.login_vc_hint);
            } else {
                loginWithVerificationCode(phone, vCode);
            }
        }
    }

    /**
     * success is stored as the string "true" or "false" through concatenation rather than as a
     * Boolean.
     */
    private void trackLoginMethod(String type, boolean success) {
        Map<String, Object> params = new HashMap<>();
        params.put("path", type);
        params.put("success", success + "");
        AnalyticsTracker.trackEventWithParams(this, "login_method", params);
    }

    /**
     * On success, an avatar equal to the fixed default URL is cleared before saving. The user is
     * saved before the push token, stocks and subject ids are handled, and all three events are
     * posted before finish. On failure the payload is marked checked and its detail is shown.
     */
    private void loginWithPassword(String phone, String password) {
        AccountApi.loginByPhone(phone, password, new ResultCallback2<UserInfo2>() {
            @Override
            public void onSuccess(@NonNull UserInfo2 data) {
                trackLoginMethod("", true);
                if ("https://images.example/images/avatar.png".equals(data.avatar)) {
                    data.avatar = "";
                }
                UserSession.saveUserInfo(data);
                AccountApi.reportPushId(CommonUtils.getPushToken(UserLoginActivity.this));
                StockSyncUtil.refreshOptionalStocks();

                CommonUtils.fetchUserSubjectIds(UserLoginActivity.this);

                EventBus.getDefault().post(new IntHolder(1));
                EventBus.getDefault().post(new WebPlaceholder());
                EventBus.getDefault().post(new PlaceholderBean());
                finish();
            }

            @Override
            protected void onFailure(ResultPayload payload) {
                trackLoginMethod("", false);
                payload.setChecked(true);
                ToastUtils.showToast(UserLoginActivity.this, payload.detail);
            }
        });
    }

    /**
     * Same flow as loginWithPassword, except that the password parameter carries the SMS code and
     * the response's registerResult is passed to showRegisterCoupon.
     */
    private void loginWithVerificationCode(String phone, String password) {
        AccountApi.loginByCaptcha(phone, password, new ResultCallback2<UserInfo2>() {
            @Override
            public void onSuccess(@NonNull UserInfo2 data) {
                trackLoginMethod("", true);
                if ("https://images.example/images/avatar.png".equals(data.avatar)) {
                    data.avatar = "";
                }
                UserSession.saveUserInfo(data);
                AccountApi.reportPushId(CommonUtils.getPushToken(UserLoginActivity.this));
                StockSyncUtil.refreshOptionalStocks();

                CommonUtils.fetchUserSubjectIds(UserLoginActivity.this);

                EventBus.getDefault().post(new IntHolder(1));
                EventBus.getDefault().post(new WebPlaceholder());
                EventBus.getDefault().post(new PlaceholderBean());

                // Called before finish so that, when coupons exist, UserInfoActivity is started
                // while this activity is still the caller.
                showRegisterCoupon(data.registerResult);
                finish();
            }

            @Override
            protected void onFailure(ResultPayload payload) {
                trackLoginMethod("", false);
                payload.setChecked(true);
                ToastUtils.showToast(UserLoginActivity.this, payload.detail);
            }
        });
    }

    /**
     * Acts only when the result exists, its uid is non-zero and its coupon list is non-null and
     * non-empty; a zero uid or an empty list leaves navigation alone. It closes every activity
     * except MainTabActivity, then opens UserInfoActivity with the result under register_coupon
     * after a network check.
     */
    private void showRegisterCoupon(RegisterResult registerResult) {
        if (registerResult != null && registerResult.uid != 0 && registerResult.coupons != null && registerResult.coupons.size() != 0) {
            AppManager.finishAllExcept(MainTabActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("register_coupon", registerResult);
            ActivityNavigator.startActivityWithNetworkCheck(this, UserInfoActivity.class, bundle);
        }
    }

    /**
     * Proceeds only when the response has openid, access_token and expires_in. openId is stored
     * even when getTencent returns null, but in that case no user-info request is made. Token and
     * open id are set on the Tencent instance before UserInfo is built from its QQ token, so the
     * request carries them.
     */
    private IUiListener qqLoginListener = new BaseUiListener() {

        @Override
        protected void handleResult(JSONObject response) {

            if (response.has("openid") && response.has("access_token") &&
                    response.has("expires_in")) {
                openId = response.optString("openid");
                String accesstoken = response.optString("access_token");
                String expire = response.optString("expires_in");

                if (ShareController.getInstance().getTencent() != null) {
                    ShareController.getInstance().getTencent().setAccessToken(accesstoken, expire);
                    ShareController.getInstance().getTencent().setOpenId(openId);

                    UserInfo info = new UserInfo(UserLoginActivity.this, ShareController.getInstance().getTencent().getQQToken());
                    info.getUserInfo(qqUserInfoListener);
                }
            }
        }
    };

    /**
     * Second QQ step: reads the nickname from the user-info response and logs in with type "4" and
     * name "QQ" only if the earlier callback stored an openId.
     */
    private IUiListener qqUserInfoListener = new BaseUiListener() {

        @Override
        protected void handleResult(JSONObject response) {
            String nick = response.optString("nickname");
            if (openId != null) {
                loginWithThirdParty(openId, nick, "4", "QQ", null);
            }
        }
    };

    /**
     * Shared by the Huawei, Xiaomi and QQ paths. Unlike the phone logins, success also records
     * loginType through UserSession.setLoginType, and there is no avatar replacement and no coupon
     * step.
     */
    private void loginWithThirdParty(final String openId, final String nick, final String loginType,
                                     final String typeName, final String unionId) {
        AccountApi.loginThirdParty(loginType, typeName, openId, unionId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onSuccess(@NonNull UserInfo2 data) {
                UserSession.saveUserInfo(data);
                UserSession.setLoginType(loginType);
                AccountApi.reportPushId(CommonUtils.getPushToken(UserLoginActivity.this));
                StockSyncUtil.refreshOptionalStocks();

                CommonUtils.fetchUserSubjectIds(UserLoginActivity.this);

                EventBus.getDefault().post(new IntHolder(1));
                EventBus.getDefault().post(new WebPlaceholder());
                EventBus.getDefault().post(new PlaceholderBean());

                finish();
            }

            @Override
            protected void onFailure(ResultPayload payload) {
                // 15601: no account bound to this third-party login yet, continue with registration
                if (payload.code == 15601) {
                    // All five identity values are carried as extras so registration can continue
                    // with the same third-party account; finishing removes this screen from the
                    // stack.
                    Intent intent = new Intent(UserLoginActivity.this, UserRegisterActivity.class);
                    intent.putExtra("ThirdLogin", true);
                    intent.putExtra("openid", openId);
                    intent.putExtra("nick", nick);
                    intent.putExtra("loginType", loginType);
                    intent.putExtra("typeName", typeName);
                    intent.putExtra("unionid", unionId);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the QQ request code is forwarded to Tencent, while super still receives every
        // result.
        if (requestCode == qqRequestCode) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_tran_right_out);
    }

    /**
     * Static entry point that starts this screen from any Context.
     */
    public static void showActivity(Context context) {
        context.startActivity(new Intent(context, UserLoginActivity.class));
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted event of
     * the matching type; any Spare closes this screen.
     */
    public void onEventMainThread(Spare spare) {
        finish();
    }
}
