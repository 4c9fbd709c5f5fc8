/*
 * Edits the user's nickname. The current name arrives in the intent under "bundle_nickname", is
 * kept in the nickname field and written into the input on create and on every resume. A
 * TextWatcher compares the text before and after each edit and colors the save button accordingly.
 * Saving checks the text against a pattern of 2 to 16 letters, digits, underscores or CJK
 * ideographs, then sends it as field "uname". On success it updates UserSession, posts a KeyValue
 * for PersonalInfoActivity and closes.
 */
package com.midenia.choiassociatedpress.account;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.common.KeyValue;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.CreditsInfo;
import com.midenia.choiassociatedpress.account.widget.InputTextView;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ProgressHelper;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.util.NullChecks;

public class ModifyNicknameActivity extends BaseActivity {
    @NonNull
    ProgressHelper loading = new ProgressHelper(this);
    @NonNull
    String nickname = "";
    /**
     * Snapshot of the input text just before the latest edit, set in beforeTextChanged and read in
     * afterTextChanged.
     */
    private String oldNickname;

    NavbarView navbar;
    InputTextView inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);

        // initViews assigns inputView and loadNickname fills nickname; both must run before
        // showNickname, which uses them.
        initViews();
        loadNickname();
        showNickname();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the text is set twice; on
        // later resumes any typed text is replaced by nickname.
        showNickname();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loading.hide();
    }

    private void initViews() {
        navbar = (NavbarView) findViewById(R.id.navbar);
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
                saveNickname();
            }
        });
        navbar.getTitleText().setText("修改昵称");
        navbar.getTitleText().setTextColor(CommonUtils.getThemeColor(this,R.color.skin_common_title,R.color.skin_common_title_white));
        if(ThemeSettings.defaultSkin){
            navbar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top);
        }else{
            navbar.getParentRelativeLayout().setBackgroundResource(R.color.skin_personal_common_top_white);
        }
        inputView = (InputTextView) findViewById(R.id.it_nickname);
        inputView.getEtInput().setTextColor(CommonUtils.getThemeColor(this,R.color.skin_common_title,R.color.skin_common_title_white));
        inputView.getIvDel().setImageResource(CommonUtils.selectByThemeInt(R.drawable.ic_del_black,R.drawable.ic_del_black_white));
        inputView.getEtInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Taken before each change so afterTextChanged can compare the text from just
                // before this one edit with the text after it.
                oldNickname = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("ModifyNicknameActivity", "itNickname afterTextChanged s=" + s.toString() + ",oldInputText=" + oldNickname);
                // The comparison covers only the last edit, not the original name. Typing "ab" to
                // "abc" gives old "ab", new "abc", so the save button turns orange; deleting the
                // last character leaves new text empty, so it goes back to the title color.
                if (isNicknameChanged(oldNickname, s.toString())) {
                    navbar.getRightButton().setTextColor(CommonUtils.getThemeColor(ModifyNicknameActivity.this, R.color.skin_common_orange, R.color.skin_common_orange_white));
                } else {
                    navbar.getRightButton().setTextColor(CommonUtils.getThemeColor(ModifyNicknameActivity.this, R.color.skin_common_title, R.color.skin_common_title_white));
                }
            }
        });
        View seperate = findViewById(R.id.navbar_sepearteline);
        if(!ThemeSettings.defaultSkin){
            seperate.setVisibility(View.VISIBLE);
        }else{
            seperate.setVisibility(View.GONE);
        }
    }

    private boolean isNicknameChanged(String oldNickname,String newNickname) {

        // Both strings must be non-empty and differ; when showNickname fills an empty input, old
        // is "" and the result is false.
        return !TextUtils.isEmpty(oldNickname) && !TextUtils.isEmpty(newNickname) && !newNickname.equals(oldNickname);
    }

    private void loadNickname() {
        // Requires the launching intent to carry "bundle_nickname", as PersonalInfoActivity's
        // nickname row does.
        String str = getIntent().getExtras().getString("bundle_nickname");
        NullChecks.requireNonNull(str);
        nickname = str;
    }

    private void showNickname() {
        inputView.setText(nickname);
    }

    private void saveNickname() {
        String userId = UserSession.getUserId();
        // Read once and kept final so the success callback stores and posts the same text that was
        // sent.
        final String newNickname = inputView.getText();

        // 校验昵称：2-16位的中文，字母数字下划线
        Pattern pattern = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5]{2,16}");
        // matches() needs the whole string to fit the pattern: "ab" passes, "a" is too short, "a
        // b" fails on the space and 17 characters are too long.
        Matcher matcher = pattern.matcher(newNickname);
        boolean isValidNickname = matcher.matches();
        if (!isValidNickname) {
            // An invalid name shows a message and returns before any request is made, so the
            // screen stays open.
            ToastUtils.show(R.string.msg_invalid_nickname);
            return;
        }

        AccountApi.modifyUserDetail(userId, "uname", newNickname, new ResultCallback2<CreditsInfo>() {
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
                // The credits toast appears only when the server reports credits above zero.
                if (creditsInfo.creditsNum > 0) {
                    Toast.makeText(ModifyNicknameActivity.this, "完善个人信息 +20积分", Toast.LENGTH_SHORT).show();
                }
                // 更新session中保存的用户昵称
                UserSession.setNickname(newNickname);
                // The key must match the "bundle_nickname" case in
                // PersonalInfoActivity.onEventMainThread, which throws for unknown keys.
                KeyValue keyValue=new KeyValue("bundle_nickname",newNickname);
                EventBus.getDefault().post(keyValue);
                // Only a successful save closes the screen; this callback adds no failure
                // handling.
                finish();
            }
        });
    }
}
