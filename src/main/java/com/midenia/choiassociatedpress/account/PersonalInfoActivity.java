/*
 * Shows the user's profile fields as rows and opens a separate edit screen for each one. All shown
 * values live in the UserProfile infoModel: initViews seeds nickname and gender from UserSession
 * and renders them, then loadPersonalInfo fetches the full record from AccountApi. It builds the
 * plate and investment-style option lists from the same JSON file, or its bundled fallback, that
 * ModifyInvestStyleActivity reads, and replaces infoModel with a new UserProfile. Each row click
 * passes the current value to its edit screen in a Bundle. Those screens post a KeyValue over
 * EventBus on success; onEventMainThread updates one field and redraws every row. The activity
 * subscribes in onCreate and unsubscribes in onDestroy, so it still receives these events while an
 * edit screen is on top.
 */
package com.midenia.choiassociatedpress.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.KeyValue;
import com.midenia.choiassociatedpress.account.logical.Gender;
import com.midenia.choiassociatedpress.account.logical.NumWithValue;
import com.midenia.choiassociatedpress.account.logical.UserProfile;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.account.widget.PersonalInfoView;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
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

public class PersonalInfoActivity extends BaseActivity {
    NavbarView navbar;

    PersonalInfoView nickNameView;
    PersonalInfoView sexView;
    PersonalInfoView followView;
    PersonalInfoView investStyleView;
    PersonalInfoView investAmountView;
    PersonalInfoView cityView;


    private String TAG = "PersonalInfoActivity";

    ProgressHelper loading = new ProgressHelper(this);
    @Nullable
    UserInfo2 personalInfo = null;

