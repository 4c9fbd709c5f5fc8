/*
 * Activity that shows a URL taken from its intent in a WebView driven by a WebViewHelper, and acts
 * as the WebShellHost for that helper's handlers. onCreate builds and themes the views, wires the
 * error page's refresh to a reload, and builds the helper with one lifecycle handler and several
 * JS handlers. It then loads the intent's URL; onNewIntent loads again from the replacing intent.
 * Every later lifecycle callback forwards to the helper, so the helper must exist before any of
 * them runs. The back key first walks WebView history and finishes the activity only when there is
 * none.
 */
package com.midenia.choiassociatedpress.common.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.ThemeSettings;
import com.midenia.choiassociatedpress.common.web.action.AlipayHandler;
import com.midenia.choiassociatedpress.common.web.action.ExternalLinkAction;
import com.midenia.choiassociatedpress.common.web.action.RequireLoginAction;
import com.midenia.choiassociatedpress.common.web.action.StockDetailAction;
import com.midenia.choiassociatedpress.common.web.action.VipEntranceAction;
import com.midenia.choiassociatedpress.common.web.action.WebShellAction;
import com.midenia.choiassociatedpress.common.web.action.WechatPayAction;
import com.midenia.choiassociatedpress.common.widget.navigation.NavigationBar;
import com.midenia.choiassociatedpress.common.widget.navigation.SimpleNavigationView;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;

import platform.util.SharedPrefs;

import rx.functions.Action0;

public class WebShellPlusActivity extends BaseActivity implements WebShellHost {

    /**
     * These keys are protected so subclasses can build or read the same extras.
     */
    protected static final String EXTRA_URL = "url";
    protected static final String EXTRA_APPEND_INFO = "append_info_to_url";
    private static final String EXTRA_PAY_TYPE = "pay_type";
    private static final String TAG = WebShellPlusActivity.class.getSimpleName();
    protected SimpleNavigationView navigationView;
    protected ErrorPageView errorPageView;
    protected ErrorHttpPageView errorHttpPageView;
    private WebView webView;
    private WebViewHelper webHelper;
    private FrameLayout rootFrameLayout;
    private int payType;
    private boolean initialized = false;

    /**
     * 分享类型
     */
    private final String shareType = "shareAritle";


