/*
 * Phone-number login form. It finds its inputs and links and gives each a click listener. login
 * checks the phone and then the password, and calls AccountApi.loginByPhone with a
 * FragmentLoginCallback bound to this fragment. A failed check shows a string-resource toast and
 * returns without sending anything.
 */
package com.midenia.choiassociatedpress.account.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.widget.InputTextView;
import platform.push.util.ToastUtils;

import java.util.regex.Pattern;

public class LoginFragment extends Fragment {
    InputTextView phoneInput;
    InputTextView passInput;
    ImageView emailIcon;
    TextView emailText;
    TextView forgotPassText;
    Button loginButton;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login,container,false);
        initViews(view);
        return view;
    }

    private void initViews(@NonNull View view){
        phoneInput = (InputTextView) view.findViewById(R.id.it_phone);
        passInput = (InputTextView) view.findViewById(R.id.it_pass);

        emailIcon = (ImageView) view.findViewById(R.id.iv_email);
        emailIcon.setOnClickListener(new EmailIconClickListener(this));
        emailText = (TextView) view.findViewById(R.id.tv_email);
        emailText.setOnClickListener(new EmailTextClickListener(this));
        forgotPassText = (TextView) view.findViewById(R.id.tv_forgot_pass);
        forgotPassText.setOnClickListener(new ForgotPassClickListener(this));
        loginButton = (Button) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new FragmentLoginClickListener(this));
    }

    final void login(){
        String phone = phoneInput.getText();
        // Pattern.matches needs the whole string to match, and the phone is not trimmed. Only
        // exactly 11 digits pass: "12345678901" is accepted, while 10 or 12 digits or a trailing
        // space are rejected.
        if(!Pattern.matches("\\d{11}", phone)){
            ToastUtils.show(R.string.msg_user_not_exist);
            return;
        }
        String password = passInput.getText();
        // Lengths 6 through 15 pass, and both out-of-range cases share one message.
        if(password.length() < 6 || password.length() > 15){
            ToastUtils.show(R.string.msg_pass_error);
            return;
        }
        AccountApi.loginByPhone(phone, password, new FragmentLoginCallback(this));
    }
}
