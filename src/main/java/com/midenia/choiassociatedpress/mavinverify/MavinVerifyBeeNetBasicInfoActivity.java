/*
 * Collects the first step of the bee-net expert verification form: name, organization, department,
 * position, industry, category, working years, email and phone. On create it shows the account
 * header and the step-one progress marks. For user roles 2 or 1 it then asks the server for the
 * saved data; for other roles it restores a JSON draft from the files directory when the
 * "BeeNetBasicInfo" preference flag is set. Industry and category come back from picker screens
 * through onActivityResult, and avatar photos go through PhotoPicker, uploadAvatar and
 * updateAvatar. Submitting copies the views into the shared VerifyInfo, validates it, opens the
 * verify-data step with it and saves the draft, which onStop then rewrites on every stop.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.db.NetBasicInfoActivityEvent;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.melrelix.utils.StringUtils;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import platform.util.ImageLoader;
import platform.util.SharedPrefs;
import platform.util.Logger;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

import de.greenrobot.event.EventBus;

//完善-精英基础信息（性质：蜂网）
public class MavinVerifyBeeNetBasicInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_verify_name, et_verify_company, et_verify_branch, et_verify_position, et_verify_mail, et_verify_phone;
    private TextView et_verify_company_industry, et_verify_company_category;

    /**
     * The four working-years buttons stand for info.workingYears values 1 to 4, in that order, as
     * fillFormFromInfo maps them.
     */
    RadioButton rb_three, rb_three_five, rb_five_ten, rb_ten;

    private RadioGroup rg_working_years;
    private Button btn_next;
    private ImageView btn_arrow_left;
    Context context;

    private LinearLayout ll_verify_company_industry;
    private LinearLayout ll_verify_company_category;

    ImageView head_imageview_avatar;
    TextView head_textview_username;
    TextView head_textview_industry_category;

    /**
     * The form's model is shared by the fill, read, validate, submit and onStop methods;
     * restoreSavedInfo replaces the whole instance.
     */
    VerifyInfo info = new VerifyInfo();
    /**
     * The boolean under key "BeeNetBasicInfo" turns true after the first valid submit, and from
     * then on it enables draft restoring and saving.
     */
    SharedPrefs prefs;//暂存基础信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The verify-data step opens the same preferences name and key, so both steps share one
        // draft flag.
        prefs = new SharedPrefs(this, "BeeNetBasicInfo");
        // Registration here is paired with the unregister in onDestroy, and onEventMainThread is
        // the handler it enables.
        EventBus.getDefault().register(this);
        context = this;
        setContentView(R.layout.activity_mavin_verify_bee_net_basic_info);
        // 初始化视图
        bindViews();
        // 绑定事件
        bindListeners();
        // 显示用户信息
        showUserInfo();
        // 进度条：当前为第一步，其余两步灰色
        initProgressIndicators();
        // 角色为 2 或 1 时从服务器读取资料，否则恢复本地暂存的资料
        if (AccountManager.getUserRole() == 2 || AccountManager.getUserRole() == 1) {
            fetchBasicInfo();
        } else if (prefs.getBoolean("BeeNetBasicInfo", false)) {
            restoreSavedInfo();
        }
    }

    private void initProgressIndicators() {
        ((ImageView) findViewById(R.id.img_progressber_1)).setImageResource(R.drawable.bee_net_pb_icon);
        ((ImageView) findViewById(R.id.img_progressber_2)).setImageResource(R.drawable.bee_net_pb_grey);
        ((ImageView) findViewById(R.id.img_progressber_3)).setImageResource(R.drawable.bee_net_pb_grey);
        ((TextView) findViewById(R.id.tv_progressber_1)).setTextColor(getResources().getColor(R.color.v1_text_black));
    }

    private void fetchBasicInfo() {
        // Passes the current user id and a callback bound to this activity; any filling of the
        // form happens in that callback.
        BeeNetApi.fetchInfo(AccountManager.getUserId(), new BasicInfoCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleResult returns true when it consumed a photo result; only otherwise are the picker
        // codes checked. The switch is on resultCode, so the picker screens must return 1001 or
        // 1006 as their result code.
        if (!PhotoPicker.handleResult(requestCode, resultCode, data, new BasicInfoPhotoCallback(this))) {
            switch (resultCode) {
                case 1001:
                    et_verify_company_industry.setText(data.getExtras().getString("content"));
                    // The industry ID is kept as a string, while the category ID below is read
                    // with getInt. A missing category ID therefore gives 0, which validateInput
                    // rejects as no category chosen.
                    info.industryId = data.getExtras().getString("ID");
                    break;
                case 1006:
                    et_verify_company_category.setText(data.getExtras().getString("content"));
                    info.categoryId = data.getExtras().getInt("ID");
                    info.categoryName = data.getExtras().getString("content");
                    break;
            }
        }
    }

    private void bindViews() {
        head_imageview_avatar = (ImageView) findViewById(R.id.head_imageview_avatar);
        head_textview_username = (TextView) findViewById(R.id.head_textview_username);
        head_textview_industry_category = (TextView) findViewById(R.id.head_textview_industry_category);
        et_verify_name = (EditText) findViewById(R.id.et_verify_name);
        et_verify_company = (EditText) findViewById(R.id.et_verify_company);
        et_verify_branch = (EditText) findViewById(R.id.et_verify_branch);
        et_verify_position = (EditText) findViewById(R.id.et_verify_position);
        ll_verify_company_industry = (LinearLayout) findViewById(R.id.ll_verify_company_industry);
        et_verify_company_industry = (TextView) findViewById(R.id.et_verify_company_industry);
        ll_verify_company_category = (LinearLayout) findViewById(R.id.ll_verify_company_category);
        et_verify_company_category = (TextView) findViewById(R.id.et_verify_company_category);
        rg_working_years = (RadioGroup) findViewById(R.id.rg_working_years);
        rb_three = (RadioButton) findViewById(R.id.rb_three);
        rb_three_five = (RadioButton) findViewById(R.id.rb_three_five);
        rb_five_ten = (RadioButton) findViewById(R.id.rb_five_ten);
        rb_ten = (RadioButton) findViewById(R.id.rb_ten);
        et_verify_mail = (EditText) findViewById(R.id.et_verify_mail);
        et_verify_phone = (EditText) findViewById(R.id.et_verify_phone);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_arrow_left = (ImageView) findViewById(R.id.btn_arrow_left);
    }

    private void bindListeners() {
        btn_next.setOnClickListener(this);
        head_imageview_avatar.setOnClickListener(this);
        btn_arrow_left.setOnClickListener(this);
        ll_verify_company_category.setOnClickListener(this);
        ll_verify_company_industry.setOnClickListener(this);
        rg_working_years.setOnCheckedChangeListener(new WorkingYearsChangeListener(this));
    }

    private void showUserInfo() {
        // Email and phone are prefilled from the account, which is why hasUnsavedInput compares
        // the phone against the account phone instead of against empty.
        if (AccountManager.isLoggedIn()) {
            String avatarUrl = AccountManager.getAvatarUrl();
            ImageLoader.load(head_imageview_avatar, avatarUrl);
            head_textview_username.setText(AccountManager.getNickname());
            et_verify_mail.setText(AccountManager.getMail());
            et_verify_phone.setText(AccountManager.getPhone());
        } else {
            head_imageview_avatar.setImageResource(R.drawable.more_top_avatar_default);
            head_textview_username.setText("登录／注册");
        }
    }

    //恢复用户已保存信息
    private void restoreSavedInfo() {
        // Reads the same file that submitInfo and onStop write. When parsing yields null, a fresh
        // VerifyInfo is used so later code never sees a null model.
        info = JsonUtils.parseObject(FileUtils2.readFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyBeeNetBasicInfo.json"), VerifyInfo.class);
        if (info == null) {
            info = new VerifyInfo();
        } else {
            fillFormFromInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // A new bundle is built for each click, but only the two picker cases put anything into
        // it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            case R.id.ll_verify_company_industry:
                //公司所属行业名单
                bundle.putString("title", "公司所属行业");
                bundle.putString("content_title", "请选择您公司所属行业");
                bundle.putString("type", "plate");
                bundle.putString("content", et_verify_company_industry.getText().toString());
                // Request code 1001 comes back as the result code handled in onActivityResult; the
                // category picker below uses 1006 the same way.
                ActivityNavigator.startActivityForResultWithBundle(this, CheckBoxGridViewActivity.class, bundle, 1001);
                break;

            case R.id.ll_verify_company_category:
                //公司所属类别名单
                bundle.putString("type", "company_cat");
                ActivityNavigator.startActivityForResultWithBundle(this, SingleSelectionListViewActivity.class, bundle, 1006);
                break;

            case R.id.btn_next:
                //跳转，传输入的信息
                submitInfo();
                break;

            case R.id.head_imageview_avatar:
                //选择头像照片方法
                PhotoPicker.startSingle(this);
                break;

            case R.id.btn_arrow_left:
                // Mirrors the hardware back handling in onKeyDown, so both exits ask before
                // dropping typed data.
                if (hasUnsavedInput()) {
                    showDiscardDialog();
                } else {
                    finish();
                }
                break;

        }
    }


    /**
     * Checks the fields in a fixed order and shows a toast only for the first failing one,
     * returning true only when every check passes. It reads info, not the views, so
     * readFormIntoInfo must run first. Working years is not checked.
     */
    private boolean validateInput() {
        boolean isCommit = false;
        if (StringUtils.isEmpty(info.realName)) {
            ToastUtils.show("真实姓名不能为空");
        } else if (StringUtils.isEmpty(info.organization)) {
            ToastUtils.show("任职机构不能为空");
        } else if (StringUtils.isEmpty(String.valueOf(info.department))) {
            ToastUtils.show("所属部门不能为空");
        } else if (StringUtils.isEmpty(String.valueOf(info.position))) {
            ToastUtils.show("职务、头衔不为空");
        } else if (StringUtils.isEmpty(info.industryName)) {
            ToastUtils.show("公司所属行业不能为空");
        } else if (info.categoryId == 0) {
            ToastUtils.show("公司所属类别不能为空");
        } else if (StringUtils.isEmpty(info.phone)) {
            ToastUtils.show("手机号不能为空");
        } else if (StringUtils.isEmpty(info.email)) {
            ToastUtils.show("邮箱不能为空");
        } else {
            isCommit = true;
        }
        return isCommit;
    }

    /**
     * Returns true when any text field is non-empty. The phone counts only when it differs from
     * the account phone that showUserInfo put there.
     */
    private boolean hasUnsavedInput() {
        return !StringUtils.isEmpty(et_verify_name.getText().toString())
                || !StringUtils.isEmpty(et_verify_company.getText().toString())
                || !StringUtils.isEmpty(et_verify_branch.getText().toString())
                || !StringUtils.isEmpty(et_verify_position.getText().toString())
                || !StringUtils.isEmpty(et_verify_company_industry.getText().toString())
                || !StringUtils.isEmpty(et_verify_company_category.getText().toString())
                || !StringUtils.isEmpty(et_verify_mail.getText().toString())
                || !et_verify_phone.getText().toString().equals(AccountManager.getPhone());
    }

    /**
     * Copies the model into the views. A workingYears value outside 1 to 4, such as the default 0,
     * leaves the radio group as it is.
     */
    public void fillFormFromInfo() {
        et_verify_name.setText(info.realName);
        et_verify_company.setText(info.organization);
        et_verify_branch.setText(info.department);
        et_verify_position.setText(info.position);
        et_verify_company_industry.setText(info.industryName);
        et_verify_company_category.setText(info.categoryName);
        et_verify_company.setText(info.organization);
        et_verify_mail.setText(info.email);
        et_verify_phone.setText(info.phone);
        switch (info.workingYears) {
            case 1:
                rg_working_years.check(rb_three.getId());
                break;
            case 2:
                rg_working_years.check(rb_three_five.getId());
                break;
            case 3:
                rg_working_years.check(rb_five_ten.getId());
                break;
            case 4:
                rg_working_years.check(rb_ten.getId());
                break;
        }
    }

    /**
     * The reverse of fillFormFromInfo for the text fields only. workingYears and the category ID
     * and name are not read here; the category values are set in onActivityResult.
     */
    public void readFormIntoInfo() {
        info.realName = et_verify_name.getText().toString();
        info.organization = et_verify_company.getText().toString();
        info.department = et_verify_branch.getText().toString();
        info.position = et_verify_position.getText().toString();
        info.industryName = et_verify_company_industry.getText().toString();
        info.organization = et_verify_company.getText().toString();
        info.email = et_verify_mail.getText().toString();
        info.phone = et_verify_phone.getText().toString();
    }

    private void submitInfo() {
        // Validation reads only the model, so the views must be copied into it first.
        readFormIntoInfo();
        if (validateInput()) {
            // 进入资料认证
            Bundle bundle = new Bundle();
            // The next step reads this model back from the "info" extra.
            bundle.putSerializable("info", info);
            ActivityNavigator.startActivityWithBundle(MavinVerifyBeeNetBasicInfoActivity.this, MavinVerifyBeeNetVerifyDataActivity.class, bundle);
            // 存一下
            FileUtils2.writeFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyBeeNetBasicInfo.json", JSON.toJSONString(info));
            prefs.putBoolean("BeeNetBasicInfo", true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Refreshes the model from the views before saving. If the flag is set, the current form
        // is written; if not, the file is emptied so nothing is restored before a first valid
        // submit.
        readFormIntoInfo();
        if (prefs.getBoolean("BeeNetBasicInfo", false)) {
            FileUtils2.writeFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyBeeNetBasicInfo.json", JSON.toJSONString(info));
        } else {
            FileUtils2.writeFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyBeeNetBasicInfo.json", "");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen whenever a NetBasicInfoActivityEvent is posted; EventBus calls this
     * method on the main thread.
     */
    public void onEventMainThread(NetBasicInfoActivityEvent event) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with typed data shows the dialog and consumes the key by returning false. Back
        // without data goes to the default handling, and any other key also returns false without
        // reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedInput()) {
                showDiscardDialog();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    /**
     * Confirming dismisses the dialog and finishes the activity; cancelling only dismisses it and
     * keeps the form.
     */
    public void showDiscardDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("是否放弃当前页编辑");
        dialog.setConfirmText("是");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelText("否");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //头像上传
    final void uploadAvatar(@NonNull String filePath) {
        // Logs the picked file path, then uploads it through AccountApi with a callback bound to
        // this activity.
        Logger.info(filePath);
        AccountApi.uploadAvatar(filePath, new AvatarUploadCallback(this));
    }

    //更新用户资料中的头像
    final void updateAvatar(@NonNull String key) {
        String userId = AccountManager.getUserId();
        // Without a user id there is no account to update, so the avatar change is skipped.
        if (!TextUtils.isEmpty(userId)) {
            AccountApi.modifyUserDetail(userId, "avatar", key, new AvatarUpdateCallback(this, key));
        }
    }

}