    /**
     * Builds an explicit intent for this activity. appendInfo makes loadUrlFromIntent call
     * loadUrlWithParams instead of loadUrl.
     */
    @NonNull
    public static Intent newIntent(@NonNull Context context, @NonNull String url, boolean appendInfo) {
        Intent intent = new Intent(context, WebShellPlusActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_APPEND_INFO, appendInfo);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_webshell_plus);
        // initViews must run first because it creates webHelper, which loadUrlFromIntent uses.
        initViews();
        loadUrlFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because loadUrlFromIntent reads getIntent; without it the extras
        // from the first launch would be loaded again.
        setIntent(intent);
        loadUrlFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the helper after the base class has handled it;
        // destroy is the last call it gets.
        webHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webHelper.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        webHelper.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webHelper.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With WebView history, back goes one page back and consumes the event. With no history
        // the activity finishes and false is returned. Other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void initViews() {
        navigationView = (SimpleNavigationView) findViewById(R.id.navigation_view);
        RelativeLayout parentLayoutView = navigationView.getParentLayoutView();
        if (parentLayoutView != null) {
            // The bar background uses the same colour resource for both skins; the title colour is
            // picked by theme.
            parentLayoutView.setBackgroundResource(R.color.skin_main_tab_bottom_bar);
        }
        TextView textView = navigationView.getTitleTextView();
        if (textView != null) {
            textView.setTextColor(CommonUtils.getThemeColor(this,
                    R.color.skin_common_title,
                    R.color.skin_common_title_white));
        }
        View lineView = navigationView.getLineView();
        if (lineView != null) {
            // The divider is shown only with the default skin, which also gets the white back
            // arrow.
            if (!ThemeSettings.defaultSkin) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        }
        if (ThemeSettings.defaultSkin) {
            navigationView.setLeftDrawable(getResources().getDrawable(R.drawable.arrow_white));
        } else {
            navigationView.setLeftDrawable(getResources().getDrawable(R.drawable.arrow_black));
        }
        navigationView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        navigationView.setPrivilegeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters repeated taps. An accepted tap opens the points explanation
                // page in the VIP web shell with info appended to the URL.
                if (!CommonUtils.isFastClick()) {
                    Intent intent = VipWebShellPlusActivity.newIntent(getContext(), AppConfig.pointsExplainUrl, true);
                    startActivity(intent);
                }
            }
        });
        // 绑定相关视图
        webView = (WebView) findViewById(R.id.web_view);
        errorPageView = (ErrorPageView) findViewById(R.id.error_page_view);//错误界面
        errorHttpPageView = (ErrorHttpPageView) findViewById(R.id.error_http_page);//网页的错误界面
        // The anonymous action reads the webView field when it is called, so refresh always
        // reloads whatever page is current.
        errorPageView.refreshAction = new Action0() {
            @Override
            public void call() {
                webView.reload();
            }
        };
        rootFrameLayout = (FrameLayout) findViewById(R.id.fl_view);

        // createHelper is protected so subclasses can supply their own helper. It runs after
        // webView, navigationView and both error views are bound, because the builder receives
        // them.
        webHelper = createHelper();
        webHelper.setupWebView();
        webHelper.setClearCacheOnNextPage(true);
        webHelper.setListener(new WebViewHelper.WebViewListener() {
            @Override
            public void onAgreementTitle(String title) {
                // A title containing the user-agreement text gets a white background; any other
                // title gets the skin's VIP web background.
                if (title.contains("用户协议")) {
                    //设置背景为白色
                    rootFrameLayout.setBackgroundColor(Color.WHITE);
                } else {
                    rootFrameLayout.setBackgroundColor(getResources().getColor(R.color.skin_vip_web_bg));
                }
            }
            @Override
            public void onAgreementStarted() {
                // When the helper reports that an agreement page has started, the background turns
                // white before any title arrives.
                rootFrameLayout.setBackgroundColor(Color.WHITE);
            }
        });

        // 分享图标和监听事件
        navigationView.getRightImageView().setImageResource(R.drawable.shared_white);
        navigationView.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android P and later, for one manufacturer, a HiddenShareActivity is started
                // first. Sharing continues in every case.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P &&
                        ("HUAWEI".equals(DeviceUtils.getManufacturer()))) {
                    startActivity(new Intent(WebShellPlusActivity.this, HiddenShareActivity.class));
                }
                // The share type is written to a preferences file named "shareType" before the
                // share starts.
                SharedPrefs sharedPrefs = new SharedPrefs(mActivity, "shareType");
                sharedPrefs.putString("shareType", shareType);
                // The shared title, image, text and link come from fixed strings and AppConfig,
                // not from the page being viewed.
                ShareUtils.getInstance().createParams()
                        .setTitle(getString(R.string.share_ex_title))
                        .setImageUrl(AppConfig.shareRollImageUrl)
                        .setContent(getString(R.string.share_ex_content))
                        .setUrl(AppConfig.telegraphDescUrl)
                        .setListener(new ShareUtils.ShareListener(0, getContext())).share(mActivity);
            }
        });
    }


    /**
     * Exposes the root layout whose background the listener above recolours.
     */
    public FrameLayout getFrameLayout() {
        return rootFrameLayout;
    }

    public View getSimpleNavLine() {
        return navigationView.getLineView();
    }

    /**
     * Handlers are added in this order. RequireLoginAction and WebShellAction get this activity as
     * their host.
     */
    protected WebViewHelper createHelper() {
        return new WebViewHelper.Builder(webView)
                .setNavigationBar(navigationView)
                .setErrorPageView(errorPageView)
                .setErrorHttpPageView(errorHttpPageView)
                .addLifecycleHandler(new RequireLoginAction(this))
                .addJsHandler(new WebShellAction(this))
                .addJsHandler(new AlipayHandler())
                .addJsHandler(new WechatPayAction())
                .addJsHandler(new VipEntranceAction())
                .addJsHandler(new StockDetailAction())
                .addJsHandler(new ExternalLinkAction())
                .build();
    }

    protected void loadUrlFromIntent() {
        // Without extras nothing is loaded and payType keeps its previous value.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing url extra is passed to the helper as an empty string.
            String url = bundle.getString(EXTRA_URL, "");
            boolean shouldAppend = bundle.getBoolean(EXTRA_APPEND_INFO, false);
            if (shouldAppend) {
                webHelper.loadUrlWithParams(url);
            } else {
                webHelper.loadUrl(url);
            }
            // newIntent never sets the pay type, so payType is 0 for intents built there.
            payType = bundle.getInt(EXTRA_PAY_TYPE);
        }
    }

    /**
     * The WebShellHost getters hand out the instances created in initViews; before onCreate they
     * are null.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public NavigationBar getNavigationView() {
        return navigationView;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public WebViewHelper getHelper() {
        return webHelper;
    }
}
