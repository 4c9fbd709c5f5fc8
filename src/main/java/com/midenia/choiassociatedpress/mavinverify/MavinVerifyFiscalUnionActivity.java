/*
 * Shows and fills the fiscal-union verification form (real name, company, industry, status, domain
 * and a photo) and submits it. onCreate binds the views and draws the account header. It then
 * either asks the server for saved details when the stored status is 1 or 2, or refills the form
 * from a local JSON draft. Choices from the picker screens come back through onActivityResult and
 * go straight into the shared info object. Typed text is copied into info by collectForm, both
 * before validation and in onStop, which writes the draft file. The back arrow and the back key
 * both ask for confirmation while any field holds text.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.AccountManager;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.melrelix.utils.StringUtils;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.widget.dialog.ConfirmDialog;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInfo;
import platform.util.ImageLoader;
import platform.util.SharedPrefs;
import platform.util.Logger;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

public class MavinVerifyFiscalUnionActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    ImageView avatarView;
    private TextView usernameView;
    private TextView industryCategoryView;
    private EditText realNameEdit;
    private EditText companyEdit;
    private TextView companyIndustryView;
    private TextView verifyStatusView;
    private TextView domainView;
    private LinearLayout companyIndustryLayout;
    private LinearLayout verifyStatusLayout;
    private LinearLayout domainLayout;
    private LinearLayout uploadPhotosLayout;
    private Button submitButton;
    private ImageView backArrow;
    ImageView uploadPhotosImage;
    /**
     * Shared form model: written by onActivityResult and collectForm, read by fillForm,
     * validateForm, the submit call and onStop. restoreLocalInfo replaces the whole object.
     */
    FiscalUnionInfo info = new FiscalUnionInfo();
    /**
     * Set to 0 before the avatar crop picker and to 1 before the upload-area picker, so it tells
     * which picker was opened last.
     */
    int uploadTarget = 0;
    /**
     * Preference store whose boolean entry, under the same key, decides whether onStop writes the
     * draft JSON or empties the file.
     */
    SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new SharedPrefs(this, "FiscalUnionInfo");
        this.context = this;
        this.setContentView(R.layout.activity_mavin_verify_fiscal_union);
        this.bindViews();
        this.refreshUserHeader();
        // Statuses 1 and 2 load the form from the server; any other status falls back to the local
        // draft.
        if (AccountManager.getFiscalUnionVerifyStatus() == 2 || AccountManager.getFiscalUnionVerifyStatus() == 1) {
            this.loadVerifyInfo();
        } else {
            // The flag is stored as true right before it is read, so on this path the draft is
            // always restored and onStop keeps saving it.
            prefs.putBoolean("FiscalUnionInfo", true);
            if (prefs.getBoolean("FiscalUnionInfo", true)) {
                this.restoreLocalInfo();
            }
        }
    }

    private void loadVerifyInfo() {
        BeeNetApi.getFiscalUnionInfo(AccountManager.getUid(), new LoadInfoCallback(this));
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // PhotoPicker gets the first chance at every result; only when it returns false is the
        // result treated as a selection screen's reply.
        if (!PhotoPicker.handleResult(requestCode, resultCode, data, new PhotoResultCallback(this))) {
            // Branches on the result code, whose values match the request codes used in onClick:
            // 1001 is company industry, 1003 is domain, 1008 is status. Each case shows the chosen
            // text and stores its ID in info.
            switch (resultCode) {
                case 1001:
                    companyIndustryView.setText(data.getExtras().getString("content"));
                    info.companyIndustryId = data.getExtras().getString("ID");
                    break;
                case 1003:
                    domainView.setText(data.getExtras().getString("content"));
                    info.domainId = data.getExtras().getString("ID");
                    break;
                case 1008:
                    verifyStatusView.setText(data.getExtras().getString("content"));
                    // The status ID is an int, unlike the other two IDs, because validateForm
                    // reads 0 as no status chosen.
                    info.statusId = data.getExtras().getInt("ID");
                    info.status = data.getExtras().getString("content");
                    break;
                default:
                    break;
            }
        }
    }

    private void restoreLocalInfo() {
        //取出保存的本地内容并填入界面
        info = JsonUtils.parseObject(FileUtils2.readFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyFiscaUnionInfo.json"), FiscalUnionInfo.class);
        // When the draft gives no object, a new empty model takes its place so later writes to
        // info have a target. The form is only refilled when a draft was actually read.
        if (info == null) {
            info = new FiscalUnionInfo();
        } else {
            fillForm();
        }
    }

    //填写表单内容
    final void fillForm() {
        // Copies every stored field into the views. The photo preview is loaded and made visible
        // only for a non-empty photoUrl; otherwise it keeps its layout visibility.
        realNameEdit.setText(info.realName);
        companyEdit.setText(info.company);
        companyIndustryView.setText(info.companyIndustry);
        verifyStatusView.setText(info.status);
        domainView.setText(info.domain);
        if (!StringUtils.isEmpty(info.photoUrl)) {
            ImageLoader.load(uploadPhotosImage, info.photoUrl);
            uploadPhotosImage.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        // Must run before refreshUserHeader and fillForm, which write into these fields.
        avatarView = (ImageView) findViewById(R.id.head_imageview_avatar);
        usernameView = (TextView) findViewById(R.id.head_textview_username);
        industryCategoryView = (TextView) findViewById(R.id.head_textview_industry_category);
        realNameEdit = (EditText) findViewById(R.id.et_verify_real_name);
        companyEdit = (EditText) findViewById(R.id.et_verify_company);
        companyIndustryView = (TextView) findViewById(R.id.tv_verify_company_industry);
        verifyStatusView = (TextView) findViewById(R.id.tv_verify_status);
        domainView = (TextView) findViewById(R.id.tv_verify_domain);
        companyIndustryLayout = (LinearLayout) findViewById(R.id.ll_company_industry);
        verifyStatusLayout = (LinearLayout) findViewById(R.id.ll_verify_status);
        domainLayout = (LinearLayout) findViewById(R.id.ll_verify_domain);
        uploadPhotosLayout = (LinearLayout) findViewById(R.id.ll_upload_photos);
        submitButton = (Button) findViewById(R.id.btn_submit);
        backArrow = (ImageView) findViewById(R.id.btn_arrow_left);
        uploadPhotosImage = (ImageView) findViewById(R.id.img_upload_photos);
        bindClickListeners();
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        companyIndustryLayout.setOnClickListener(this);
        verifyStatusLayout.setOnClickListener(this);
        domainLayout.setOnClickListener(this);
        uploadPhotosLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
    }

    private void refreshUserHeader() {
        if (AccountManager.isLoggedIn()) {
            final String avatarUrl = AccountManager.getAvatarUrl();
            ImageLoader.load(avatarView, avatarUrl);
            this.usernameView.setText(AccountManager.getUsername());
            // Identity types 1 and 3 get a badge after the name and an industry and category line;
            // other types show only the name.
            if (AccountManager.getIdentityType() == 1 || AccountManager.getIdentityType() == 3) {
                final Drawable drawable = this.getResources().getDrawable(R.drawable.icon_identity_cailian);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                this.usernameView.setCompoundDrawables(null, null, drawable, null);
                this.industryCategoryView.setText(AccountManager.getUserInfo().industry + " " + AccountManager.getUserInfo().category);
            }
        } else {
            // Logged-out state: default avatar and a login/register prompt in place of the name.
            this.avatarView.setImageResource(R.drawable.more_top_avatar_default);
            this.usernameView.setText("登录／注册");
        }
    }

    @Override
    public void onClick(final View v) {
        // A fresh bundle per click; only the three picker cases fill it.
        final Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_upload_photos:
                uploadTarget = 1;
                // Marks the upload area as the target, then opens the multiple picker with 1 as
                // its argument.
                PhotoPicker.startMultiple(this, 1);
                break;
            case R.id.btn_submit:
                this.submitInfo();
                break;
            case R.id.ll_company_industry:
                bundle.putString("title", "公司所属行业");
                bundle.putString("content_title", "请选择您公司所属行业");
                // The current display text goes to the picker as "content", and "type" selects
                // which option set it uses ("plate" here, "fields" for domain).
                bundle.putString("content", this.companyIndustryView.getText().toString());
                bundle.putString("type", "plate");
                ActivityNavigator.startActivityForResultWithBundle(this, CheckBoxGridViewActivity.class, bundle, 1001);
                break;
            case R.id.ll_verify_status:
                bundle.putString("content", info.status);
                bundle.putInt("ID", info.statusId);
                ActivityNavigator.startActivityForResultWithBundle(this, ChoiceStatusActivity.class, bundle, 1008);
                break;
            case R.id.ll_verify_domain:
                bundle.putString("title", "擅长领域");
                bundle.putString("content_title", "请选择您擅长领域");
                bundle.putString("content", this.domainView.getText().toString());
                bundle.putString("type", "fields");
                ActivityNavigator.startActivityForResultWithBundle(this, CheckBoxGridViewActivity.class, bundle, 1003);
                break;
            case R.id.head_imageview_avatar:
                uploadTarget = 0;
                PhotoPicker.startCrop(this);
                break;
            case R.id.btn_arrow_left:
                // The back arrow follows the same rule as the back key: confirm if anything was
                // typed or chosen, otherwise close.
                if (this.hasUnsavedInput()) {
                    this.confirmDiscard();
                } else {
                    this.finish();
                }
                break;
        }
    }

    //提交信息
    private void submitInfo() {
        // validateForm reads info rather than the views, so typed text must be copied in first.
        // Without collectForm, a freshly typed name would still fail the empty check.
        collectForm();
        if (validateForm()) {
            BeeNetApi.submitFiscalUnionInfo(info, new SubmitCallback(this));
        }
    }

    //判断是否符合提交要求
    private boolean validateForm() {
        // Checks run in a fixed order and only the first missing field is shown. The photo is not
        // checked. Status is tested by its ID, so text without an ID still fails.
        if (StringUtils.isEmpty(info.realName)) {
            ToastUtils.show("真实姓名不能为空");
        } else if (StringUtils.isEmpty(info.company)) {
            ToastUtils.show("任职机构不能为空");
        } else if (StringUtils.isEmpty(info.companyIndustry)) {
            ToastUtils.show("公司所属行业能不为空");
        } else if (info.statusId == 0) {
            ToastUtils.show("认证身份不能为空");
        } else if (StringUtils.isEmpty(info.domain)) {
            ToastUtils.show("擅长领域不能为空");
        } else {
            return true;
        }
        return false;
    }


    //判断是否编辑过
    private boolean hasUnsavedInput() {
        // True if any of the five text views is non-empty; the photo is ignored. A restored draft
        // or server data therefore also triggers the confirmation.
        return !StringUtils.isEmpty(realNameEdit.getText().toString())
                || !StringUtils.isEmpty(companyEdit.getText().toString())
                || !StringUtils.isEmpty(verifyStatusView.getText().toString())
                || !StringUtils.isEmpty(domainView.getText().toString())
                || !StringUtils.isEmpty(companyIndustryView.getText().toString());
    }

    /**
     * Copies only the four typed or displayed texts; IDs and status text are set in
     * onActivityResult.
     */
    public void collectForm() {
        info.realName = this.realNameEdit.getText().toString();
        info.company = this.companyEdit.getText().toString();
        info.companyIndustry = this.companyIndustryView.getText().toString();
        info.domain = this.domainView.getText().toString();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop. With the flag true (also the default when unset), info is saved as
        // JSON to the draft path that restoreLocalInfo reads; otherwise the file is written empty.
        this.collectForm();
        if (prefs.getBoolean("FiscalUnionInfo", true)) {
            FileUtils2.writeFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyFiscaUnionInfo.json", JSON.toJSONString(info));
            return;
        }
        FileUtils2.writeFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyFiscaUnionInfo.json", "");
    }

    final void uploadPhoto(@android.support.annotation.NonNull final String filePath) {
        // Logs the path and hands it to the upload call; the result is handled by
        // UploadPhotoCallback, which holds this activity.
        Logger.log(filePath);
        BeeNetApi.uploadPhoto(filePath, new UploadPhotoCallback(this));
    }

    final void uploadCertificate(@android.support.annotation.NonNull final String certificatePath) {
        Logger.log(certificatePath);
        BeeNetApi.uploadCertificate(certificatePath, new UploadCertificateCallback(this));
    }

    //上传头像
    final void uploadAvatarFile(@android.support.annotation.NonNull final String avatarPath) {
        final String uid = AccountManager.getUid();
        // With no user ID the avatar upload is skipped silently. The local path also goes to the
        // callback along with this activity.
        if (!TextUtils.isEmpty(uid)) {
            BeeNetApi.uploadUserFile(uid, "avatar", avatarPath, new UploadAvatarCallback(this, avatarPath));
        }
    }

    //捕获返回事件按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里重写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With nothing entered, the key goes to the default handling. Otherwise the dialog is
            // shown and false is returned. Keys other than back return false without calling
            // super.
            if (!hasUnsavedInput()) {
                return super.onKeyDown(keyCode, event);
            } else {
                confirmDiscard();
            }
        }
        return false;
    }

    public void confirmDiscard() {
        // Both buttons' callbacks receive this activity and the dialog itself. Confirm is labelled
        // yes and cancel is labelled no.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("是否放弃当前页编辑");
        confirmDialog.setConfirmText("是");
        confirmDialog.setConfirmListener(new ConfirmDiscardCallback(this, confirmDialog));
        confirmDialog.setCancelText("否");
        confirmDialog.setCancelListener(new CancelDiscardCallback(this, confirmDialog));
        confirmDialog.show();
    }
}
