/*
 * Lets the user pick the boards they follow from a checkbox list inherited from
 * CheckBoxListViewActivity, and saves the choice to the account. The items chosen earlier arrive
 * in the intent under "bundle_follow" and are read before the base class is created. loadExtras
 * then fills the inherited list fields from them. Pressing the right navbar item gathers the
 * checked options, and bindViews sends them as field "attention_industry" through
 * AccountApi.modifyUserDetail. On success the saved list is posted on the EventBus under the same
 * key and the screen closes.
 */
package com.midenia.choiassociatedpress.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.KeyValue;
import com.midenia.choiassociatedpress.account.logical.NumWithValue;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ProgressHelper;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.mavinverify.CheckBoxListViewActivity;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import platform.util.NullChecks;

public class ModifyAttentionIndustryActivity extends CheckBoxListViewActivity {
    /**
     * Items chosen before this screen opened. The intent list replaces it in markSelected, and the
     * checked options replace it after a non-empty save.
     */
    @NonNull
    ArrayList<NumWithValue> selectedItems = new ArrayList<>();
    @NonNull
    ProgressHelper loadingHelper = new ProgressHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so selectedItems is already filled before any base-class
        // setup runs.
        markSelected();
        super.onCreate(savedInstanceState);
    }

    private void markSelected() {
        // The list under "bundle_follow" becomes the current selection. getExtras() is
        // dereferenced directly, so the activity must be started with extras.
        ArrayList<NumWithValue> items = getIntent().getExtras().getParcelableArrayList("bundle_follow");
        NullChecks.requireNonNull(items);
        selectedItems = items;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress indicator still showing when the screen leaves the foreground.
        loadingHelper.hide();
    }

    @Override protected void loadExtras() {
        type = "plate";
        title = "关注板块";
        contentTitle = "请选择您关注的版块";
        // Joins the items' toString forms with commas. For example, two items printing as x and y
        // give "x,y", and an empty list gives an empty string.
        selectedContent = TextUtils.join(",", selectedItems);
    }

    @Override
    protected void setupNavbar() {
        baseRootLayout.setBackgroundResource(CommonUtils.selectByThemeInt(R.drawable.user_second_bg, R.drawable.user_second_bg_white));
        mNavBar = (NavbarView) findViewById(R.id.navbar);

        mNavBar.setLeftDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));
        mNavBar.setRightTitle("保存");
        mNavBar.getTitleText().setText(title);
        mNavBar.getTitleText().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        if (ThemeSettings.defaultSkin) {
            mNavBar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top);
        } else {
            mNavBar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top_white);
        }

        mNavBar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                onBackPressed();
            }
        });
        mNavBar.setRightItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                // Builds the new selection from the inherited option list: each checked option
                // becomes a NumWithValue with its id as num and its title as value.
                ArrayList<NumWithValue> selected = new ArrayList<>();
                if (items != null) {
                    for (VerifyInfo.OptionItem item : items) {
                        if (item.checked) {
                            NumWithValue kv = new NumWithValue();
                            kv.num = item.id;
                            kv.value = item.title;
                            selected.add(kv);
                        }
                    }
                }
                // With nothing checked, a toast asks for at least one item, selectedItems keeps
                // its old value and no request is sent.
                if (selected.size() == 0) {
                    ToastUtils.show("请至少选择一项");
                } else {
                    selectedItems = selected;
                    // Sends the new selection to the server; the screen stays open until that
                    // request succeeds.
                    bindViews();
                }
            }
        });


        if (!ThemeSettings.defaultSkin) {
            narBarLine.setVisibility(View.VISIBLE);
        } else {
            narBarLine.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        // Captured in a final local so the callbacks post exactly the list that was submitted,
        // even if selectedItems is reassigned meanwhile.
        final ArrayList<NumWithValue> selected = selectedItems;
        // Saves the selection as field "attention_industry", serialized by NumWithValue.join with
        // commas. onStart and onFinish bracket the request with the progress indicator.
        AccountApi.modifyUserDetail(
                UserSession.getUserId(),
                "attention_industry",
                NumWithValue.join(",", selected),
                new ResultCallback2<CreditsInfo>() {
            @Override
            public void onStart() {
                loadingHelper.show();
            }

            @Override
            public void onFinish() {
                loadingHelper.dismiss();
            }

            @Override public void onSuccess(@NonNull CreditsInfo result) {
                // The points toast appears only when the server reports credits greater than zero
                // for this update.
                if (result.creditsNum > 0) {
                    Toast.makeText(
                            ModifyAttentionIndustryActivity.this,
                            "完善个人信息 +20积分",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                // Publishes the saved list under "bundle_follow" to KeyValue subscribers, then
                // closes the screen.
                KeyValue kv = new KeyValue("bundle_follow", selected);
                EventBus.getDefault().post(kv);
                finish();
            }
        });
    }
}
