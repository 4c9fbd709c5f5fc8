/*
 * Lets the user choose one of six investment amount options and saves it as the account's
 * "investment" field. Each option row pairs a TextView with a check icon at the same index of
 * amountTexts and checkIcons. The current choice is tracked only as the label text in
 * selectedAmount, matched against the row labels. onCreate must read the intent value before the
 * views are built, then wire the row clicks and redraw every check icon. Saving sends the chosen
 * label, posts it on the EventBus under "bundle_invest_amount" and closes the screen.
 */
package com.midenia.choiassociatedpress.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.KeyValue;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ProgressHelper;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;

import platform.util.NullChecks;

public class ModifyInvestAmountActivity extends BaseActivity {
    TextView amountText0;
    TextView amountText1;
    TextView amountText2;
    TextView amountText3;
    TextView amountText4;
    TextView amountText5;
    /**
     * Row labels in row order; index i must correspond to checkIcons[i], because selection state
     * is drawn by index.
     */
    TextView[] amountTexts;
    ImageView checkIcon0;
    ImageView checkIcon1;
    ImageView checkIcon2;
    ImageView checkIcon3;
    ImageView checkIcon4;
    ImageView checkIcon5;
    ImageView[] checkIcons;
    NavbarView navBar;
    /**
     * Label text of the chosen row, compared by string equality. "保密" is the fallback when the
     * intent supplies no usable value.
     */
    String selectedAmount = "保密";
    @NonNull ProgressHelper loadingHelper = new ProgressHelper(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_invest_amount);
        // Reads the incoming value first, because initViews and refreshChecks compare it against
        // the row labels.
        readIntentAmount();
        initViews();
        setupClickListeners();
        // Draws the checked or unchecked icon on all six rows for the initial selection.
        refreshChecks();
    }

    @Override protected void onPause() {
        super.onPause();
        // Hides the progress indicator if the screen leaves the foreground while a save is in
        // flight.
        loadingHelper.hide();
    }

    private void initViews() {
        navBar = (NavbarView) findViewById(R.id.navbar);
        navBar.setLeftDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));
        navBar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                onBackPressed();
            }
        });
        navBar.setRightTitle("保存");
        navBar.setRightItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                submitAmount();
            }
        });
        navBar.getTitleText().setText("投入资本");
        navBar.getTitleText().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        if (ThemeSettings.defaultSkin) {
            navBar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top);
        }else {
            navBar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top_white);
        }

        amountText0 = (TextView)findViewById(R.id.tv_0);
        amountText1 = (TextView)findViewById(R.id.tv_1);
        amountText2 = (TextView)findViewById(R.id.tv_2);
        amountText3 = (TextView)findViewById(R.id.tv_3);
        amountText4 = (TextView)findViewById(R.id.tv_4);
        amountText5 = (TextView)findViewById(R.id.tv_5);
        amountTexts = new TextView[]{
                amountText0,
                amountText1,
                amountText2,
                amountText3,
                amountText4,
                amountText5,
        };

        checkIcon0 = (ImageView)findViewById(R.id.iv_checked0);
        checkIcon1 = (ImageView)findViewById(R.id.iv_checked1);
        checkIcon2 = (ImageView)findViewById(R.id.iv_checked2);
        checkIcon3 = (ImageView)findViewById(R.id.iv_checked3);
        checkIcon4 = (ImageView)findViewById(R.id.iv_checked4);
        checkIcon5 = (ImageView)findViewById(R.id.iv_checked5);
        checkIcons = new ImageView[]{
                checkIcon0,
                checkIcon1,
                checkIcon2,
                checkIcon3,
                checkIcon4,
                checkIcon5,
        };
        // Marks the first row whose label equals the incoming amount and stops. refreshChecks sets
        // the other icons right after.
        for (int i = 0; i < amountTexts.length; i++) {
            if (TextUtils.equals(selectedAmount, amountTexts[i].getText().toString())) {
                checkIcons[i].setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.button_choice_choice, R.drawable.button_choice_choice_white));
                break;
            }
        }

        View narBarLine = findViewById(R.id.navbar_sepearteline);
        if (!ThemeSettings.defaultSkin) {
            narBarLine.setVisibility(View.VISIBLE);
        } else {
            narBarLine.setVisibility(View.GONE);
        }

    }

    private void setupClickListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each row layout maps to the label at the same index. An id outside the six cases
                // leaves the selection unchanged.
                switch (v.getId()) {
                    case R.id.layout_0:
                        selectedAmount = amountText0.getText().toString();
                        break;
                    case R.id.layout_1:
                        selectedAmount = amountText1.getText().toString();
                        break;
                    case R.id.layout_2:
                        selectedAmount = amountText2.getText().toString();
                        break;
                    case R.id.layout_3:
                        selectedAmount = amountText3.getText().toString();
                        break;
                    case R.id.layout_4:
                        selectedAmount = amountText4.getText().toString();
                        break;
                    case R.id.layout_5:
                        selectedAmount = amountText5.getText().toString();
                        break;
                }
                // Redraws every icon so the previously checked row is cleared.
                refreshChecks();
            }
        };
        // One shared listener serves all six rows, which are told apart by the clicked view's id.
        findViewById(R.id.layout_0).setOnClickListener(listener);
        findViewById(R.id.layout_1).setOnClickListener(listener);
        findViewById(R.id.layout_2).setOnClickListener(listener);
        findViewById(R.id.layout_3).setOnClickListener(listener);
        findViewById(R.id.layout_4).setOnClickListener(listener);
        findViewById(R.id.layout_5).setOnClickListener(listener);
    }

    private void readIntentAmount() {
        Bundle bd = getIntent().getExtras();
        NullChecks.requireNonNull(bd);
        // The default applies when the key is absent or holds null, and an empty string is
        // replaced too. A value that matches no row label leaves every row unchecked.
        selectedAmount = bd.getString("bundle_invest_amount", "保密");
        if (TextUtils.isEmpty(selectedAmount)) {
            selectedAmount = "保密";
        }
    }

    /**
     * Sets the checked drawable on each row whose label equals selectedAmount and the unchecked
     * drawable on all others, each in the variant for the current theme.
     */
    private void refreshChecks() {
        for (int i = 0; i < amountTexts.length; i++) {
            if (TextUtils.equals(selectedAmount, amountTexts[i].getText().toString())) {
                checkIcons[i].setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.button_choice_choice, R.drawable.button_choice_choice_white));
            } else {
                checkIcons[i].setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.button_choice_no_choice, R.drawable.button_choice_no_choice_white));
            }
        }
    }

    private void submitAmount() {
        String uid = UserSession.getUserId();
        // Captured so the success callback posts exactly the value that was sent, even if another
        // row is tapped meanwhile.
        final String amount = selectedAmount;
        // Sends the selected label as field "investment"; onStart and onFinish bracket the request
        // with the progress indicator.
        AccountApi.modifyUserDetail(uid, "investment", amount, new ResultCallback2<CreditsInfo>() {
            @Override
            public void onStart() {
                loadingHelper.show();
            }

            @Override
            public void onFinish() {
                loadingHelper.dismiss();
            }

            @Override
            public void onSuccess(@NonNull CreditsInfo result) {
                // The points toast appears only when the server reports credits above zero for
                // this update.
                if (result.creditsNum > 0) {
                    Toast.makeText(
                            ModifyInvestAmountActivity.this,
                            "完善个人信息 +20积分",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                // Posts the saved label under "bundle_invest_amount" to KeyValue subscribers, then
                // closes the screen.
                KeyValue kv = new KeyValue("bundle_invest_amount", amount);
                EventBus.getDefault().post(kv);
                finish();
            }
        });
    }
}
