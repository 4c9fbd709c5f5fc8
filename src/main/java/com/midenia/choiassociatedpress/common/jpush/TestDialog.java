/*
 * Activity shown as a prompt when a push arrives while the app is in the foreground. MyReceiver
 * starts it after closing any earlier instance. loadIntent copies the intent extras into fields
 * and binds the message, title and buttons. onNewIntent runs it again, so a reused instance shows
 * the latest push. The view button checks three things in order: the certification flag posts
 * CertificationEvent(3); otherwise a non-empty schema goes to SchemeRouter; otherwise
 * routeByParamsType decides. Every close goes through the finish override, which also tells
 * AppManager.
 */
package com.midenia.choiassociatedpress.common.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/*******************************
 * 打开应用时接收到推送的提示对话框
 */
public class TestDialog extends BaseActivity implements View.OnClickListener {

    /**
     * Parsed from the "params_type" extra, or -1000 when that extra is blank.
     */
    private int paramsType;
    private String articleId;
    private String schema;
    private String belongTo;
    public static final String TAG = "TestDialog";
    /**
     * Set from the "key_isCertificationStatusPush" extra, false by default. When true, the dialog
     * becomes a one-button notice.
     */
    private boolean certificationStatusPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView. Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testdialog);

        loadIntent();

    }

    private void loadIntent() {
        // 得到从上一个Activity传递过来的Intent
        articleId = getIntent().getStringExtra("article_id");
        //得到消息内容
        String message = getIntent().getStringExtra("message");
        //得到标题
        String title = getIntent().getStringExtra("title");
        belongTo = getIntent().getStringExtra("VipArticle_BelongTo");

        schema = getIntent().getStringExtra("schema");
        TextView textview = (TextView) findViewById(R.id.messaage);
        TextView textview2 = (TextView) findViewById(R.id.title);
        String route_Type = getIntent().getStringExtra("params_type");
        if (StringUtils2.isNotBlank(route_Type)) {
            // params_type must be a decimal integer string. For example, "4" parses to 4 and
            // "-404" to -404.
            paramsType = Integer.valueOf(route_Type);
        } else {
            paramsType = -1000;
        }
        if (!TextUtils.isEmpty(title)) {
            textview2.setText(title);
            textview2.setVisibility(View.VISIBLE);
        } else {
            // With no title, the title view is hidden so the message sits alone.
            textview2.setVisibility(View.GONE);
        }
        textview.setText(message);

        TextView showbut = (TextView) findViewById(R.id.showbut);
        showbut.setOnClickListener(this);

        TextView cancelbut = (TextView) findViewById(R.id.cancelbut);
        cancelbut.setOnClickListener(this);

        // 认证状态推送
        certificationStatusPush = getIntent().getBooleanExtra("key_isCertificationStatusPush", false);
        // In certification mode the view button is hidden and cancel reads "确定", so the only
        // action is to close.
        if (certificationStatusPush) {
            showbut.setVisibility(View.GONE);//没有查看按钮
            cancelbut.setText("确定");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so the getIntent calls in loadIntent read the new push, not
        // the one that created the activity.
        setIntent(intent);
        loadIntent();
    }

    /**
     * Only route 4 opens a page, CommentDetailActivity with category "remind". Every other value,
     * including -404 and -1000, just closes the dialog.
     */
    private void routeByParamsType(int paramsType) {

        Bundle bundle2 = new Bundle();
        bundle2.putString("params_type", paramsType + "");
        bundle2.putString("article_id", articleId);
        // Tells the target page that it was opened from this dialog rather than from the
        // notification bar.
        bundle2.putBoolean("dialog_push", true);
        switch (paramsType) {
            case -1:
                finish();
                break;
            case 0:
                finish();
                break;
            case 1:
                finish();
                break;
            case 2:
                finish();
                break;
            case 3:
                finish();
                break;
            case 4:
                bundle2.putString("category", "remind");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("Pushroute", "Impornews");
                trackPushRoute("Push", map);
                ActivityNavigator.startActivityWithBundle(this, CommentDetailActivity.class, bundle2);
                finish();
                break;
            default:
                finish();
        }
    }

    private void trackPushRoute(String action, Map<String, Object> props) {
        AnalyticsTracker.trackEventWithParams(this, action, props);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelbut:
                finish();
                break;
            case R.id.showbut:
                // The certification flag wins over any schema, and a non-empty schema wins over
                // params_type.
                if (certificationStatusPush) {
                    EventBus.getDefault().post(new CertificationEvent(3));
                    finish();
                } else if (!TextUtils.isEmpty(schema)) {
                    Bundle bundle = new Bundle();
                    // The receiver shows this dialog only while the app is in the foreground, so
                    // the target is told it opens on top of a live app.
                    bundle.putBoolean("is_top_activity", true);
                    bundle.putString("schema", schema);
                    if (!TextUtils.isEmpty(belongTo)) {
                        bundle.putString("VipArticle_BelongTo", belongTo);
                    }
                    if (schema.contains("feature_news")) {
                        bundle.putBoolean("push_vip_article", true);
                    }
                    bundle.putBoolean("dialog_push", true);
                    trackPushClick(schema);
                    SchemeRouter.openUrl(schema, this, bundle);
                    finish();
                } else {
                    routeByParamsType(paramsType);
                }
                break;
            default:
                break;
        }

    }

    private void trackPushClick(String schema) {
        // With an empty schema, no click is tracked.
        if (TextUtils.isEmpty(schema)) return;
        AnalyticsTracker.trackPlainEvent(this, "push_click");
        //区分推送入口
        if (schema.contains("telegram_detail")) {//电报详情页
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("path", "推送弹窗");
            AnalyticsTracker.trackEventWithParams(this, "telegram_details", map);
        } else if (schema.contains("feature_news")) {//vip文章
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("path", "推送弹窗");
            map.put("column", "未知");
            AnalyticsTracker.trackEventWithParams(this, "vip_article_details", map);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Every close path calls this override, so each one also reports this instance to
        // AppManager.finishActivity.
        AppManager.finishActivity(this);
    }

    /**
     * Posted on the default EventBus when the view button is pressed in certification mode. Here
     * only the one-argument constructor is used, with type 3, so flag stays false.
     */
    public static class CertificationEvent {
        private int eventType;
        private boolean flag = false;

        public CertificationEvent(int type) {
            eventType = type;
        }

        public CertificationEvent(int type, boolean flag) {
            eventType = type;
            this.flag = flag;
        }

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public boolean isFlag() {
            return flag;
        }
    }
}
