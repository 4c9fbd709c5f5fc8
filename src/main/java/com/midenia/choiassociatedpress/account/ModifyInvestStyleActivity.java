/*
 * Lets the user pick investment styles from a checklist and save them to the account. The options
 * come from a JSON file in the app's files directory, falling back to a bundled raw resource, and
 * are parsed into VerifyInfo. Each investStyles entry becomes a NumWithValue (id as num, title as
 * value) in the adapter, and the styles passed in under "bundle_invest_style" are checked. Saving
 * sends the checked items as field "invest_style"; on success it posts a KeyValue with the same
 * key over EventBus for PersonalInfoActivity and closes. The adapter is filled in
 * loadInvestStyleData before initNavbar attaches it to the ListView.
 */
package com.midenia.choiassociatedpress.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.adapter.InvestStyleAdapter;
import com.midenia.choiassociatedpress.account.common.KeyValue;
import com.midenia.choiassociatedpress.account.logical.NumWithValue;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.midenia.choiassociatedpress.common.util.ProgressHelper;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import platform.util.NullChecks;

public class ModifyInvestStyleActivity extends BaseActivity {
    /**
     * Tied to this activity: shown while the save request runs, dismissed when it finishes and
     * hidden again in onPause.
     */
    ProgressHelper loading = new ProgressHelper(this);
    ListView listView;

    NavbarView navbar;
    /**
     * Created once per activity; it holds both the option list and the checked state that
     * saveInvestStyle reads back.
     */
    InvestStyleAdapter investStyleAdapter = new InvestStyleAdapter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_invest_style);

        // Must run before initNavbar, which attaches this already-filled adapter to the ListView.
        loadInvestStyleData();
        initNavbar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the progress indicator from staying on screen while the activity is paused
        // mid-request.
        loading.hide();
    }

    private void loadInvestStyleData() {
        Bundle extras = getIntent().getExtras();
        // The screen must be started with extras; PersonalInfoActivity supplies them with the
        // current selection under "bundle_invest_style".
        NullChecks.requireNonNull(extras);

        String basePath = FileUtils2.getFilesDirPath(this);
        String path = basePath + "FiscalUnionVerifyLnitialData.json";
        String jsonData = FileUtils2.readFile(path);
        // Content of exactly two characters counts as empty, like a blank file, so the bundled
        // copy is read instead.
        if (StringUtils2.isBlank(jsonData) || jsonData.length() == 2) {
            // 读取内置文件
            jsonData = FileUtils2.readRawResource(this, R.raw.fiscal_union_verify_lnitial_data);
        }
        VerifyInfo viewInfo =  JsonUtils.parseObject(jsonData, VerifyInfo.class);

        List<NumWithValue> values = new ArrayList<>();
        // If parsing yields nothing or the style list is absent, the adapter gets an empty list
        // and the screen shows no options.
        if (viewInfo != null && viewInfo.investStyles != null) {
            for (VerifyInfo.OptionItem item : viewInfo.investStyles) {
                NumWithValue num = new NumWithValue();
                num.num = item.id;
                num.value = item.title;
                values.add(num);
            }
        }
        investStyleAdapter.setItems(values);
        // The key must match the one PersonalInfoActivity uses when it opens this screen, or
        // nothing is pre-checked.
        ArrayList<NumWithValue> selectedItems = extras.getParcelableArrayList("bundle_invest_style");
        investStyleAdapter.checkItems(selectedItems);
    }

    private void initNavbar() {
        navbar = (NavbarView) findViewById(R.id.navbar);
        if (ThemeSettings.defaultSkin) {
            navbar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top);
        } else {
            navbar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top_white);
        }

        navbar.setLeftDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));
        navbar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View key) {
                onBackPressed();
            }
        });
        navbar.setRightTitle("保存");
        navbar.setRightItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View key) {
                saveInvestStyle();
            }
        });
        navbar.getTitleText().setText("投资风格");
        navbar.getTitleText().setTextColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        listView = (ListView) findViewById(R.id.gv);
        listView.setAdapter(investStyleAdapter);

        View seperate = findViewById(R.id.navbar_sepearteline);
        // The separator under the navbar appears only with the non-default skin; the default skin
        // hides it.
        if(!ThemeSettings.defaultSkin){
            seperate.setVisibility(View.VISIBLE);
        }else{
            seperate.setVisibility(View.GONE);
        }


    }

    private void saveInvestStyle() {
        String userId = UserSession.getUserId();
        // Captured as final so the success callback posts exactly the list that was sent, even if
        // checks change during the request.
        final List<NumWithValue> selected = investStyleAdapter.getCheckedItems();

        // The checked items, combined by NumWithValue.join with "," as separator, are sent as the
        // value of field "invest_style".
        AccountApi.modifyUserDetail(userId, "invest_style", NumWithValue.join(",", selected), new ResultCallback2<CreditsInfo>() {
            @Override
            public void onStart() {
                loading.show();
            }

            @Override
            public void onFinish() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(@NonNull CreditsInfo creditsInfo) {
                // The toast appears only when the server reports credits above zero; its text is
                // fixed whatever the amount.
                if (creditsInfo.creditsNum > 0) {
                    Toast.makeText(ModifyInvestStyleActivity.this, "完善个人信息 +20积分", Toast.LENGTH_SHORT).show();
                }
                // The key must equal the "bundle_invest_style" case in
                // PersonalInfoActivity.onEventMainThread; any other key makes that handler throw a
                // RuntimeException.
                KeyValue keyValue=new KeyValue("bundle_invest_style",selected);
                EventBus.getDefault().post(keyValue);
                // Only the success path closes the screen; this callback adds no failure handling,
                // so on error the user stays here with the selection kept.
                finish();
            }
        });
    }
}
