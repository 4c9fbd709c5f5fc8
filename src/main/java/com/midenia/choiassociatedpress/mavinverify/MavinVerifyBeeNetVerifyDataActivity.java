/*
 * Adds the second step of the bee-net expert verification: status, domain, price, resume and a
 * photo, onto the VerifyInfo passed in from step one. onCreate binds views and loads that model
 * from the intent before anything fills or restores the form, then sets the navbar and the
 * step-two progress. For roles 2 or 1 it shows the model directly; other roles restore a draft
 * from MavinVerifyBeeNetBasicData.json when the shared "BeeNetBasicInfo" flag is set. Pickers
 * return through onActivityResult, photos through PhotoPicker and submitVerification, and submit
 * sends the model through BeeNetApi.submitInfo after validation.
 */
package com.midenia.choiassociatedpress.mavinverify;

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
import android.widget.ProgressBar;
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
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.mavinverify.model.VerifyInfo;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import platform.util.ImageLoader;
import platform.util.SharedPrefs;
import platform.util.Logger;
import com.midenia.choiassociatedpress.photo.platform.photo.picker.PhotoPicker;

import java.util.Timer;

//完善-精英资料认证（性质：蜂网）
public class MavinVerifyBeeNetVerifyDataActivity extends BaseActivity implements View.OnClickListener {

    private NavbarView navbar;
    private Button btn_submit;
    private TextView tv_verify_status;

    private TextView tv_verify_domain;

    private LinearLayout ll_status;
    private LinearLayout ll_domain;
    private LinearLayout ll_price;

    private EditText et_verify_price;
    ImageView img_upload_photos;
    private LinearLayout ll_upload_photos;
    private TextView tv_progressber_2;
    private TextView tv_progressber_3;
    private ImageView img_progressber_1;
    private ImageView img_progressber_2;
    private ImageView img_progressber_3;

    private EditText et_verify_individual_resume;
    private ProgressBar pb_progress_bar;


