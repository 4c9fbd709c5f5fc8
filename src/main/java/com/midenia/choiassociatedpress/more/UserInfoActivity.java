/*
 * Hosts the user info screen and routes activity results back to it. On creation it first opens
 * the registration wallet page when the intent carries a register_coupon, and also opens the
 * wallet page while MainTabActivity holds a notice. Activity results go to PhotoPicker first, and
 * a picked photo's path is posted on EventBus. Other results with codes 1013 or 1018 reach the
 * callback set through setUserInfoInterface. Entry and exit use paired slide and fade animations.
 */
package com.midenia.choiassociatedpress.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.model.RegisterResult;
import com.midenia.choiassociatedpress.common.NewRegisterWalletActivity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.more.b.StringHolder;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserInfoActivity extends BaseActivity {
    private UserInfoCallback userInfoCallback;
    private Bundle extras;
    private RegisterResult registerCoupon;

    public interface UserInfoCallback {
        void onFirstAction();
        void onSecondAction();
    }

    @Override
    protected boolean isTransitionEnabled() {
        return false;
    }

    /**
     * Only one callback is held: a later call replaces the earlier one, and results that arrive
     * before any call are dropped.
     */
    public void setUserInfoInterface(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        if(extras != null){
            registerCoupon = (RegisterResult) extras.getSerializable("register_coupon");
            if(registerCoupon != null){
                // Runs before setContentView, so the wallet page is started while this screen is
                // still being built.
                openRegisterWallet(registerCoupon);
            }
        }
        setContentView(R.layout.activity_user_info);
        overridePendingTransition(R.anim.activity_tran_down_in, R.anim.activity_fade_out);
        // Read from a static field of MainTabActivity, so the wallet page opens on every creation
        // while that field stays set.
        if(MainTabActivity.walletNotice != null) ActivityNavigator.openWalletPage(this, MainTabActivity.walletNotice);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean handled = PhotoPicker.handleResult(requestCode, resultCode, data,
                new PhotoPicker.ResultListener() {
                    @Override
                    public void onPhotosSelected(List<String> photos) {
                        // Only the first path is posted, and an empty list posts nothing.
                        if (photos.size() != 0) {
                            Log.i("GGG", "onResult: " + photos.get(0));
                            EventBus.getDefault().post(new StringHolder(photos.get(0)));

                        }
                    }
                });
        // Codes reach the switch only when PhotoPicker did not take the result; each needs
        // RESULT_OK and a set callback, otherwise it is dropped.
        if (!handled) {
            switch (requestCode) {
                case 1013:
                    if (resultCode == RESULT_OK && userInfoCallback != null) {
                        userInfoCallback.onFirstAction();
                    }
                    break;
                case 1018:
                    if (resultCode == RESULT_OK && userInfoCallback != null) {
                        userInfoCallback.onSecondAction();
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_tran_down_out);
    }

    private void openRegisterWallet(RegisterResult coupon){
        Bundle wBundle = new Bundle();
        wBundle.putSerializable("register_coupon",coupon);
        ActivityNavigator.startActivityWithNetworkCheck(this, NewRegisterWalletActivity.class,wBundle);
    }
}
