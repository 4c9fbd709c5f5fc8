/*
 * Hub screen for two kinds of expert verification whose buttons reflect the account's cached
 * statuses. It registers with EventBus in onCreate and unregisters in onDestroy, and closes itself
 * when a VerifySuccessEvent is posted. initViews sends a request for fresh user information, then
 * paints both buttons from the values AccountManager holds at that moment. Tapping an entry shows
 * a confirmation dialog unless its status is 3; the learn-more button opens another screen.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.mavinverify.event.VerifySuccessEvent;

import de.greenrobot.event.EventBus;

public class MavinVerifyMainActivity extends BaseNavbarActivity implements View.OnClickListener {
    private Button beeNetButton;
    private Button fiscalUnionButton;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_mavin_verify_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews(final Bundle savedInstanceState) {
        // The status request is sent before the buttons are found. refreshButtons at the end draws
        // from whatever status is cached right then.
        this.loadStatus();
        mNavBar.setTitle("专家认证");
        beeNetButton = (Button) this.findViewById(R.id.mavin_verify_bee_net_btn);
        fiscalUnionButton = (Button) this.findViewById(R.id.mavin_verify_cailan_btn);
        this.findViewById(R.id.btn_learn_more).setOnClickListener(this);
        beeNetButton.setOnClickListener(this);
        fiscalUnionButton.setOnClickListener(this);
        this.refreshButtons();
    }
    //按钮状态刷新
    final void refreshButtons() {
        // Status mapping for both buttons: 1 is passed and 2 invites an application, both on a
        // blue background; 3 is under review on grey. Any other value leaves the button as the
        // layout defines it.
        switch(AccountManager.getFiscalUnionVerifyStatus()) {
            case 1:
                fiscalUnionButton.setBackgroundResource(R.drawable.bg_blue_fillet_rounded);
                fiscalUnionButton.setText("认证已通过");
                break;
            case 2:
                fiscalUnionButton.setBackgroundResource(R.drawable.bg_blue_fillet_rounded);
                fiscalUnionButton.setText("申请云汇V认证");
                break;
            case 3:
                fiscalUnionButton.setBackgroundResource(R.drawable.bg_grey_fillet_rounded);
                fiscalUnionButton.setText("认证资料审核中");
                break;
        }
        switch(AccountManager.getBeeNetVerifyStatus()) {
            case 1:
                beeNetButton.setBackgroundResource(R.drawable.bg_blue_fillet_rounded);
                beeNetButton.setText("认证已通过");
                break;
            case 2:
                beeNetButton.setBackgroundResource(R.drawable.bg_blue_fillet_rounded);
                beeNetButton.setText("申请鹿鸣付费专家认证");
                break;
            case 3:
                beeNetButton.setBackgroundResource(R.drawable.bg_grey_fillet_rounded);
                beeNetButton.setText("认证资料审核中");
                break;
        }
    }
    //获取认证状态
    private void loadStatus() {
        // The current user's ID is passed as both arguments; the reply goes to
        // VerifyStatusCallback, which holds this activity.
        AccountApi.getUserInformation(AccountManager.getUid(), AccountManager.getUid(), new VerifyStatusCallback(this));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus calls onEventMainThread methods on the UI thread, so finishing here is done on that
     * thread.
     */
    public void onEventMainThread(final VerifySuccessEvent event) {
        this.finish();
    }
    @Override
    public void onClick(final View v) {
        switch(v.getId()) {
            case R.id.mavin_verify_cailan_btn:
                // Status 3 means under review, so the tap does nothing; any other status opens the
                // confirmation dialog. The same rule applies to the other button.
                if (AccountManager.getFiscalUnionVerifyStatus() != 3) {
                    this.showFiscalUnionDialog();
                    break;
                }
                break;
            case R.id.mavin_verify_bee_net_btn:
                if (AccountManager.getBeeNetVerifyStatus() != 3) {
                    this.showBeeNetDialog();
                    break;
                }
                break;
            case R.id.btn_learn_more:
                ActivityNavigator.startActivityFromContext(this, LearnMoreActivity.class);
                break;
        }
    }
    //弹出认证确认对话框
    private void showFiscalUnionDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        // Both dialogs show the same notice and differ only in their confirm callback.
        confirmDialog.setMessage("您所填全部资料仅供\n认证审核使用");
        confirmDialog.setConfirmText("确定");
        confirmDialog.setConfirmListener(new ConfirmCailanCallback(this, confirmDialog));
        confirmDialog.show();
    }
    //弹出认证确认对话框
    private void showBeeNetDialog() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("您所填全部资料仅供\n认证审核使用");
        confirmDialog.setConfirmText("确定");
        confirmDialog.setConfirmListener(new ConfirmBeeNetCallback(this, confirmDialog));
        confirmDialog.show();
    }
}