    //缓存资料数据
    VerifyInfo info = new VerifyInfo();
    /**
     * Uses the same preferences name and key as step one, so the flag set by step one's submit
     * also controls draft handling here.
     */
    SharedPrefs prefs;//暂存基础信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new SharedPrefs(this, "BeeNetBasicInfo");
        setContentView(R.layout.activity_mavin_verify_bee_net_verify_data);
        bindViews();
        // 加载基本资料
        loadInfoFromIntent();
        // 标题
        setupNavbar();
        // 进度条：第一步已完成，当前为第二步
        initProgress();
        // 绑定事件
        bindClickListeners();
        // 角色为 2 或 1 时直接显示资料，否则恢复本地暂存的资料
        if (AccountManager.getUserRole() == 2 || AccountManager.getUserRole() == 1) {
            // The model from the intent already holds any server data, so it is shown as is.
            fillFormFromInfo();
        } else if (prefs.getBoolean("BeeNetBasicInfo", false)) {
            restoreDraft();
        }
    }

    //恢复已保存草稿
    private void restoreDraft() {
        // Copies only this step's fields out of the draft, so the step-one values from the intent
        // stay in place.
        VerifyInfo tmp = JsonUtils.parseObject(FileUtils2.readFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyBeeNetBasicData.json"), VerifyInfo.class);
        if (tmp != null) {
            info.domainName = tmp.domainName;
            info.statusName = tmp.statusName;
            info.statusId = tmp.statusId;
            info.price = tmp.price;
            info.resume = tmp.resume;
            info.photoUrl = tmp.photoUrl;
            fillFormFromInfo();
        }
    }

    //读取上一步传入的资料对象
    private void loadInfoFromIntent() {
        // Replaces the default model with the object step one put under "info".
        info = (VerifyInfo) getIntent().getSerializableExtra("info");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!PhotoPicker.handleResult(requestCode, resultCode, data, new VerifyPhotoCallback(MavinVerifyBeeNetVerifyDataActivity.this))) {
            switch (resultCode) {
                case 1003:
                    // Only the text is set here; readFormIntoInfo later copies it into
                    // info.domainName. The status below is written into the model at once, because
                    // readFormIntoInfo never reads it back from its view.
                    tv_verify_domain.setText(data.getExtras().getString("content"));
                    break;
                case 1007:
                    tv_verify_status.setText(data.getExtras().getString("content"));
                    info.statusId = data.getExtras().getInt("ID");
                    info.statusName = data.getExtras().getString("content");
                    break;
            }
        }
    }

    private void bindViews() {
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        tv_verify_status = (TextView) findViewById(R.id.tv_verify_status);
        ll_domain = (LinearLayout) findViewById(R.id.ll_domain);
        tv_verify_domain = (TextView) findViewById(R.id.tv_verify_domain);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        et_verify_price = (EditText) findViewById(R.id.et_verify_price);
        ll_upload_photos = (LinearLayout) findViewById(R.id.ll_upload_photos);
        et_verify_individual_resume = (EditText) findViewById(R.id.et_verify_individual_resume);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        img_upload_photos = (ImageView) findViewById(R.id.img_upload_photos);
        tv_progressber_2 = (TextView) findViewById(R.id.tv_progressber_2);
        tv_progressber_3 = (TextView) findViewById(R.id.tv_progressber_3);
        img_progressber_1 = (ImageView) findViewById(R.id.img_progressber_1);
        img_progressber_2 = (ImageView) findViewById(R.id.img_progressber_2);
        img_progressber_3 = (ImageView) findViewById(R.id.img_progressber_3);
        pb_progress_bar = (ProgressBar) findViewById(R.id.pb_progress_bar);
    }

    private void initProgress() {
        showStepOne();
    }

    /**
     * Marks step one as done and step two as current, with the bar at 50.
     */
    final void showStepOne() {
        img_progressber_1.setImageResource(R.drawable.bee_net_pb_pink_colour);
        img_progressber_2.setImageResource(R.drawable.bee_net_pb_icon);
        img_progressber_3.setImageResource(R.drawable.bee_net_pb_grey);
        tv_progressber_2.setTextColor(getResources().getColor(R.color.v1_text_black));
        pb_progress_bar.setProgress(50);
    }

    /**
     * Marks steps one and two as done and step three as current, with the bar at 100.
     */
    final void showStepTwo() {
        tv_progressber_3.setTextColor(getResources().getColor(R.color.v1_text_black));
        img_progressber_1.setImageResource(R.drawable.bee_net_pb_pink_colour);
        img_progressber_2.setImageResource(R.drawable.bee_net_pb_pink_colour);
        img_progressber_3.setImageResource(R.drawable.bee_net_pb_icon);
        pb_progress_bar.setProgress(100);
    }

    private void bindClickListeners() {
        btn_submit.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        ll_domain.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        ll_upload_photos.setOnClickListener(this);
    }

    private void setupNavbar() {
        navbar = (NavbarView) findViewById(R.id.navbar);
        navbar.setLeftDrawable(R.drawable.arrow_redbutton);
        navbar.setTitle(R.string.title_activity_mavin_verify_main);
        navbar.setLeftItemClickListerner(new NavbarLeftClickListener(this));
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_status:
                // 选择认证身份名单
                bundle.putString("type", "group");
                ActivityNavigator.startActivityForResultWithBundle(this, SingleSelectionListViewActivity.class, bundle, 1007);
                break;
            case R.id.ll_domain:
                // 选择擅长领域名单
                bundle.putString("title", "擅长领域");
                bundle.putString("content_title", "请选择您擅长领域");
                bundle.putString("content", tv_verify_domain.getText().toString());
                bundle.putString("type", "fields");
                ActivityNavigator.startActivityForResultWithBundle(this, CheckBoxGridViewActivity.class, bundle, 1003);
                break;
            case R.id.ll_price:
                // Schedules FocusEditTextTask on a new Timer after 300 ms and also requests focus
                // right away.
                focusEditTextDelayed(et_verify_price);
                et_verify_price.requestFocus();
                break;
            case R.id.ll_upload_photos:
                //选择一张图片
                PhotoPicker.startMultiple(this, 1);
                break;
            case R.id.btn_submit:
                //提交信息
                submitInfo();
                break;
        }
    }

    public void focusEditTextDelayed(final EditText editText) {
        Timer timer = new Timer();
        timer.schedule(new FocusEditTextTask(this, editText), 300);
    }

    //检验输入信息是否合格
    private boolean validateInput() {
        boolean isCommit = false;
        if (StringUtils.isEmpty(info.statusName)) {
            ToastUtils.show("认证身份不能为空");
        } else if (StringUtils.isEmpty(info.domainName)) {
            ToastUtils.show("擅长领域不能为空");
        } else {
            isCommit = true;
        }
        return isCommit;
    }

    /**
     * Only status, domain and resume count as unsaved input; price and photo do not.
     */
    final boolean hasUnsavedInput() {
        return !StringUtils.isEmpty(tv_verify_status.getText().toString())
                || !StringUtils.isEmpty(tv_verify_domain.getText().toString())
                || !StringUtils.isEmpty(et_verify_individual_resume.getText().toString());
    }

    /**
     * Turns the price text into a number. For example, "" becomes 0 and "150" becomes 150, while
     * "abc" or a value too large for an int throws, so the previous price is kept.
     */
    public void readFormIntoInfo() {
        info.domainName = tv_verify_domain.getText().toString();
        String price = et_verify_price.getText().toString();
        // 价格未填写时按 0 处理
        try {
            info.price = TextUtils.isEmpty(price) ? 0 : Integer.parseInt(price);
        } catch (NumberFormatException e) {
            // 价格无法解析时保留原值
        }
        info.resume = et_verify_individual_resume.getText().toString();
    }

    public void fillFormFromInfo() {
        tv_verify_domain.setText(info.domainName);
        tv_verify_status.setText(info.statusName);
        // A price of 0 is shown as "0", so an unfilled price shows as "0" after a restore.
        et_verify_price.setText(String.valueOf(info.price));
        et_verify_individual_resume.setText(info.resume);
        // The photo view is shown only when a URL exists; otherwise its visibility stays as the
        // layout set it.
        if (!StringUtils.isEmpty(info.photoUrl)) {
            ImageLoader.load(img_upload_photos, info.photoUrl);
            img_upload_photos.setVisibility(View.VISIBLE);
        }
    }

    private void submitInfo() {
        readFormIntoInfo();
        if (validateInput()) {
            // Nothing is sent unless both required fields pass; the reply is handled by
            // SubmitCallback2.
            BeeNetApi.submitInfo(info, new SubmitCallback2(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same flag rule as step one, but this step's draft goes to its own file.
        readFormIntoInfo();
        if (prefs.getBoolean("BeeNetBasicInfo", false)) {
            FileUtils2.writeFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyBeeNetBasicData.json", JSON.toJSONString(info));
        } else {
            FileUtils2.writeFile(FileUtils2.getFilesDirPath(this) + "MavinVerifyBeeNetBasicData.json", "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with typed data shows the dialog and consumes the key by returning false, and any
        // other key also returns false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedInput()) {
                showDiscardDialog();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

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


    final void submitVerification(@NonNull String filePath) {
        // Logs the picked path, then uploads the photo through BeeNetApi with a callback bound to
        // this activity.
        Logger.info(filePath);
        BeeNetApi.uploadPhoto(filePath, new VerifyUploadPhotoCallback(this));
    }
}
