/*
 * Registration form with an SMS code button. sendCode checks the phone, starts a 60-second
 * CodeCountdownTimer and asks AccountApi for a code. register checks phone, code, password and
 * nickname in that order, then calls AccountApi.register. Timer ticks arrive as EventBus events
 * while the fragment is resumed and drive updateCountdown, which sets the button's label and
 * whether it can be pressed.
 */
package com.midenia.choiassociatedpress.account.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.logical.CodeCountdownTimer;
import com.midenia.choiassociatedpress.account.widget.InputTextView;
import platform.push.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

public class RegisterFragment extends Fragment {
    final static int COUNTDOWN_SECONDS = 60;

    InputTextView phoneInput;
    Button sendCodeButton;
    InputTextView codeInput;
    InputTextView passInput;
    InputTextView nicknameInput;
    Button registerButton;

    /**
     * Built with COUNTDOWN_SECONDS and a 1000L interval; it is stopped only in onDestroy.
     */
    CodeCountdownTimer countdownTimer = new CodeCountdownTimer(COUNTDOWN_SECONDS, 1000L);
    /**
     * Sent as the invite code by register; it starts as an empty string.
     */
    String inviteCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        initViews(view);
        return view;
    }

    /**
     * The fragment is registered only from onResume to onPause, so ticks that fire while paused
     * are not delivered. Reading getRemaining here brings the button up to date on return.
     */
    @Override public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        updateCountdown(countdownTimer.getRemaining());
    }

    @Override public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        countdownTimer.stop();
    }

    public void onEventMainThread(CodeCountdownTimer.TickEvent tick){
        int remaining = tick.getRemaining();
        Log.i("Register", "tickCount: " + remaining);
        updateCountdown(remaining);
    }

    private void initViews(View view) {
        phoneInput = (InputTextView) view.findViewById(R.id.it_phone);
        sendCodeButton = (Button) view.findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
        codeInput = (InputTextView) view.findViewById(R.id.it_code);
        passInput = (InputTextView) view.findViewById(R.id.it_pass);
        nicknameInput = (InputTextView) view.findViewById(R.id.it_nickname);
        registerButton = (Button) view.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new RegisterClickListener(this));
    }

    /**
     * Three ranges apply. Above COUNTDOWN_SECONDS (for example 61), the button is enabled with its
     * first-send label. From 0 to 60 it shows the number itself, such as "42", and stays disabled.
     * Below 0 it is re-enabled with the resend label.
     */
    private void updateCountdown(int secondCount){
        if(secondCount > COUNTDOWN_SECONDS){
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
        }else if(secondCount >= 0){
            sendCodeButton.setText(secondCount + "");
            sendCodeButton.setEnabled(false);
        }else {
            sendCodeButton.setText("再次发送");
            sendCodeButton.setEnabled(true);
        }
    }

    final void sendCode(){
        String phone = phoneInput.getText();
        if(!Pattern.matches("\\d{11}", phone)){
            ToastUtils.show(R.string.msg_invalid_phone_number);
            return;
        }
        // The countdown starts before the request is made and regardless of its outcome, so the
        // button locks as soon as a valid phone number is submitted.
        countdownTimer.start();
        AccountApi.sendSmsCode(phone, "reg", new SendCodeCallback(this));
    }

    final void register(){
        String phone = phoneInput.getText();
        if(!Pattern.matches("\\d{11}", phone)){
            ToastUtils.show(R.string.msg_invalid_phone_number);
            return;
        }
        String captcha = codeInput.getText();
        // The code is only required to be non-empty; its format is left for the server call.
        if(TextUtils.isEmpty(captcha)){
            ToastUtils.show(R.string.msg_invalid_captcha);
            return;
        }
        String pass = passInput.getText();
        if(pass.length() < 6 || pass.length() > 15){
            ToastUtils.show(R.string.msg_invalid_pass_length);
            return;
        }
        String nickname = nicknameInput.getText().trim();
        // The trimmed nickname must be 2 to 16 characters, each an ASCII letter, digit, underscore
        // or CJK ideograph in U+4E00 to U+9FA5. "ab_1" passes, "a" is too short, and "a b" fails
        // on the space.
        Pattern pattern = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}");
        if(!pattern.matcher(nickname).matches()){
            ToastUtils.show(R.string.msg_invalid_nickname);
            return;
        }

        AccountApi.register(phone, captcha, inviteCode, pass, nickname, new RegisterCallback(this));
    }
}