    @NonNull
    UserProfile infoModel = new UserProfile();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);

        initViews();
        // The fetch is asynchronous, so its callback runs after the registration below even though
        // it is started first.
        loadPersonalInfo();
        //订阅消息EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        loading.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消订阅消息
        EventBus.getDefault().unregister(this);
    }

    /**
     * With greenrobot EventBus, a method named onEventMainThread receives every posted KeyValue on
     * the main thread while this activity is registered.
     */
    public void onEventMainThread(KeyValue event) {
        Log.d("PersonalInfoActivity", "onEventMainThread ModifyUserInfoSucceedEvent event.key=" + event.key + ",value=" + event.value);
        // Every KeyValue posted anywhere while this screen is registered must use one of these
        // keys, because the default branch throws. Values are cast without checks, so each sender
        // must post the type its case expects.
        switch (event.key) {
            case "bundle_nickname":
                infoModel.nickname = (String) event.value;
                break;
            case "bundle_sex":
                infoModel.sex = (Gender) event.value;
                break;
            case "bundle_follow":
                // Raw ArrayList casts: the sender must post an ArrayList, or a ClassCastException
                // occurs here.
                infoModel.follows = (ArrayList) event.value;
                break;
            case "bundle_invest_style":
                infoModel.investStyles = (ArrayList) event.value;
                break;
            case "bundle_invest_amount":
                infoModel.investAmount = (String) event.value;
                break;
            case "bundle_city":
                infoModel.city = (String) event.value;
                break;
            default:
                throw new RuntimeException("unknown key in ModifyUserInfoSucceedEvent: " + event.key);
        }
        // Any single field change redraws all six rows from infoModel.
        refreshValues();
    }

    private void initViews() {
        navbar = (NavbarView) findViewById(R.id.navbar);
        if (ThemeSettings.defaultSkin) {
            navbar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top);
        } else {
            navbar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top_white);
        }
        navbar.getTitleText().setText("个人资料");
        navbar.getTitleText().setTextColor(CommonUtils.getThemeColor(this,R.color.skin_common_title,R.color.skin_common_title_white));
        navbar.setLeftDrawable(CommonUtils.selectByThemeInt(R.drawable.arrow_white, R.drawable.arrow_black));
        navbar.setLeftItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View key) {
                onBackPressed();
            }
        });

        nickNameView = (PersonalInfoView) findViewById(R.id.pi_nick_name);
        sexView = (PersonalInfoView) findViewById(R.id.pi_sex);
        followView = (PersonalInfoView) findViewById(R.id.pi_follow);
        investStyleView = (PersonalInfoView) findViewById(R.id.pi_invest_style);
        investAmountView = (PersonalInfoView) findViewById(R.id.pi_invest_amount);
        cityView = (PersonalInfoView) findViewById(R.id.pi_city);

        bindClickListeners();

        // Seeded from the session so the nickname and gender rows have values before the network
        // fetch returns.
        infoModel.nickname = UserSession.getNickname();  // nickname
        infoModel.sex = Gender.fromCode(UserSession.getGender()); // gender


        View seperate = findViewById(R.id.navbar_sepearteline);
        if(!ThemeSettings.defaultSkin){
            seperate.setVisibility(View.VISIBLE);
        }else{
            seperate.setVisibility(View.GONE);
        }
        // The first render uses only the session-seeded fields; the rest fill in when
        // loadPersonalInfo succeeds.
        refreshValues();
    }

    private void bindClickListeners() {
        nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read at click time, so the edit screen gets the latest value,
                // including updates already applied from events.
                String nickname = infoModel.nickname;

                Bundle bundle = new Bundle();
                bundle.putString("bundle_nickname", nickname);
                ActivityNavigator.startActivityWithBundle(PersonalInfoActivity.this, ModifyNicknameActivity.class, bundle);
            }
        });

        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gender sex = infoModel.sex;

                Bundle bundle = new Bundle();
                // Gender is passed as Serializable, while the list-valued fields below use
                // parcelable array lists.
                bundle.putSerializable("bundle_sex", sex);
                ActivityNavigator.startActivityWithBundle(PersonalInfoActivity.this, ChooseSexActivity.class, bundle);
            }
        });

        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("bundle_follow", infoModel.follows);
                ActivityNavigator.startActivityWithBundle(PersonalInfoActivity.this, ModifyAttentionIndustryActivity.class, bundle);
            }
        });

        investStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("bundle_invest_style", infoModel.investStyles);
                ActivityNavigator.startActivityWithBundle(PersonalInfoActivity.this, ModifyInvestStyleActivity.class, bundle);
            }
        });

        investAmountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_invest_amount", infoModel.investAmount);
                ActivityNavigator.startActivityWithBundle(PersonalInfoActivity.this, ModifyInvestAmountActivity.class, bundle);
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_city", infoModel.city);
                ActivityNavigator.startActivityWithBundle(PersonalInfoActivity.this, ModifyCityActivity.class, bundle);
            }
        });
    }

    private void refreshValues() {
        nickNameView.setValue(infoModel.nickname);
        // Relies on infoModel.sex being set, both from the session seed and from any UserProfile
        // built after the fetch.
        sexView.setValue(infoModel.sex.toString());
        followView.setValue(infoModel.getFollowText());
        investStyleView.setValue(infoModel.getInvestStyleText());
        investAmountView.setValue(infoModel.getInvestAmountText());
        cityView.setValue(infoModel.getCityText());
    }


    private void loadPersonalInfo() {
        // 获取用户id
        String userId = UserSession.getUserId();
        // The current user's id is passed in both id positions.
        AccountApi.getUserInformation(userId, userId, new ResultCallback2<UserInfo2>() {
            @Override
            public void onStart() {
                loading.show();
            }

            @Override
            public void onFinish() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(@NonNull UserInfo2 userInfo) {
                // Stored before the option lists are built, so it is set even when parsing the
                // option file yields nothing.
                personalInfo = userInfo;

                String basePath = FileUtils2.getFilesDirPath(MyApplication.getApp());
                String path = basePath + "FiscalUnionVerifyLnitialData.json";
                String jsonData = FileUtils2.readFile(path);
                path = FileUtils2.getFilesDirPath(MyApplication.getApp()) + "FiscalUnionVerifyLnitialData.json";
                // Same fallback as ModifyInvestStyleActivity: blank or two-character content is
                // replaced by the bundled raw resource.
                if (StringUtils2.isBlank(jsonData) || jsonData.length() == 2) {
                    // 读取内置文件
                    jsonData = FileUtils2.readRawResource(PersonalInfoActivity.this, R.raw.fiscal_union_verify_lnitial_data);
                }
                VerifyInfo viewInfo =  JsonUtils.parseObject(jsonData, VerifyInfo.class);

                List<NumWithValue> plates = new ArrayList<>();
                List<NumWithValue> investStyles = new ArrayList<>();
                // If parsing fails, or a list is missing from the file, the matching option list
                // stays empty and is still passed to UserProfile.
                if (viewInfo != null) {
                    if (viewInfo.plates != null) {
                        for (VerifyInfo.OptionItem item : viewInfo.plates) {
                            NumWithValue num = new NumWithValue();
                            num.num = item.id;
                            num.value = item.title;
                            plates.add(num);
                        }
                    }
                    if (viewInfo.investStyles != null) {
                        for (VerifyInfo.OptionItem item : viewInfo.investStyles) {
                            NumWithValue num = new NumWithValue();
                            num.num = item.id;
                            num.value = item.title;
                            investStyles.add(num);
                        }
                    }
                }

                // Replaces the whole model with one built from the response and both option lists,
                // then redraws every row.
                infoModel = new UserProfile(userInfo, plates, investStyles);
                refreshValues();
            }
        });
    }
}
