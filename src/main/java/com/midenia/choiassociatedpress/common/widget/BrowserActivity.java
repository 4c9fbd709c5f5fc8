/*
 * Shows one article inside an embedded web view and connects the page to native features. onCreate
 * either forwards a push-notification launch to the scheme router and finishes at once, or it
 * reads the intent, builds the article URL from the id and a stored font-size type, binds the
 * views, and starts the VIP toolbar and read-history requests. The web view client catches
 * custom-scheme links for PDFs, coupons, font changes, image galleries, stocks and topics. After
 * each page load it injects scripts that report back through the JavaScript bridge. Scroll
 * callbacks and messages posted to uiHandler drive bar visibility, while sharing, collecting and
 * commenting all act on the shared articleDetail and articleId fields.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.LoadFileUtil;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ScrollWebView;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.more.b.StringHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.comment.CommentActivity;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailListBean;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.LastUpdateHelper;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.history.db.HistoryDatabase;
import com.midenia.choiassociatedpress.history.model.HistoryArticle;
import com.midenia.choiassociatedpress.history.network.ArticleHistoryApi;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.topic.TopicDetailWebActivity;
import com.midenia.choiassociatedpress.vip.VipApi;
import com.midenia.choiassociatedpress.vip.model.FeaturedShareObject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import platform.util.SharedPrefs;

/**
 * Registers with EventBus for the login and article-switch events between onCreate and onDestroy.
 * It also serves as the click listener for the share, collect, comment and retry buttons, which
 * onClick dispatches by view id.
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BrowserActivity";
    /**
     * Request code for the file picker started by onShowFileChooser; onActivityResult forwards a
     * result to the pending web callback only when it carries this code.
     */
    public static final int REQUEST_CODE = 100;
    /**
     * Handler message ids. The TOP_BAR and COMMENT_BAR pairs set the final visibility once a 400
     * ms slide animation ends. The TOOLBAR pair toggles the whole top bar and its split line
     * through setTopBarVisible.
     */
    protected static final int MSG_HIDE_COMMENT_BAR = 0x10006;
    protected static final int MSG_SHOW_COMMENT_BAR = 0x10007;
    protected static final int MSG_HIDE_TOP_BAR = 0x10008;
    protected static final int MSG_SHOW_TOP_BAR = 0x10009;
    protected static final int MSG_SHOW_TOOLBAR = 0x10005;
    protected static final int MSG_HIDE_TOOLBAR = 0x10004;
    /**
     * Intent extra key: when true the bottom comment bar starts visible, otherwise bindViews makes
     * it GONE.
     */
    public static final String BROWSER_HAS_COMMENT = "browser_has_comment";
    /**
     * Article type from the intent, -1 when absent. It is sent as a string with new comments and
     * with comment list requests.
     */
    private int articleType = -1;
    /**
     * Page URL built from articleId and the font-size type. Each load through loadUrl appends a
     * timestamp, and the login event rewrites its token parameter in place.
     */
    private String articleUrl;
    public String articleId;
    /**
     * Share and collection state used by the top-bar and chapter buttons. The VIP toolbar response
     * fills its share fields, and the collect buttons toggle its collection flag.
     */
    private ArticleDetail articleDetail = new ArticleDetail();
    private ImageView shareButton;
    private ImageView collectionButton;
    private ImageView backImage;
    private ImageView shareImageLeft;
    private ImageView shareImageRight;
    private RelativeLayout topBarLayout;
    private RelativeLayout commentLayout;
    private TextView commentCountText;
    private TextView commentCountMoreText;
    private TextView topSplitText;

    /**
     * Set by onPageReady. Scroll callbacks are ignored until it is true, so the bars don't animate
     * while the loading overlay still covers the page.
     */
    private boolean pageLoaded;
    private boolean hasComment = false;
    /**
     * Guards for showTopBar and hideTopBar so each slide starts only once per direction. Each
     * method sets its own flag and clears the other one.
     */
    private boolean topBarShown;
    private boolean topBarHidden;
    private boolean commentBarHidden;
    /**
     * True until the page calls the JavaScript bridge. After that the scroll-driven top-bar slides
     * stop, and the bar stays as the toolbar message left it.
     */
    private boolean shouldAnimateBars = true;
    private LinearLayout webContainer;
    private ScrollWebView webView;
    private LinearLayout networkFailLayout;
    private AVLoadingIndicatorView loadingIndicator;
    /**
     * Pending web file-chooser callback. It must be answered exactly once: with the picker result,
     * or with null when a newer request replaces it.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    private ProgressBar progressBar;
    /**
     * Preferences that hold article_font_size_type, which setFontSize rewrites with the next type
     * in its cycle.
     */
    private SharedPrefs detailPrefs;
    private TextView hintText;
    ImageView shareChapterImage;

    ImageView collectChapterImage;
    private String columnName;

    /**
     * Read from the push extra; a push launch also clears MyApplication.isBackMainTab.
     */
    private boolean pushLaunch;
    private String articleTitle;
    private long articleTime;

    /**
     * Set in onResume and read in onPause to report the seconds spent on the page.
     */
    private Date resumeTime;
    private boolean pushVipArticle;
    private String vipBelongTo;
    /**
     * Title of the last finished page. Both share paths compare it to a fixed error title and do
     * nothing when it matches.
     */
    private String pageTitle;
    private RelativeLayout loadingRoot;
    private CommentDialogFragment commentDialog;
    /**
     * VIP share data from loadVipInfo. It is null until that request succeeds, and shareVipArticle
     * does nothing while it is null.
     */
    private FeaturedShareObject vipShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are parsed from the intent written out as an intent-scheme URI; a non-empty
        // schema marks a push-notification launch.
        String pushSchema = CommonUtils.parsePushSchema(getIntent().toUri(Intent.URI_INTENT_SCHEME));
        String pushType = CommonUtils.parsePushType(getIntent().toUri(Intent.URI_INTENT_SCHEME));
        // Push branch: it forwards to the schema's own screen and closes this one without
        // inflating a layout. super.onCreate still runs before finish because an Activity must
        // call it in onCreate.
        if (!TextUtils.isEmpty(pushSchema)) {
            Map<String, Object> params = new HashMap<>();
            params.put("path", "推送弹窗");
            params.put("column", "未知");
            Bundle bundle = new Bundle();
            // Only VIP article schemas log the analytics event and add push_vip_article and
            // VipArticle_BelongTo, the extras that readIntentExtras reads into pushVipArticle and
            // vipBelongTo.
            if (pushSchema.contains("feature_news")) {
                AnalyticsTracker.trackEventWithParams(this, "vip_article_details", params);
                bundle.putBoolean("push_vip_article", true);
                bundle.putString("VipArticle_BelongTo", pushType);
            }
            bundle.putBoolean("push", true);
            SchemeRouter.openUrl(pushSchema, this, bundle);
            MyApplication.isBackMainTab = false;
            super.onCreate(savedInstanceState);
            finish();
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_browser_layout);
            // The order matters. The layout must exist before bindViews. readIntentExtras must run
            // before bindViews, because bindViews reads hasComment and its setupWebView loads
            // articleUrl.
            EventBus.getDefault().register(this);
            detailPrefs = new SharedPrefs(this, "key_detailswebview");
            readIntentExtras();
            bindViews();
            loadVipInfo();
            // 加载阅读历史相关
            loadReadHistory();
        }
    }

    /**
     * Runs only for a logged-in user with an article id. It fetches the history record from the
     * server and saves it to the local history database; an error is only marked checked and shows
     * nothing.
     */
    private void loadReadHistory() {
        if (!TextUtils.isEmpty(articleId) && UserSession.isLoggedIn()) {
            ArticleHistoryApi.loadArticleDetail(articleId, new ResultCallback2<HistoryArticle>() {
                @Override
                public void onSuccess(@NonNull HistoryArticle data) {
                    HistoryDatabase.saveRecord(data);
                }

                @Override
                protected void onError(BaseResult result) {
                    result.setChecked(true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Map<String, Object> params = new HashMap<>();
        // onResume sets resumeTime before every onPause, so the difference is the visible time in
        // whole seconds, sent as text such as 42s.
        params.put("time", DateUtils2.diffSeconds(resumeTime, new Date()) + "s");
        params.put("title", "浏览VIP文章详情页");
        AnalyticsTracker.trackEventObject(this, "vip_article_detailspage", params);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only forwards to super; this class saves no state of its own.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Reads every launch extra. Absent ones fall back to -1, null or false, and a missing intent
     * leaves all fields at their defaults.
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        if (i != null) {
            articleType = i.getIntExtra("type", -1);
            articleId = i.getStringExtra("article_id");
            hasComment = i.getBooleanExtra(BROWSER_HAS_COMMENT, false);
            pushLaunch = i.getBooleanExtra("push", false);
            columnName = i.getStringExtra("column_name");
            pushVipArticle = i.getBooleanExtra("push_vip_article", false);
            vipBelongTo = i.getStringExtra("VipArticle_BelongTo");
            if (pushLaunch) {
                MyApplication.isBackMainTab = false;
            }

        }
        // Font-size type for the URL, 2 when none is stored. setFontSize stores the type the next
        // tap will apply, and the next page load opens with that value.
        int type = new SharedPrefs(MyApplication.getApp(), "key_detailswebview").getInt(
                "article_font_size_type", 2);
        if (!TextUtils.isEmpty(articleId)) {
            // Integer.valueOf needs a numeric id and throws NumberFormatException otherwise. The
            // type goes into the URL format so the page opens at the stored size.
            articleUrl = CommonUtils.formatApiUrl(AppConstants.ArticleUrlFormats.webUrlFormat,
                    AppConfig.articlesUrl, Integer.valueOf(articleId), type);
        }
    }

    /**
     * Finds and wires every view. loadingRoot and loadingIndicator are bound before setupWebView
     * because it shows the loading overlay. progressBar and hintText are bound after it, so the
     * progress helpers check for null.
     */
    private void bindViews() {
        bindBackButton();
        shareButton = findViewById(R.id.share);
        collectionButton = findViewById(R.id.collection);
        shareButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        webContainer = findViewById(R.id.web_detail_container);
        topBarLayout = findViewById(R.id.web_detailTop_layout);
        backImage = findViewById(R.id.back_image);
        commentLayout = findViewById(R.id.comment_layout);
        // The empty listener makes the comment bar clickable, so a tap on it is consumed instead
        // of reaching the web view behind it.
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        topSplitText = findViewById(R.id.web_detail_top_split);
        shareImageLeft = findViewById(R.id.share_image);
        shareImageRight = findViewById(R.id.share_image_right);
        // Both overlay share images share the VIP article; isFastClick drops rapid repeat taps so
        // one share sheet opens per burst.
        shareImageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    shareVipArticle();
                }
            }
        });
        shareImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils.isFastClick()) {
                    shareVipArticle();
                }
            }
        });
        if (hasComment) {
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
        networkFailLayout = findViewById(R.id.network_fail_layout);
        // Like the comment bar, the failure layout consumes taps so the page behind it can't be
        // touched until the retry button hides it.
        networkFailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        networkFailLayout.findViewById(R.id.network_fail_refresh_btn).setOnClickListener(this);
        loadingIndicator = findViewById(R.id.avi_loading);
        loadingRoot = findViewById(R.id.avi_loading_root);
        setupWebView();
        bindCommentViews();
        // The top bar starts hidden, and the bridge's hasImage call shows it after the page loads.
        // backImage and shareImageRight are not hidden here and stay as overlays.
        setTopBarVisible(false);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        hintText = findViewById(R.id.detail_common_text_hint);
        progressBar = findViewById(R.id.web_progress);
    }

    /**
     * Back handling for both back buttons and the back key. A VIP push with a known column opens
     * that column's detail with backHomeVip set, then finishes. Otherwise, if this activity is the
     * task root, MainTabActivity is started on top of it; if not, the activity just finishes.
     */
    private void goBack() {
        if (pushVipArticle) {
            if (!TextUtils.isEmpty(vipBelongTo)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("backHomeVip", true);
                ActivityNavigator.openColumnDetailWithBundle(this, vipBelongTo, bundle);
                finish();
            } else {
                if (isTaskRoot()) {
                    startActivity(new Intent(this, MainTabActivity.class));
                } else {
                    finish();
                }
            }
        } else {
            if (isTaskRoot()) {
                startActivity(new Intent(this, MainTabActivity.class));
            } else {
                finish();
            }
        }
    }

    /**
     * These helpers check for null because progressBar is bound only after setupWebView has
     * started the first load.
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setProgressValue(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * loading the vip info related
     */
    private void loadVipInfo() {
        // Runs only for a non-blank id. On success it keeps the whole object for shareVipArticle
        // and copies title, brief, image and URL into articleDetail for shareArticle. A failure
        // leaves both untouched.
        if ((StringUtils2.isNotBlank(articleId))) {
            VipApi.getToolbarConfig(articleId, new ResultCallback2<FeaturedShareObject>() {
                @Override
                public void onSuccess(@NonNull FeaturedShareObject data) {
                    vipShareInfo = data;
                    // 顶部栏与章节栏的分享按钮分享 articleDetail
                    articleDetail.title = data.title;
                    articleDetail.brief = data.brief;
                    articleDetail.shareImg = data.shareImg;
                    articleDetail.shareurl = data.shareUrl;
                }
            });
        }
    }

    /**
     * On an upward scroll, slides the top bar away unless the page has turned bar animation off
     * through the bridge.
     */
    private void hideTopBarIfAllowed() {
        if (shouldAnimateBars) {
            hideTopBar();
        }
    }

    /**
     * Called on a downward scroll or no movement. Both arguments are unused, and the bar is shown
     * whenever animation is still allowed.
     */
    private void onScrollAdjust(int oldTop, int newTop) {
        if (shouldAnimateBars) {
            showTopBar();
        }
    }

    /**
     * Binds the bottom comment bar. Its hint takes the first entry of the hint list, while
     * initComment gives the dialog the second entry.
     */
    private void bindCommentViews() {
        TextView commentHint = findViewById(R.id.detail_common_text_hint);
        commentCountText = findViewById(R.id.tv_comment_num);
        commentCountMoreText = findViewById(R.id.tv_comment_num_more);
        findViewById(R.id.show_comment_layout).setOnClickListener(this);
        findViewById(R.id.show_comment_list).setOnClickListener(this);
        shareChapterImage = findViewById(R.id.share_chapter);
        collectChapterImage = findViewById(R.id.collect_chapter);
        List<String> hints = LastUpdateHelper.getHintList(BrowserActivity.this);
        if (hints != null && hints.size() > 0) {
            commentHint.setHint(hints.get(0));
        }
        shareChapterImage.setOnClickListener(this);
        collectChapterImage.setOnClickListener(this);
    }

    private void bindBackButton() {
        findViewById(R.id.web_detailTop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Builds a fresh web view on every call, first removing the old one from the container. It
     * then configures the view, starts loading articleUrl and installs the scroll handler.
     */
    private void setupWebView() {
        if (webView != null) {
            webContainer.removeView(webView);
        }
        webView = null;
        webView = new ScrollWebView(this);
        // The extension may be null, so it is checked before scrollbar fading is turned off.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        webContainer.addView(webView);
        // The cache is cleared and LOAD_NO_CACHE is set, and loadUrl also appends a timestamp, so
        // every load goes back to the server.
        webView.clearCache(true);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // From API 21 on, mixed-content compatibility mode lets a secure page still load some
        // insecure resources such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The bridge name must match window.cailianshe in the injected scripts and the
        // cailianshe.resize calls made by setFontSize.
        webView.addJavascriptInterface(new JsBridge(), "cailianshe");
        webView.setWebViewClient(new ArticleWebClient());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int value) {
                super.onProgressChanged(webView, value);
                setProgressValue(value);
            }

            // Any earlier pending callback is answered with null before the new one is stored,
            // because each callback must get one answer. Returning false when no app can pick
            // files tells the web view the request failed, and the field is cleared so it isn't
            // answered later.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                fileChooserCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(Intent.createChooser(intent, "Choose File"), REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    fileChooserCallback = null;
                    return false;
                }
                return true;
            }
        });
        // A blank URL means there was no article id, so the view stays empty with no loading
        // overlay.
        if (StringUtils2.isNotBlank(articleUrl)) {
            showLoading2();
            loadUrl(articleUrl);
        }

        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t, int oldL, int oldT, int dx, int dy) {
                // A positive dy is an upward swipe, which hides the top bar. Otherwise the bar is
                // shown. When the viewport bottom lands exactly on the scaled content height, the
                // comment bar slides away.
                if (pageLoaded) {
                    if (dy > 0) {
                        // 向上滑动，隐去顶部栏。
                        hideTopBarIfAllowed();
                    } else {
                        onScrollAdjust(oldT, dy);
                        // This is an exact equality: content 2000 at scale 1.0 with view height
                        // 800 matches only at scroll position 1200.
                        if (webView.getContentHeight() * webView.getScale() == webView.getHeight()
                                + webView.getWebScrollY()) {
                            hideCommentBar();
                        }
                    }
                    // Back at the very top the top bar is hidden again, and the overlay back and
                    // share images take its place.
                    if (webView.getWebScrollY() == 0 && shouldAnimateBars) {
                        hideTopBar();
                    }
                    // The overlay images show only within 2 px of the top; a scroll position of 3
                    // already hides them.
                    backImage.setVisibility(webView.getWebScrollY() > 2 ? View.GONE : View.VISIBLE);
                    shareImageRight.setVisibility(webView.getWebScrollY() > 2 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    /**
     * Marks the page as usable and removes the loading overlay. It is called when a load finishes,
     * when a load fails and on pass-through navigation.
     */
    private void onPageReady() {
        pageLoaded = true;
        loadingRoot.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
    }

    private void showLoading2() {
        loadingRoot.setVisibility(View.VISIBLE);
        loadingIndicator.show();
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 处理webView中跳转购买操作
     */
    private void handleCouponUrl(String url) {
        // Takes the text after the first = in the query, so usecoupon?articleproductid=42 gives
        // 42. A URL without a query or a value does nothing, and isFastClick ignores rapid
        // repeats.
        if (!CommonUtils.isFastClick()) {
            String[] data = url.split("\\?");
            if (data.length > 1) {
                String str = data[1];
                String[] data1 = str.split("=");
                if (data1.length > 1) {
                    String productId = data1[1];
                    Log.d(TAG, "dealUsecouponUrl articleproductid=" + productId);
                    buyProduct(productId);
                }
            }
        }
    }

    /**
     * 处理购买操作
     */
    private void buyProduct(String productId) {
        // Blank ids are ignored. A logged-in user reports the product experience, and the current
        // page reloads when that succeeds. Anyone else goes to the login screen and must tap again
        // afterwards.
        if (!StringUtils2.isBlank(productId)) {
            if (UserSession.isLoggedIn()) {
                MainApi.reportProductExperience(productId, new ActionCallback() {
                    @Override
                    public void onSucceed() {
                        reloadUrl();
                    }
                });
            } else {
                startActivity(new Intent(this, UserLoginActivity.class));
            }
        }
    }

    /**
     * The failure layout covers the page until the retry button in onClick hides it and reloads.
     */
    private void showNetworkError() {
        Log.d(TAG, "webView onReceivedError");
        networkFailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the bar up 400 px over 400 ms and posts MSG_HIDE_TOP_BAR with the same delay, so the
     * bar becomes GONE just as the animation ends.
     */
    private void hideTopBar() {
        if (topBarLayout != null && !topBarHidden) {
            topBarHidden = true;
            topBarShown = false;
            topBarLayout.clearAnimation();
            AnimationHelper.translateViewWithDuration(topBarLayout, 0, 0, 0, -400, 400);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TOP_BAR, 400);
        }
    }

    /**
     * Only a visible comment bar that isn't already hidden slides down. commentBarHidden is never
     * set back to false in this class, so this slide runs at most once per activity.
     */
    private void hideCommentBar() {
        if (commentLayout != null && !commentBarHidden && commentLayout.getVisibility() == View.VISIBLE) {
            commentBarHidden = true;
            commentLayout.clearAnimation();
            AnimationHelper.translateViewWithDuration(commentLayout, 0, 0, 0, 400, 400);
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_COMMENT_BAR, 400);
        }
    }

    /**
     * Mirror of hideTopBar: it drops any pending MSG_HIDE_TOOLBAR, slides the bar down from -400
     * px and makes it VISIBLE after 400 ms.
     */
    private void showTopBar() {
        if (topBarLayout != null && !topBarShown) {
            topBarShown = true;
            topBarHidden = false;
            uiHandler.removeMessages(MSG_HIDE_TOOLBAR);
            topBarLayout.clearAnimation();
            AnimationHelper.translateViewWithDuration(topBarLayout, 0, 0, -400, 0, 400);
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_TOP_BAR, 400);
        }
    }

    /**
     * true shows the bar, the split line and both overlay images. false hides only the bar and the
     * split line, leaving the overlays as they were.
     */
    private void setTopBarVisible(boolean visible) {
        if (visible) {
            topBarLayout.setVisibility(View.VISIBLE);
            topSplitText.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            shareImageRight.setVisibility(View.VISIBLE);
        } else {
            topBarLayout.setVisibility(View.GONE);
            topSplitText.setVisibility(View.GONE);
        }
    }

    private void injectImageScript(WebView webView) {
        String js = "javascript:(function(){var objs = document.querySelectorAll(\".content img\"); var urls =\"\";" +
                "for(var i=0;i<objs.length;i++){" +
                "objs[i].i = i;" +
                "if(i==0){  " +
                "urls = urls +objs[i].getAttribute('data-src');" +
                "}else{  urls = urls+\",\"+objs[i].getAttribute('data-src');}" +
                "if(!objs[i].onclick) {" +
                "    objs[i].onclick=function()      " +
                "{          location.href = 'cailianpress://imgclick?urls='+urls+'&index='+this.i;      " +
                "}  }}})()";
        webView.loadUrl(js);
    }

    private void fetchArticleInfo(WebView webView) {
        // Calls the page's getArticleInforamtion function and stores the title and time for the
        // photo viewer. The value arrives as a JSON string. A missing time throws in getLong,
        // which is caught after the title is already set.
        webView.evaluateJavascript("javascript:getArticleInforamtion()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                parseArticleInfo((String) value);
            }

            public void parseArticleInfo(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    articleTitle = obj.optString("title");
                    articleTime = obj.getLong("time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void injectImageCheck(WebView webView) {
        // Calls hasImage with 0 when a .top-image-box element exists and with 1 otherwise.
        // JsBridge ignores the argument, so either call shows the toolbar and stops the bar
        // animation.
        String js = "javascript:" +
                "(function () {" +
                "var image = document.querySelector('.top-image-box');" +
                "if (image) {" +
                "return window.cailianshe.hasImage(0);" +
                "}" +
                "return window.cailianshe.hasImage(1);" +
                "})()";
        webView.loadUrl(js);
    }

    /**
     * @param url to load
     */
    public void loadUrl(String url) {
        // A timestamp parameter makes every load a distinct URL. It assumes the URL already has a
        // query string, e.g. "…?id=1" becomes "…?id=1&currentTime=<ms>".
        url += "&currentTime=" + System.currentTimeMillis();
        webView.loadUrl(url);
    }

    public void reloadUrl() {
        // Loads the current URL again as it is, so no new timestamp is appended.
        String oldUrl = webView.getUrl();
        webView.loadUrl(oldUrl);
    }

    public void onEventMainThread(IntHolder holder) {
        // Login event: inserts the current token right after token= in articleUrl, so …&token=
        // becomes …&token=abc. The page then reloads behind the loading overlay.
        Log.d("AAAA", "onEventMainThread LoginSucceedEvent");
        if (StringUtils2.isNotBlank(articleUrl)) {
            showLoading2();
            this.articleUrl = this.articleUrl.replace("token=", "token=" + UserSession.getToken());
            loadUrl(articleUrl);
        }
    }

    public void onEventMainThread(StringHolder strHolder) {
        // Article switch: a non-blank value replaces articleId, the URL is rebuilt with the stored
        // font type as in readIntentExtras, and the page reloads. A blank value reloads the
        // current article.
        String strValue = strHolder.value;
        if (StringUtils2.isNotBlank(strValue)) {
            articleId = strValue;
        }
        if (StringUtils2.isNotBlank(articleId)) {
            int type = new SharedPrefs(MyApplication.getApp(), "key_detailswebview").getInt(
                    "article_font_size_type", 2);
            articleUrl = CommonUtils.formatApiUrl(AppConstants.ArticleUrlFormats.webUrlFormat,
                    AppConfig.articlesUrl, Integer.valueOf(articleId), type);
        }
        if (StringUtils2.isNotBlank(articleUrl)) {
            showLoading2();
            loadUrl(articleUrl);
        }
    }

    public void evaluateJavascript(String script) {
        // Runs the script through a javascript: URL, so no result comes back, unlike
        // fetchArticleInfo.
        String jsUrl = "javascript:" + script;
        webView.loadUrl(jsUrl);
    }

    private void applyFontSizePref(String fontSizePref) {
        int fontSize;
        try {
            fontSize = Integer.parseInt(fontSizePref);
        } catch (NumberFormatException e) {
            fontSize = detailPrefs.getInt("article_font_size_type", 1);
        }
        setFontSize(fontSize);
    }

    private void handleErrorUrl(String url, WebView view) {
        // The text after the last = is taken as the message. reload reloads the page, and any
        // other text is shown in a toast.
        String errorMsg = Uri.decode(url).substring(url.lastIndexOf("=") + 1);
        if ("reload".equals(errorMsg)) {
            view.reload();
        } else {
            ToastUtils.show(errorMsg);
        }
    }

    public void setFontSize(int type) {
        // Each type applies the next size and stores the type after it: 1 gives medium and stores
        // 2, 2 gives large and stores 3, 3 gives extra large and stores 4, and 4 wraps to small
        // and stores 1. Each case first calls the bridge's resize with the body height, and any
        // other value does nothing.
        switch (type) {
            case 1:
                webView.loadUrl("javascript:cailianshe.resize(document.body.getBoundingClientRect().height)");
                evaluateJavascript(JS_FONT_MEDIUM);
                detailPrefs.putInt("article_font_size_type", 2);
                break;
            case 2:
                webView.loadUrl("javascript:cailianshe.resize(document.body.getBoundingClientRect().height)");
                evaluateJavascript(JS_FONT_LARGE);
                detailPrefs.putInt("article_font_size_type", 3);
                break;
            case 3:
                webView.loadUrl("javascript:cailianshe.resize(document.body.getBoundingClientRect().height)");
                evaluateJavascript(JS_FONT_XLARGE);
                detailPrefs.putInt("article_font_size_type", 4);
                break;
            case 4:
                webView.loadUrl("javascript:cailianshe.resize(document.body.getBoundingClientRect().height)");
                evaluateJavascript(JS_FONT_SMALL);
                detailPrefs.putInt("article_font_size_type", 1);
                break;
            default:
                break;
        }
    }


    /**
     * Names of the page's font functions, called through evaluateJavascript.
     */
    private static final String JS_FONT_SMALL = "fontSizeSmall()";
    private static final String JS_FONT_MEDIUM = "fontSizeMedium()";
    private static final String JS_FONT_LARGE = "fontSizeLarge()";
    private static final String JS_FONT_XLARGE = "fontSizeXlarge()";

    private void showBigImages(String url) {
        String[] datas = url.split("\\?", 2);
        if (datas.length == 2) {
            String[] contentData = datas[1].split("&");
            // The limit of 2 keeps any = inside the image addresses as part of the value.
            String[] urlDatas = contentData[0].split("=", 2)[1].split(",http");
            List<String> imageUrlList = new ArrayList<String>();
            for (String s : urlDatas) {
                if (!s.startsWith("http")) {
                    s = "http" + s;
                }
                Log.d("baseWebDetail", "showBigImages image urls s=" + s);
                Collections.addAll(imageUrlList, s);
            }
            // The index comes from the second parameter. An empty list or a negative index opens
            // nothing.
            int index = Integer.parseInt(contentData[1].split("=")[1]);
            if (imageUrlList.size() == 0 || index < 0) {
                return;
            }
            // The viewer reads the URLs, title and time from shared singleton state, so that state
            // is cleared and refilled before the viewer starts.
            PhotoViewerState.getInstance().clear();
            PhotoViewerState.getInstance().urls.addAll(imageUrlList);
            PhotoViewerState.getInstance().title = articleTitle;
            PhotoViewerState.getInstance().publishTime = articleTime;
            Intent intent = new Intent(this, PhotoViewPagerActivity.class);
            intent.putExtra("bitmaps_index", index);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view, stops the indicator and unregisters from EventBus before
        // super.onDestroy.
        clearWebViewResource(webView);
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void clearWebViewResource(WebView wv) {
        // Detaches the view from its parent before destroying it, and clears its children, tag and
        // history.
        if (wv != null) {
            wv.removeAllViews();
            if (wv.getParent() != null) {
                ((ViewGroup) wv.getParent()).removeView(wv);
            }
            wv.setTag(null);
            wv.clearHistory();
            wv.destroy();
        }
    }

    /**
     * Its methods run when page scripts call window.cailianshe. They post to uiHandler instead of
     * touching views, because bridge calls are not made on the main thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void hasImage(String paramFromJS) {
            Log.d("baseWebDetail", "hasImage paramFromJS=" + paramFromJS);
            shouldAnimateBars = false;
            uiHandler.sendEmptyMessage(MSG_SHOW_TOOLBAR);
        }
    }

    /**
     * Created with the activity on the main thread, so every message runs there. It only applies
     * final visibilities after animations or bridge calls.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TOOLBAR:
                    setTopBarVisible(false);
                    break;
                case MSG_SHOW_TOOLBAR:
                    setTopBarVisible(true);
                    break;
                case MSG_SHOW_COMMENT_BAR:
                    commentLayout.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIDE_COMMENT_BAR:
                    commentLayout.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_TOP_BAR:
                    topBarLayout.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_TOP_BAR:
                    topBarLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private void updateCollectionIcon(int status) {
        // Status 1 shows the collected icon on both the chapter and top-bar buttons; any other
        // value shows the uncollected icon.
        if (status == 1) {
            collectChapterImage.setImageResource(R.drawable.collector);
            collectionButton.setImageResource(R.drawable.collector);
        } else {
            collectChapterImage.setImageResource(R.drawable.favorite);
            collectionButton.setImageResource(R.drawable.favorite);
        }
    }


    private class ArticleWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger2.logError("shouldOverrideUrlLoading url:" + url);
            boolean result = false;
            if (null != url) {
                if (url.contains("v3/topic/page")) {
                    result = true;
                    TopicDetailWebActivity.showActivity(BrowserActivity.this, url);
                } else {
                    // The hit test is taken before any branch, but only the final fallback uses
                    // it.
                    final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (url.contains("error?message")) {
                        handleErrorUrl(url, view);
                        result = true;
                    } else if (url.startsWith("tel") || url.startsWith("mailto") || url.endsWith(".apk") || url.endsWith(".download")) {
                        // Handed to the system as ACTION_VIEW. When no app can handle it, the
                        // exception is swallowed and the link still counts as handled.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            BrowserActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app on the device dials, mails or downloads: the link does nothing.
                        }
                        result = true;
                    } else if (url.startsWith("cailianshe://")) {
                        Bundle bundle = new Bundle();
                        // PDF links are URL-decoded and opened with the name and article id read
                        // from their query. Coupon links go to handleCouponUrl. All other links go
                        // to SchemeRouter, together with analytics and the column name.
                        if (url.endsWith(".pdf") || url.endsWith(".PDF")) {
                            url = StringUtils2.safeUrlDecode(url);
                            LoadFileUtil.loadPDF(BrowserActivity.this, extractPdfName(url), extractArticleId(url));
                        } else if (url.contains("usecoupon?articleproductid")) {
                            handleCouponUrl(url);
                        } else {
                            // Column-detail links log the column title taken from the decoded
                            // URL's colunm_title parameter and mark the path for the target
                            // screen.
                            if (url.contains("feature_colunm_detail")) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("path", "文章详情页");
                                params.put("column", Uri.parse(StringUtils2.safeUrlDecode(url)).getQueryParameter("colunm_title"));
                                AnalyticsTracker.trackEventWithParams(BrowserActivity.this, "vip_article_details", params);
                                bundle.putString("path_key", "文章详情页");
                                Log.d(TAG, "shouldOverrideUrlLoading Uri.decode(url):" + Uri.decode(url));
                            } else if (url.contains("plate_detail")) {
                                Map<String, Object> params = new HashMap<>();
                                params.put("path", "文章");
                                AnalyticsTracker.trackEventWithParams(BrowserActivity.this, "section_details", params);
                            }
                            if (!TextUtils.isEmpty(columnName)) {
                                bundle.putString("column_name", columnName);
                            }
                            SchemeRouter.openUrl(Uri.decode(url), BrowserActivity.this, bundle);
                        }
                        result = true;
                    } else if (url.startsWith("cailianfont://")) {
                        String fontSizePref = url.substring("cailianfont://".length());
                        applyFontSizePref(fontSizePref);
                        result = true;
                    } else if (url.startsWith("cailianpress://imgclick")) {
                        showBigImages(url);
                        result = true;
                    } else if (url.contains("/stock/market/")) {
                        // The stock code is the last path segment, so …/stock/market/ABC gives
                        // ABC.
                        String code = url.substring(url.lastIndexOf("/") + 1);
                        Intent intent = StockDetailActivity.newIntent(BrowserActivity.this, code);
                        BrowserActivity.this.startActivity(intent);
                        result = true;
                    } else {
                        // UNKNOWN_TYPE means the hit test found no touched element. The URL is
                        // then left to the web view (result stays false) and treated as a page
                        // becoming ready, with the comment bar and progress shown.
                        if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                            uiHandler.sendEmptyMessage(MSG_SHOW_COMMENT_BAR);
                            // run pseudo page ready.
                            onPageReady();
                            showProgress();
                            return result;
                        }
                        // A link that was tapped leaves the web view. An ad click is reported
                        // first when articleDetail carries an ad, then the URL opens through
                        // ActivityNavigator.
                        if (null != articleDetail && null != articleDetail.ad) {
                            AdClickReporter.reportClick(articleDetail.ad.id + "");
                        }
                        ActivityNavigator.openSchemeOrWeb(BrowserActivity.this, url, null);
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            super.onPageStarted(view, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each load it removes the overlay and progress bar, injects the image click
            // script, reads the title and time, and runs the image check that shows the toolbar.
            super.onPageFinished(view, url);
            onPageReady();
            hideProgress();
            // Adding listener for images.
            injectImageScript(webView);
            fetchArticleInfo(webView);
            injectImageCheck(webView);
            pageTitle = webView.getTitle();
            Log.d(TAG, "onPageFinished web title:" + pageTitle);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // A failed load still ends loading, so the overlay doesn't stay up, and then shows the
            // retry layout.
            super.onReceivedError(webView, i, s, s1);
            onPageReady();
            showNetworkError();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Certificate errors cancel the request instead of proceeding, so such pages do not
            // load.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }


    /**
     * Share type tag that both share paths store in the shareType preferences before sharing.
     */
    private final String shareKey = "shareAritle";

    /**
     * Maps a type code to a name: 8, 3, 9 and 2 have names, and any other string gives an empty
     * string. A null type throws NullPointerException, because a switch on a String dereferences
     * it.
     */
    public String changeAtricleType(String type) {
        String top;
        switch (type) {
            case "8":
                top = "Theme";
                break;
            case "3":
                top = "Reference";
                break;
            case "9":
                top = "Argue";
                break;
            case "2":
                top = "Depth";
                break;
            default:
                top = "";
                break;
        }
        return top;
    }

    /**
     * Used only for removal. On success it marks the article uncollected, shows a toast and
     * updates both icons.
     */
    private ActionCallback collectionCallback = new ActionCallback() {
        @Override
        public void onSucceed() {
            articleDetail.collection = 0;
            Toast.makeText(BrowserActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            updateCollectionIcon(articleDetail.collection);
        }
    };

    private void openComments() {
        // Opens the full comment list for a logged-in user and the login screen for anyone else.
        // articleId must be non-null here.
        if (!articleId.isEmpty()) {
            if (UserSession.isLoggedIn()) {
                CommentActivity.showActivity(this, articleId, articleDetail.type, commentType);
            } else {
                UserLoginActivity.showActivity(this);
            }
        }
    }

    protected void shareVipArticle() {
        // VIP share path using vipShareInfo. Nothing happens until loadVipInfo has succeeded, or
        // while the page shows the error title. On API 28 and later, for one device maker, a
        // hidden share activity is started first, as in shareArticle.
        AnalyticsTracker.openSelectedArticleShare(this);
        if (vipShareInfo != null && !"出错了".equals(pageTitle)) {
            new SharedPrefs(this, "shareType").putString("shareType", shareKey);

            String shareTitle = vipShareInfo.title;
            // 添加隐藏分享小界面
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                startActivity(new Intent(this, HiddenShareActivity.class));
            }
            ShareUtils.getInstance().createParams().setTitle(shareTitle).setImage(vipShareInfo.shareImg).setText(vipShareInfo.brief).setUrl
                    (vipShareInfo.shareUrl).setListener(new ShareUtils.ShareListener(0, BrowserActivity.this, "VIP文章")).share(BrowserActivity.this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs goBack first and is then still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The cache is cleared once finishing has started. webView is null in the push branch of
        // onCreate, hence the check.
        super.finish();
        if (null != webView) webView.clearCache(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the file-picker request is handled. The platform's parseResult turns the result
        // into an array of URIs, or null on cancel, and the field is cleared so the callback is
        // answered once.
        if (requestCode == BrowserActivity.REQUEST_CODE) {
            if (null != fileChooserCallback) {
                fileChooserCallback.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                fileChooserCallback = null;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // The top-bar and chapter buttons share handlers: share uses articleDetail, and collect
        // toggles on articleDetail.collection.
        switch (v.getId()) {
            case R.id.share:
            case R.id.share_chapter:
                shareArticle(articleDetail);
                break;
            case R.id.collection:
            case R.id.collect_chapter:
                // A logged-out user is sent to login with request code 1025, and nothing is
                // toggled.
                if (!UserSession.isLoggedIn()) {
                    ActivityNavigator.startActivityForResult2(this, UserLoginActivity.class, 1025);
                    return;
                }
                if (articleDetail.collection == 1) {
                    ConsultApi.removeCollection(articleId, false, collectionCallback);
                } else {
                    ConsultApi.addCollection(articleId, false, new ResultCallback2<CreditsBean>() {
                        @Override
                        public void onSuccess(@NonNull CreditsBean data) {
                            articleDetail.collection = 1;
                            updateCollectionIcon(articleDetail.collection);
                            // Any positive credit count shows the same +2 message, whatever the
                            // actual number.
                            if (data.creditsNum > 0) {
                                Toast.makeText(BrowserActivity.this, "已收藏  +2积分", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BrowserActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                break;
            case R.id.show_comment_list:
                openComments();
                break;
            //添加评论
            case R.id.show_comment_layout:
                if (!UserSession.isLoggedIn()) {
                    UserLoginActivity.showActivity(BrowserActivity.this);
                } else {
                    initComment();
                }
                break;
            // Retry hides the error layout, reloads the article URL and asks for the VIP info
            // again.
            case R.id.network_fail_refresh_btn:
                if (null != webView) {
                    networkFailLayout.setVisibility(View.GONE);
                    if (StringUtils2.isNotBlank(articleUrl)) {
                        showLoading2();
                        loadUrl(articleUrl);
                    }
                    loadVipInfo();
                }
                break;
            default:
                break;
        }
    }

    protected void shareArticle(ArticleDetail articleItem) {
        // Shares articleDetail with the stored share type unless the page shows the error title.
        // An empty or null brief falls back to the content, and audio articles get a prefix on the
        // title.
        if (!"出错了".equals(pageTitle)) {
            new SharedPrefs(this, "shareType").putString("shareType", shareKey);

            String breif = articleItem.brief;
            if (TextUtils.equals("", breif) || breif == null) {
                breif = articleItem.content;
            }
            String title = articleItem.getTitle();
            if (!TextUtils.isEmpty(articleItem.audioUrl)) {
                title = "（音频版）" + articleItem.getTitle();
            }
            // 添加隐藏分享小界面
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
                startActivity(new Intent(this, HiddenShareActivity.class));
            }
            ShareUtils.getInstance().createParams().setTitle(title).setImage(articleItem.shareImg).setText(breif).setUrl
                    (articleItem.shareurl).setListener(new ShareUtils.ShareListener(0, BrowserActivity.this)).share(BrowserActivity.this);
            AnalyticsTracker.openShareRoute(BrowserActivity.this, "SeleArticle");
        }
    }

    private void updateCommentCount(int commentCountNum) {
        // Counts from 1 to 9 go in the small label. Above 9 the wide label is used, and 10000 or
        // more is shown as whole ten-thousands plus w+: 12345 gives 1w+, while 250 stays 250. Zero
        // or less hides both labels.
        if (commentCountNum > 0) {
            String str = commentCountNum + "";
            int wan = commentCountNum / 10000;
            if (wan > 0) {
                str = wan + "w+";
            }
            if (commentCountNum > 9) {
                commentCountText.setVisibility(View.GONE);
                commentCountMoreText.setText(str);
                commentCountMoreText.setVisibility(View.VISIBLE);
            } else {
                commentCountMoreText.setVisibility(View.GONE);
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText(str);
            }
        } else {
            commentCountText.setVisibility(View.GONE);
            commentCountMoreText.setVisibility(View.GONE);
        }
    }

    /**
     * Comment mode: initComment opens the dialog only when it is not 1, and this class never
     * changes it from 0.
     */
    private int commentType = 0;
    /**
     * Unsent comment text keyed by commentDraftKey. The key stays 0 in this class, so there is a
     * single draft slot.
     */
    private Map<String, String> commentDrafts = new HashMap<>();

    /**
     * Reply and floor ids sent with every new comment; both stay 0 in this class.
     */
    private String replyId = "0";
    private String commentFloorId = "0";
    private String commentDraftKey = "0";
    /**
     * Dialog callbacks. When the dialog's view is ready the keyboard is shown. A saved draft drops
     * the dialog reference so the next initComment builds a new one. Publishing sends the text.
     */
    private CommentDialogFragment.CommentActionListener commentListener = new CommentDialogFragment.CommentActionListener() {
        @Override
        public void onCommentViewReady() {
            commentDialog.delayShowKeyboard();
        }

        @Override
        public void onCommentDraftSaved(String editableText) {
            commentDialog = null;
        }

        @Override
        public void onCommentPublish(String editableText, CommentDialogFragment dialog) {
            submitComment(editableText, dialog);
        }
    };

    private void submitComment(final String editableText, final CommentDialogFragment fragment) {
        // Posts the comment together with the last pasted text and shows loading from start to
        // finish. On success it closes the dialog, refreshes the count through loadComments,
        // clears the hint field and shows a toast that adds +2 when credits were earned.
        ConsultApi.createCommentIfValidResult(articleId, editableText,
                articleType + "", fragment.getLastPastedText(), replyId, commentFloorId,
                new ResultCallback2<CommentDetailBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onSuccess(final CommentDetailBean data) {
                        if (commentDialog != null) {
                            commentDialog.dismiss();
                            commentDialog = null;
                        }
                        loadComments(articleId, articleType + "", "");
                        hintText.setText("");
                        if (data.getCreditsNum() > 0) {
                            Toast.makeText(BrowserActivity.this, "评论成功  +2积分", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BrowserActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        stopLoading();
                    }
                });
    }

    public void initComment() {
        // Builds or reuses the comment dialog, restores the draft, sets the second hint and adds
        // the dialog over the content view with a back-stack entry. isAdded prevents adding it
        // twice, and commitAllowingStateLoss avoids an exception when state is already saved.
        if (UserSession.isLoggedIn()) {
            if (commentType != 1) {
                if (commentDialog == null) {
                    commentDialog = new CommentDialogFragment();
                }
                commentDialog.setActionListener(commentListener);
                commentDialog.setSubmitListener(new CommentDialogFragment.OnCommentSubmitListener() {
                    @Override
                    public void onCommentSubmitted(String text) {
                        commentDrafts.put(commentDraftKey, text);
                    }
                });
                String draft = commentDrafts.get(commentDraftKey);
                if (!TextUtils.isEmpty(draft)) commentDialog.initialText = draft;
                List<String> hints = LastUpdateHelper.getHintList(BrowserActivity.this);
                if (hints != null && hints.size() > 1) {
                    commentDialog.setHint(hints.get(1));
                }
                if (!commentDialog.isAdded()) {
                    // 创建并显示评论Dialog
                    getSupportFragmentManager().beginTransaction().add(android.R.id.content, commentDialog).addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    private void loadComments(String article_id, String type, String extraTypes) {
        // Fetches the comment list only to update the count labels.
        ConsultApi.getArticleCommentList(article_id, type, extraTypes, (RequestCallback) (new ResultCallback2<CommentDetailListBean>() {
            @Override
            public void onSuccess(@NonNull CommentDetailListBean data) {
                updateCommentCount(data.commentNum);
            }
        }));
    }

    private String extractArticleId(String url) {
        // Returns the value of the first query parameter: …?id=5&name=a.pdf gives 5. A URL without
        // ? or = throws ArrayIndexOutOfBoundsException.
        String[] arr1 = url.split("[?]");
        String param = arr1[1];
        String[] arr2 = param.split("&");
        String value = arr2[0];
        String[] arr3 = value.split("=");
        return arr3[1];
    }

    private String extractPdfName(String url) {
        // Returns the value of the second &-separated part with .pdf or .PDF removed:
        // …?id=5&name=report.pdf gives report.
        url.replace(" ", "");
        String value = url.split("&")[1];
        value = value.split("=")[1].replace(".pdf", "").replace(".PDF", "");
        return value;
    }
}
