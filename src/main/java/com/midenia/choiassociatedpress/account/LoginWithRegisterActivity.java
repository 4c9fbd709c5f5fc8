/*
 * Hosts the login and register fragments in one container and flips between them with two tab
 * buttons. currentIndex holds the chosen tab (0 login, 1 register), and refreshUi restyles the
 * buttons and shows the matching fragment from it. refreshUi runs on every resume and after each
 * EventBus event that resets the tab. The activity stays registered on the default EventBus from
 * onCreate until onDestroy, so a CloseLoginEvent finishes it whenever it is posted in that span.
 */
package com.midenia.choiassociatedpress.account;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.event.CloseLoginEvent;
import com.midenia.choiassociatedpress.account.event.ResetLoginTabEvent;
import com.midenia.choiassociatedpress.account.event.ShowLoginEvent;
import com.midenia.choiassociatedpress.account.fragment.LoginFragment;
import com.midenia.choiassociatedpress.account.fragment.RegisterFragment;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;

public class LoginWithRegisterActivity extends BaseActivity{

    NavbarView navbar;
    Button loginSwitchButton;
    Button registerSwitchButton;

    /**
     * Replaced in onCreate by any fragment restored under the same tag, so these fields always
     * point at the fragments actually in the container.
     */
    @NonNull LoginFragment loginFragment = new LoginFragment();
    @NonNull RegisterFragment registerFragment = new RegisterFragment();
    int currentIndex = 0; // 0: login 1: register

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_register);
        // After recreation the framework has already re-attached the fragments under their tags.
        // Reusing them keeps switchFragment from adding a second, fresh pair beside the restored
        // ones.
        if(savedInstanceState != null){
            LoginFragment restoredLogin = (LoginFragment) getFragmentManager().findFragmentByTag("login");
            if(restoredLogin != null){
                loginFragment = restoredLogin;
            }
            RegisterFragment restoredRegister = (RegisterFragment) getFragmentManager().findFragmentByTag("register");
            if(restoredRegister != null){
                registerFragment = restoredRegister;
            }
        }
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override protected void onResume() {
        super.onResume();
        refreshUi();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ShowLoginEvent and ResetLoginTabEvent both return to the login tab. The parameter is only
     * used to pick the handler.
     */
    public void onEventMainThread(ShowLoginEvent junk){
        currentIndex = 0;
        refreshUi();
    }

    public void onEventMainThread(CloseLoginEvent junk){
        finish();
    }

    public void onEventMainThread(ResetLoginTabEvent junk){
        currentIndex = 0;
        refreshUi();
    }

    private void initViews(){
        navbar = (NavbarView) findViewById(R.id.navbar);
        navbar.setLeftDrawable(R.drawable.arrow_redbutton);
        navbar.setLeftItemClickListerner(new RegisterBackListener(this));
        navbar.setTitle("财联社");

        loginSwitchButton = (Button) findViewById(R.id.btn_switch_login);
        loginSwitchButton.setOnClickListener(new LoginTabClickListener(this));
        registerSwitchButton = (Button) findViewById(R.id.btn_switch_register);
        registerSwitchButton.setOnClickListener(new RegisterTabClickListener(this));
    }

    final void refreshUi(){
        updateTabStyle();
        switchFragment();
    }

    /**
     * Any currentIndex other than 0 or 1 throws, and switchFragment keeps the same rule. Both
     * buttons are restyled each time, so the blue background sits only on the active side.
     */
    private void updateTabStyle(){
        if(currentIndex == 0){
            loginSwitchButton.setBackgroundResource(R.drawable.shape_blue_bg_for_left);
            loginSwitchButton.setTextColor(getResources().getColor(R.color.white));
            registerSwitchButton.setBackgroundResource(R.drawable.shape_white_bg_for_right);
            registerSwitchButton.setTextColor(getResources().getColor(R.color.v1_text_black));
        }else if(currentIndex == 1){
            loginSwitchButton.setBackgroundResource(R.drawable.shape_white_bg_for_left);
            loginSwitchButton.setTextColor(getResources().getColor(R.color.v1_text_black));
            registerSwitchButton.setBackgroundResource(R.drawable.shape_blue_bg_for_right);
            registerSwitchButton.setTextColor(getResources().getColor(R.color.white));
        }else {
            throw new RuntimeException("index unexpected " + currentIndex);
        }
    }

    private void switchFragment(){
        // On the first call neither fragment is added, so both go into the transaction before the
        // hide and show. Later calls only change visibility, so whatever was typed in one tab
        // survives switching to the other.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(!loginFragment.isAdded()){
            transaction.add(R.id.fl_container, loginFragment, "login");
        }
        if(!registerFragment.isAdded()){
            transaction.add(R.id.fl_container, registerFragment, "register");
        }
        if(currentIndex == 0){
            transaction.hide(registerFragment);
            transaction.show(loginFragment);
        }else if(currentIndex == 1){
            transaction.hide(loginFragment);
            transaction.show(registerFragment);
        }else {
            throw new RuntimeException("index unexpected " + currentIndex);
        }
        // commit schedules the transaction, so the framework applies it asynchronously rather than
        // before this method returns.
        transaction.commit();
    }
}
