/*
 * Shows one operation ad, passed in as a serialized AdResponse.AdItem under the "params" extra.
 * onCreate reads the item, stores its url and the current time, reports the open, draws the image
 * and tag, then reports the show with monitorUrl. Tapping the image reports a click and, unless it
 * is a rapid repeat, opens the url and closes the page. finish removes the page from AppManager
 * unless a GoOfflineDialog is on top.
 */
package com.midenia.choiassociatedpress.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.GoOfflineDialog;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.PreferenceHelper;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.main.bean.AdResponse;

public class OperateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The ad item from the launching intent; it stays null when the intent has no extras.
     */
    private AdResponse.AdItem params;
    /**
     * 占位图的资源id
     */
    private int placeholderRes;

    /**
     * Built once in initImageOptions and used only on the GIF load path.
     */
    private RequestOptions requestOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before super.onCreate and setContentView add content
        // to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate);
        // initValue runs first because the record, reporting and view steps all read params; the
        // id and type are turned into strings by concatenation.
        initValue();
        saveOperationRecord();
        initImageOptions();
        AdClickReporter.reportOpen(params.id + "", params.type + "");
        initViews();
        AdShowReporter.report(params.id + "", params.monitorUrl);
    }

    /**
     * 保存运营广告访问记录
     */
    private void saveOperationRecord() {
        // Only an item with a url is recorded, and each visit overwrites the previous
        // operation_url and operation_time.
        if (params != null && params.url != null) {
            PreferenceHelper.getInstance().setString("operation_url", params.url);
            PreferenceHelper.getInstance().setLong("operation_time", System.currentTimeMillis());
        }
    }

    private void initValue() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            params = (AdResponse.AdItem) b.getSerializable("params");
        }
    }

    private void initImageOptions() {
        // The placeholder follows the current theme and is shared by both image paths below.
        placeholderRes = CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white);
        requestOptions = new RequestOptions().centerCrop().placeholder(placeholderRes).diskCacheStrategy
                (DiskCacheStrategy.AUTOMATIC);
    }

    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
        TextView tv_ad = (TextView) findViewById(R.id.tv_ad);
        String thumb = params.logo;

        // A GIF logo loads through asGif with center crop and automatic disk caching; any other
        // logo goes through GlideHelper with a cross-fade and the same placeholder.
        if (StringUtils2.isGif(thumb)) {
            Glide.with(this).asGif().load(thumb).apply(requestOptions).into(iv_image);
        } else {
            GlideHelper.requestManagerOf(this)
                    .load(thumb)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(placeholderRes)
                    .into(iv_image);
        }
        iv_back.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        // An empty or null adTag hides the label instead of showing blank text.
        if (TextUtils.isEmpty(params.adTag)) {
            tv_ad.setVisibility(View.GONE);
        } else {
            tv_ad.setText(params.adTag);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish runs in every case; AppManager forgets this activity only when the top
        // activity is not a GoOfflineDialog.
        if (AppManager.getTopActivity() instanceof GoOfflineDialog) {
            return;
        }
        AppManager.finishActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key calls finish and still falls through to the default handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理点击事件，打开详情页面
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_image:
                // The click is reported before the fast-click check, so every tap is counted even
                // when a rapid repeat skips opening the target.
                AdClickReporter.reportClick(params.id + "");
                if (!CommonUtils.isFastClick()) {
                    openAdTarget();
                    stopGif();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void stopGif() {
        if (StringUtils2.isGif(params.logo)) {
            // Stopping this activity's Glide request manager pauses its loads before the page
            // closes.
            Glide.with(this).onStop();
        }
    }

    /**
     * 打开广告对应的跳转地址
     */
    private void openAdTarget() {
        // Without a url nothing is tracked or opened; otherwise the click is tracked under the
        // "弹窗" label with the ad id before the url is opened.
        if (!TextUtils.isEmpty(params.url)) {
            AnalyticsTracker.trackAdClick(this, "弹窗", "" + params.id);
            ActivityNavigator.openSchemeOrWeb(this, params.url, null);
        }
    }
}
