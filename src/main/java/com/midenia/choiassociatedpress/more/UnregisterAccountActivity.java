package com.midenia.choiassociatedpress.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.event.StockSyncFinishedEvent;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

public class UnregisterAccountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unregister_account);

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置WebViewClient，页面确认注销后通过自定义协议回调
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The prefix check matches any URL that starts with the scheme, including ones
                // with a query. Returning true keeps the WebView from trying to load that URL.
                if (url.startsWith("samplenews://cancellation")) {
                    cancelAccount();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webView.loadUrl("https://cdn.samplenews.example/iav/cancellation.html");
    }

    private void cancelAccount() {
            // Only onSuccess is overridden, so a failed unregister gets nothing beyond
            // ActionCallback's default handling.
            AccountApi.unregister(new ActionCallback() {
                @Override
                public void onSuccess() {
                    StockNameDao.deleteAll();
                    Unicorn.logout();
                    Unicorn.clearCache();
                    // 同步自选列表
                    EventBus.getDefault().post(new StockSyncFinishedEvent());

                    // The token is read before the session is cleared and reported after it,
                    // matching the logout path.
                    String userId = CommonUtils.getPushToken(UnregisterAccountActivity.this);
                    UserSession.clear();
                    AccountApi.reportPushId(userId);
                    EventBus.getDefault().post(new Marker());
                    // Opens MainTabActivity with argument 0 rather than finishing this activity.
                    MainTabActivity.showActivity(UnregisterAccountActivity.this,0);
                }
            });
    }

    /**
     * The intent carries no FLAG_ACTIVITY_NEW_TASK, so the context passed in must be an Activity,
     * as SettingsActivity is.
     */
    public static void showActivity(Context context){
        context.startActivity(new Intent(context, UnregisterAccountActivity.class));
    }
}
