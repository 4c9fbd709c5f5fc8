/*
 * Signs in with an email and password. onCreate inflates the layout and wires the navbar back
 * action and the login button. login then checks the fields in order and passes them to
 * AccountApi.loginByEmail with a LoginCallback bound to this activity. Each failed check shows a
 * toast and returns, so the request goes out only when every check passes.
 */
package com.midenia.choiassociatedpress.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.widget.InputTextView;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

public class LoginByEmailActivity extends BaseActivity {

    NavbarView navbar;
    InputTextView emailInput;
    InputTextView passInput;
    Button loginButton;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_email);
        initViews();
    }

    private void initViews(){
        navbar = (NavbarView) findViewById(R.id.navbar);
        navbar.setLeftDrawable(R.drawable.arrow_redbutton);
        navbar.setLeftItemClickListerner(new BackClickListener(this));
        navbar.setTitle("邮箱登录");

        emailInput = (InputTextView) findViewById(R.id.it_email);
        passInput = (InputTextView) findViewById(R.id.it_pass);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new LoginClickListener(this));
    }

    final void login(){
        // The email is trimmed, so "  a@b " is checked as "a@b". The password below is not
        // trimmed, and its spaces count toward its length.
        String email = emailInput.getText().trim();
        if(TextUtils.isEmpty(email)){
            ToastUtils.show("用户不存在");
            return;
        }
        // An email is only required to contain "@"; any other shape passes this check.
        if(!email.contains("@")){
            ToastUtils.show("用户不存在");
            return;
        }
        String password = passInput.getText();
        if(TextUtils.isEmpty(password)){
            ToastUtils.show("密码不能为空");
            return;
        }
        // Accepted lengths run from 6 to 15 inclusive. A 5-character password stops here, 15
        // passes, and 16 stops at the next check.
        if(password.length() < 6){
            ToastUtils.show("密码不能少于6位");
            return;
        }
        if(password.length() > 15){
            ToastUtils.show("密码不能少于6位");
            return;
        }


        AccountApi.loginByEmail(email, password, new LoginCallback(this));
    }
}
