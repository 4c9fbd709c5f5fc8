/*
 * Screen that hosts one FundFragment and copies the page's title into its own title bar. The url
 * and appendTheme flag travel from startActivity through the intent into the fragment's arguments.
 * Back steps through the WebView history before closing the screen. The time between onResume and
 * onPause is reported as an analytics event whose name is chosen from the current title.
 */
package com.midenia.choiassociatedpress.quotation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 基金页面
 */

public class FundActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private FundFragment fragment;
    private Date startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_web_title);
        Intent intent = getIntent();
        // After re-creation the FragmentManager has already restored the fragment into R.id.root,
        // so it is reused and not added a second time.
        fragment = (FundFragment) getSupportFragmentManager().findFragmentById(R.id.root);
        boolean restored = fragment != null;
        if (!restored) {
            fragment = FundFragment.newInstance(intent.getStringExtra("url"),
                    intent.getBooleanExtra("appendTheme", false), FundFragment.TYPE_DEFAULT);
        }
        // The callback is attached to both new and restored fragments, because it lives only in a
        // plain field of the fragment.
        fragment.setTitleCallback(new FundFragment.TitleCallback() {
            @Override
            public void onTitleChanged(String title) {
                titleView.setText(title);
            }
        });
        if (!restored) {
            // commitAllowingStateLoss does not throw if the activity state has already been saved;
            // in that case the add can be lost.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // getWebView returns null until the fragment's view exists, and Back then simply finishes.
        final WebView webView = fragment.getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting point of the interval that reportEvent measures in onPause.
        startTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The title text picks the event. For example, a title of "投资热点" is passed as the type and
        // maps to investment_hot_spot. The "示例资讯" title is passed as "基金排行", which falls through
        // to fundranking.
        String title = titleView.getText().toString();
        if ("示例资讯".equals(title)) {
            reportEvent("基金排行");
        } else {
            reportEvent(title);
        }
    }

    private void reportEvent(String type) {
        String title = titleView.getText().toString();
        // When the title bar is non-empty, the type selects a fixed event name, and unknown types
        // get fundranking. When it is empty, the type itself is used.
        if (!TextUtils.isEmpty(title)) {
            if ("示例资讯".equals(type)) {
                title = "fundranking";
            } else if ("投资热点".equals(type)) {
                title = "investment_hot_spot";
            } else if ("基金经理".equals(type)) {
                title = "fund_manager";
            } else {
                title = "fundranking";
            }
        } else {
            title = type;
        }
        // The value from DateUtils2.diffSeconds is sent with an s suffix, so 12 becomes "12s". The
        // same string serves as both the event name and its title value.
        long time = DateUtils2.diffSeconds(startTime, new Date());
        Map<String, Object> map = new HashMap<>();
        map.put("time", time + "s");
        map.put("title", title);
        AnalyticsTracker.trackEventObject(this, title, map);
    }

    /**
     * Packs the two extras that onCreate reads back; a missing appendTheme is read as false.
     */
    public static void startActivity(Context context, String url, boolean appendTheme) {
        Intent intent = new Intent(context, FundActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("appendTheme", appendTheme);
        context.startActivity(intent);
    }
}
