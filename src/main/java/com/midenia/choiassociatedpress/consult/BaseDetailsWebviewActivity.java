/*
 * Shows one article in an X5 WebView and connects the page to native features: comments,
 * favorites, sharing, following a subject, an image viewer, font sizes and audio playback.
 * onCreate either forwards a push-scheme intent elsewhere and finishes, or reads the intent
 * extras. The initViews override then builds the WebView, loads the article URL and, at the same
 * time, fetches the article's ArticleDetail through requestNewsContent. URLs the page tries to
 * open go through SchemeRouter in shouldOverrideUrlLoading, which sends them to the font, image,
 * stock, subject and audio handlers below. Fields such as mArticle, subjectBeLong, isRedirect and
 * isNeedVisible are written by the network callback and the WebView client, and read by the scroll
 * animations that show or hide the bottom bar.
 */
package com.midenia.choiassociatedpress.consult;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.GlideHelper;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.ScrollWebView;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.ads.AdClickReporter;
import com.midenia.choiassociatedpress.ads.AdShowReporter;
import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.AudioHandler;
import com.midenia.choiassociatedpress.audio.AudioItem;
import com.midenia.choiassociatedpress.audio.AudioState;
import com.midenia.choiassociatedpress.audio.PausedState;
import com.midenia.choiassociatedpress.audio.PlayingState;
import com.midenia.choiassociatedpress.comment.CommentActivity;
import com.midenia.choiassociatedpress.comment.model.CommentId;
import com.midenia.choiassociatedpress.comment.bean.CommentDetailBean;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.net.callback.ActionCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewPagerActivity;
import com.midenia.choiassociatedpress.common.photoviewpager.PhotoViewerState;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.AnimationHelper;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.CountFormatter;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.util.DeviceUtils;
import com.midenia.choiassociatedpress.common.util.Logger2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.util.SchemeRouter;
import com.midenia.choiassociatedpress.common.share.HiddenShareActivity;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.widget.CommentDialogFragment;
import com.midenia.choiassociatedpress.ArticleUrlFormats;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.history.network.ArticleHistoryApi;
import com.midenia.choiassociatedpress.history.db.HistoryDatabase;
import com.midenia.choiassociatedpress.history.model.HistoryArticle;
import com.midenia.choiassociatedpress.main.MainApi;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;
import com.midenia.choiassociatedpress.rolling.bean.CreditsBean;
import com.midenia.choiassociatedpress.search.event.ColumnSubscribeEvent;
import com.midenia.choiassociatedpress.talk.PushBindDialog;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;
import com.midenia.choiassociatedpress.talk.TalkApi;
import com.midenia.choiassociatedpress.talk.state.FlagState;
import com.midenia.choiassociatedpress.talk.widget.ConcernNormalView;
import com.midenia.choiassociatedpress.talk.widget.SubjectFollowView;
import com.midenia.choiassociatedpress.topic.TopicDetailWebActivity;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.util.NetworkUtil;
import platform.util.SharedPrefs;

/**
 * Subclasses supply only initRequestUrl. This class handles its own click events through the
 * single onClick switch, keyed by view id.
 */
public abstract class BaseDetailsWebviewActivity extends BaseNavbarActivity implements View.OnClickListener {

    /**
     * Request code for the file picker started from onShowFileChooser. onActivityResult ignores
     * any result that carries a different code.
     */
    public static final int REQUEST_CODE = 0x64;

    /**
     * Message codes for mHandler. They are sent after the 400 ms slide so that the bottom bar's
     * final visibility is set once the animation ends.
     */
    protected static final int ANIM_HIDE_COMMENT_LAYOUT = 0x10006;
    protected static final int ANIM_SHOW_COMMENT_LAYOUT = 0x10007;


    /**
     * Article type compared with mArticle.type in checkMorningPageAudio. Only articles of this
     * type have their audio state synced back into the page.
     */
    private static final String CONSULT_MORNINGPAGER_TYPE = "3";

    /**
     * Names of page-side JavaScript functions. evaluateJavascript prefixes them with
     * "javascript:", and setFontSize picks one from a stored level 1–4.
     */
    public static final String FUNCTION_FONT_SMALL = "fontSizeSmall()"; //小号字体函数
    public static final String FUNCTION_FONT_MEDIUM = "fontSizeMedium()"; //中号字体函数
    public static final String FUNCTION_FONT_LARGE = "fontSizeLarge()"; //大号字体函数
    public static final String FUNCTION_FONT_XLAGRE = "fontSizeXlarge()";//超大号字体函数

    private static final String TAG = BaseDetailsWebviewActivity.class.getSimpleName();

    private LinearLayout bottomLayout;
    private ScrollWebView webview;
    private LinearLayout webContainerLayout;
    private RelativeLayout rlWebContent;
    private ProgressBar mProgressBar;
    private TextView tvCommentNumMore;

    /**
     * Starts as an empty object so that updateFavView, onClick and initComment can read it before
     * requestNewsContent replaces it with the server result.
     */
    private ArticleDetail mArticle = new ArticleDetail();
    /**
     * Copied from mArticle.type on each successful fetch and sent along with every new comment.
     */
    private String cType;

    /**
     * Article id from the "article_id" extra. initViews only loads anything when it is non-blank,
     * and Integer.valueOf there requires it to be numeric.
     */
    public String mNewsid = "";
    public String mType = "-1";
    /**
     * Value of the "schema" extra. It is passed on as the artist field of the AudioItem built in
     * pendingStartPlay.
     */
    private String mSchmea = "";

    /**
     * Full page URL built in initViews. The login event reloads it with the user's token inserted
     * after each "token=".
     */
    private String mLoadUrl;
    private ImageView mFavImageView;
    private TextView mCommentTextView;
    private RelativeLayout mCommentListButton;
    /**
     * Local comment count. It is seeded from the server and incremented after each successful
     * post, so the badge updates without a refetch.
     */
    private int commentNum;
    /**
     * 记录webview进入界面和退出界面的时间
     */
    private Date startTime;

    private String articleTitle;//文章标题
    /**
     * Publish time returned by the page's getArticleInforamtion script. It is handed to the photo
     * viewer together with articleTitle.
     */
    private long articleTime;

    private boolean expandKeyboardKey;//点击文章输入框，在onwindowFocusChange键盘弹出
    private AVLoadingIndicatorView loadingIndicatorView;
    private RelativeLayout loadingRootView;
    private LinearLayout networkFailLyout;

    /**
     * The two flags keep scroll events from restarting the same slide animation. Each animation
     * method sets its own flag and clears the other.
     */
    private boolean isLoadHideBottom;
    private boolean isLoadShowBottom;
    /**
     * Set by the page's audio "touchstart" command and cleared by "progressStart". While it is
     * set, the touch listener stops parent views from intercepting a drag on the audio progress
     * bar.
     */
    private boolean isTouchStart;
    /**
     * mIsPush, mIsPushDialog and backToNewsColumn come from the launch extras and decide in skip
     * where the back action leads.
     */
    private boolean mIsPush;
    private boolean mIsPushDialog;
    private boolean backToNewsColumn;
    /**
     * Created in onCreate only on the normal path. It stores the font size, the id of the last
     * audio article and that article's audio progress.
     */
    SharedPrefs sharePrefs;
    /**
     * Turns true once a navigation with no known hit-test target reaches onOther. After that,
     * shouldOverrideUrlLoading lets http URLs load inside this WebView.
     */
    private boolean isRedirect;//是否有302重定向
    private String url_301;
    /**
     * Subject id from the "key_article_type" extra. When it is present, skip opens that subject's
     * detail page on the way back.
     */
    private String mSubjectTalkId;
    private ArticleDetail.Subject subjectBeLong;//话题详情
    /**
     * Recomputed wherever isRedirect or subjectBeLong changes. It is true only when a redirect was
     * seen and the subject has a non-zero id or a name.
     */
    private boolean isNeedVisible;//底部输入框是否需要显示，按照状态变化而定
    private TextView subjectAttentionNum;
    private ConcernNormalView subjectFollowView;
    private ImageView subjectImageView;
    private TextView subjectTitle;
    private View subjectGradient;

    private TextView subjectContent;
    private LinearLayout talkLayout;
    /**
     * Becomes true after the page sends any audio command. From then on checkMorningPageAudio
     * stops re-syncing, so a later fetch cannot override what the user just did.
     */
    private boolean webAudioCLick;
    /**
     * Pending file-chooser callback from the page. It must be answered exactly once, either in
     * onActivityResult or with null when a newer chooser replaces it.
     */
    private ValueCallback<Uri[]> upMessage;
    /**
     * Records that focus arrived with expandKeyboardKey set, so requestNewsContent can open the
     * comment box once the article data is in.
     */
    private boolean isWindowFocusChanged;

    /**
     * Runs after a favorite is removed. It clears the local flag and redraws the icon, because no
     * server data is refetched.
     */
    private ActionCallback deletefavHandler = new ActionCallback() {
        @Override
        public void onComplete() {
            mArticle.collection = 0;
            Toast.makeText(BaseDetailsWebviewActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
            updateFavView();
        }
    };

    /**
     * Passed as the first argument to ConsultApi.getMorningPost. It is the only thing that differs
     * between subclasses.
     */
    public abstract int initRequestUrl();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_details_web_new;
    }

    @Override
    protected boolean isSingle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is turned into a URI string, and parsePushSchema pulls a target URL from it.
        // A non-empty result means this launch is only a relay to that target.
        String url = CommonUtils.parsePushSchema(getIntent().toUri(Intent.URI_INTENT_SCHEME));
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("push", true);
            SchemeRouter.openUrl(url, this, bundle);
            MyApplication.isBackMainTab = false;
            // super.onCreate must run even though the activity finishes at once, because Android
            // throws if an Activity's onCreate does not call through to super.
            super.onCreate(savedInstanceState);
            finish();
        } else {
            // Registers this activity with EventBus so the onEventMainThread handlers for
            // CommentId and IntHolder receive events.
            EventBus.getDefault().register(this);
            Bundle mBundle = getIntent().getExtras();
            mIsPushDialog = getIntent().getBooleanExtra("dialog_push", false);
            mSubjectTalkId = getIntent().getStringExtra("key_article_type");
            if (mBundle != null) {
                mNewsid = mBundle.getString("article_id");
                mType = mBundle.getString("params_type");
                mSchmea = mBundle.getString("schema");
                expandKeyboardKey = mBundle.getBoolean("expand_keyboard_key", false);
                backToNewsColumn = mBundle.getBoolean("openAdvert", false);
                mIsPush = mBundle.getBoolean("push", false);
                if (mIsPush) {
                    MyApplication.isBackMainTab = false;
                }
            }
            // Created before super.onCreate so that it already exists for any view setup the base
            // class's onCreate triggers.
            sharePrefs = new SharedPrefs(MyApplication.getApp(), "key_detailswebview");
            super.onCreate(savedInstanceState);
            AnalyticsTracker.openArticleDetailPage(this);
            CommonUtils.initHBAccount(this);

            getArticleInfo();
        }
    }

    /**
     * 添加历史记录
     */
    private void getArticleInfo() {
        // Adds the article to the reading history only for a logged-in user with a known id.
        // Results of type 9 are not saved.
        if (!TextUtils.isEmpty(mNewsid) && UserSession.isLoggedIn()) {
            ArticleHistoryApi.loadArticleDetail(mNewsid, new ResultCallback2<HistoryArticle>() {
                @Override
                public void onSuccess(@NonNull HistoryArticle result) {
                    if (result.type != 9) {
                        HistoryDatabase.saveRecord(result);
                    }
                }

                @Override
                protected void onBaseResult(BaseResult result) {
                    result.setChecked(true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Date endTime = new Date();
        // Whole seconds between resume and pause, sent as text. For example, resuming at 10:00:00
        // and pausing at 10:00:45 sends "45s".
        long l = DateUtils2.diffSeconds(startTime, endTime);
        Map<String, Object> properties = new HashMap<>();
        properties.put("time", l + "s");
        properties.put("title", "文章详情");
        AnalyticsTracker.trackEventObject(this, "topic_article_details", properties);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes any delayed animation messages so the handler does not touch bottomLayout after
        // the activity is gone.
        mHandler.removeMessages(ANIM_HIDE_COMMENT_LAYOUT);
        mHandler.removeMessages(ANIM_SHOW_COMMENT_LAYOUT);

        AudioHandler mAudioHandler = AudioController.getInstance().getHandler();
        if (mAudioHandler != null) {
            // Detaches the page from the audio playback callback, so that playback which continues
            // after this screen closes no longer scripts a destroyed WebView.
            mAudioHandler.getPlaybackCallback().setWebView((WebView) null);
        }
        if (webview != null) {
            webview.destroy();
        }
        clearWebViewResource();
    }

    /**
     * Takes the WebView out of its parent, destroys it and nulls the field. A second call finds
     * null and does nothing.
     */
    public void clearWebViewResource() {
        if (webview != null) {
            webview.removeAllViews();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.setTag(null);
            webview.destroy();
            webview = null;
        }
    }

    /**
     * EventBus delivers this on the main thread, so the comment badge can be updated directly with
     * the posted count.
     */
    public void onEventMainThread(CommentId id) {
        updateCommentNum(id.commentId);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The order matters: initFindViewById supplies webContainerLayout and the views that
        // initWebView and initListener use. It also hides the nav bar that initNavbarButtons set
        // up.
        initNavbarButtons();

        initFindViewById();

        initWebView();

        initListener();


        SharedPrefs mSharedPreferences = new SharedPrefs(MyApplication.getApp(), "key_detailswebview");
        // Stored font level, 2 when nothing is saved. Together with the free-articles base URL and
        // the numeric id, it fills ArticleUrlFormats.webUrlFormat.
        int fontSizeType = mSharedPreferences.getInt("article_font_size_type", 2);
        if (StringUtils2.isNotBlank(mNewsid)) {
            mLoadUrl = CommonUtils.formatApiUrl(ArticleUrlFormats.webUrlFormat, AppConfig.freeArticlesUrl,
                    Integer.valueOf(mNewsid), fontSizeType);

            // The cache is cleared and no-cache headers are sent, so each open fetches a fresh
            // page instead of a stored copy.
            webview.clearCache(true);
            starLoadingAnimal();
            Map<String, String> extraheaders = new HashMap<>(2);
            extraheaders.put("Pragma", "no-cache");
            extraheaders.put("Cache-Control", "no-cache");
            webview.loadUrl(mLoadUrl, extraheaders);
            Logger2.logError(" url=" + mLoadUrl);
            // Article metadata is fetched in parallel with the page load. Neither waits for the
            // other.
            requestNewsContent();

        }

        // Runs after the native follow button's request. Only a successful request changes the
        // cached attention count; following also offers the push-binding dialog.
        subjectFollowView.setOnFollowChangedListener(new SubjectFollowView.OnFollowChangedListener() {
            @Override
            public void onFollowChanged(int followId, boolean isFollow, boolean reqResult) {
                if (reqResult) {
                    if (isFollow) {  //关注
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("path", "文章详情页");
                        AnalyticsTracker.trackEventWithParams(mContext, "focuson_topics", properties);
                        subjectBeLong.attentionNum = subjectBeLong.attentionNum + 1;

                        final PushBindDialog dialog = new PushBindDialog(BaseDetailsWebviewActivity.this, R.style.MyDialog);
                        dialog.setTopicName(subjectBeLong.name);
                        dialog.setTopics("subject_push_" + subjectBeLong.id);
                        dialog.show();
                        dialog.setListener(new PushBindDialog.PushBindCallback() {
                            @Override
                            public void onPushOpened() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelPush() {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        subjectBeLong.attentionNum = subjectBeLong.attentionNum - 1;
                    }
                    if (subjectBeLong != null) {
                        setAttentionNum(subjectBeLong.attentionNum);
                    }
                }
            }
        });
    }

    /**
     * Shows the compact-formatted count followed by the "people following" suffix.
     */
    private void setAttentionNum(int attentionNum) {
        subjectAttentionNum.setText(String.format("%s%s", CountFormatter.formatCompact(attentionNum), "人关注"));
    }

    private void initListener() {
        findViewById(R.id.show_comment_layout).setOnClickListener(this);
        mCommentListButton.setOnClickListener(this);

        rlWebContent.setVisibility(View.VISIBLE);

        // An empty listener makes the error layout clickable, so taps on it are consumed instead
        // of reaching the page below.
        networkFailLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //刷新按钮监听器
        networkFailLyout.findViewById(R.id.network_fail_refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快速点击不处理
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // The retry only works when the device is online and an article id exists. It
                // restarts the loader, refetches the metadata and reloads the page.
                if (NetworkUtil.isConnected(BaseDetailsWebviewActivity.this)) {
                    if (StringUtils2.isNotBlank(mNewsid)) {
                        starLoadingAnimal();
                        requestNewsContent();
                        webview.reload();
                    }
                }
            }
        });
    }

    public void initWebView() {
        mProgressBar = (ProgressBar) findViewById(R.id.web_progress);
        // Each call replaces any earlier WebView with a new ScrollWebView in the same container.
        if (webview != null) {
            webContainerLayout.removeView(webview);
        }
        webview = null;
        webview = new ScrollWebView(this);
        // The X5 extension object can be null, so the scrollbar setting is applied only when it is
        // present.
        if (webview.getX5WebViewExtension() != null) {
            webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(lp);
        webContainerLayout.addView(webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Together with setAppCacheEnabled(false), this makes the WebView fetch every resource
        // from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSaveFormData(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webview.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // Exposes hasImage and isSubject to page scripts under the name "cailianshe". The scripts
        // in addHasTopImageFun and judgeSubject call it.
        webview.addJavascriptInterface(new ImageStateBridge(), "cailianshe");
        webview.setScrollBarSize(0);
        // Only the vertical delta and the previous top offset are passed on; dealScroll uses them
        // to slide the bottom bar.
        webview.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt, int deltax, int deltay) {
                dealScroll(deltay, oldt);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // A chooser that is still pending is answered with null first, so the page is not
                // left waiting when a second chooser opens.
                if (upMessage != null) {
                    upMessage.onReceiveValue(null);
                    upMessage = null;
                }
                upMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("*/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    BaseDetailsWebviewActivity.this.startActivityForResult(Intent.createChooser(i, "Choose File"), REQUEST_CODE);

                } catch (ActivityNotFoundException e) {
                    upMessage = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                setBarProgress(newProgress);
            }
        });

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
                Logger2.logError("onPageFinished ");
                view.clearCache(true);
                closeLoading();
                hideProgressBar();
                String title = webview.getTitle();
                setConsultDetailTitle(title);
                addHasTopImageFun();
                judgeSubject();
                addImageClickListner(webview);
                getArticleInforamtion(webview);

                resetWithAudio();
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                boolean res = false;
                if (url != null) {
                    Log.d(TAG, "baseDetailWeb shouldOverrideUrlLoading url=" + url);
                    SchemeRouter.handleUrl(url, BaseDetailsWebviewActivity.this, new SchemeRouter.SchemeListener() {
                        @Override
                        public void onSubject(Context context, String focusState, String focusUrl) {
                            clickFocus(focusState, focusUrl);
                        }

                        @Override
                        public void onAudioPlayer(String url) {
                            String url_audio = url.substring("cailianshe://".length());
                            if (url_audio.startsWith("audioplayer/start")) {
                                Log.i(TAG, "shouldOverrideUrlLoading: start");
                                // Saves this article's id so that resetWithAudio knows, after
                                // later page loads, that the current audio belongs to this
                                // article.
                                MorningIdStore.getInstance().saveId(mNewsid);
                                webAudioCLick = true;
                                pendingStartPlay();

                            } else if (url_audio.startsWith("audioplayer/pause")) {
                                Log.i(TAG, "shouldOverrideUrlLoading: pause");
                                webAudioCLick = true;
                                // Pause and resume first save the progress and duration carried in
                                // the URL, so setAudioJSTime can restore the page's player later.
                                dealAudioTime(url);
                                AudioController.getInstance().pause();

                            } else if (url_audio.startsWith("audioplayer/resume")) {
                                Log.i(TAG, "shouldOverrideUrlLoading: resume");
                                webAudioCLick = true;
                                dealAudioTime(url);
                                AudioController.getInstance().resume();

                            } else if (url_audio.startsWith("audioplayer/progressStart")) {
                                Log.i(TAG, "shouldOverrideUrlLoading: progressStart");
                                webAudioCLick = true;
                                // A "progressStart" command ends the drag that "touchstart" began.
                                // It clears the flag and resumes playback at the new position.
                                isTouchStart = false;
                                dealAudioTime(url);
                                AudioController.getInstance().resumeForSkip();
                            } else if (url_audio.startsWith("audioplayer/touchstart")) {
                                Log.i(TAG, "shouldOverrideUrlLoading: touchstart");
                                webAudioCLick = true;
                                isTouchStart = true;
                                AudioController.getInstance().touchStart();
                            }
                        }

                        @Override
                        public void onFont(String url) {
                            dealWebFontUrl(url);
                        }

                        @Override
                        public void onImage(String url) {
                            showBigImages(url);
                        }

                        @Override
                        public void onStockMarket(String detail) {
                            dealStockUrl(detail);
                        }

                        @Override
                        public void onOther(String url) {
                            // UNKNOWN_TYPE means the navigation did not come from a tapped
                            // element, so it is treated as a redirect. The bar is shown, the
                            // loader swapped for the progress bar and the URL recorded.
                            if (view.getHitTestResult().getType() == com.tencent.smtt.sdk.WebView.HitTestResult.UNKNOWN_TYPE) {
                                mHandler.sendEmptyMessage(ANIM_SHOW_COMMENT_LAYOUT);
                                closeLoading();
                                showProgressBar();
                                isRedirect = true;
                                url_301 = url;
                                isNeedVisible =
                                        isRedirect
                                                && subjectBeLong != null
                                                && (subjectBeLong.id != 0
                                                || !TextUtils.isEmpty(subjectBeLong.name));
                                if (isNeedVisible) {
                                    bottomLayout.setVisibility(View.VISIBLE);
                                    talkLayout.setVisibility(View.VISIBLE);
                                    subjectGradient.setVisibility(View.VISIBLE);
                                }
                            } else if (url.contains("v3/topic/page")) {
                                TopicDetailWebActivity.showActivity(BaseDetailsWebviewActivity.this, url);
                            } else if (url.startsWith("http") || url.startsWith("https")) {
                                if (!url.equals("business/cooperation")) {
                                    AnalyticsTracker.trackAdClick(BaseDetailsWebviewActivity.this, "话题文章详情", "未知");
                                }
                                //话题链接跳转直接在webshell跳转
                                Bundle bundle = new Bundle();
                                bundle.putString("url", url);
                                if (isRedirect) {
                                    bundle.putString("type_webview_301", url_301);
                                    bundle.putString("type_webview_content_301", mArticle.content);
                                }
                                ActivityNavigator.startActivityWithBundle(mContext, WebshellActivity.class, bundle);
                            }
                        }

                    });
                    // After the router has run, a recorded redirect lets an http URL continue
                    // loading here; everything else stays handled.
                    if (isRedirect && url.startsWith("http")) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return res;
            }

            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so pages with an invalid certificate
                // never load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error shows the retry layout and hides the comment bar.
                networkFailLyout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedHttpError(com.tencent.smtt.sdk.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });

        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the WebView. The listener only adds the
                // intercept block while the audio bar is being dragged.
                if (isTouchStart) {
                    webview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Exposes adClick and adShow to page scripts under the name "cailianshe"; they forward the
        // given URLs to the ad reporters.
        webview.addJavascriptInterface(new AdJsBridge(), "cailianshe");
    }

    /**
     * Guests are sent to login. For a logged-in user the subject id and title are parsed from the
     * URL, and the state string decides follow or unfollow; any other state does nothing.
     */
    private void clickFocus(String focusState, String focusUrl) {
        if (UserSession.isLoggedIn()) {
            String subjectId = parsePath(Uri.decode(focusUrl));
            String subjectTitle = "";
            if (subjectId != null) {
                // For example, "id=5&title=Macro" gives subjectId "5" and title "Macro", while
                // "id=5" alone gives "5" with an empty title.
                if (subjectId.contains("&")) {
                    String ids = subjectId.split("&")[0];
                    String titles = subjectId.split("&")[1];
                    subjectId = splitId(ids);
                    subjectTitle = splitTitle(titles);
                } else {
                    subjectId = subjectId.split("=")[1];
                }

                switch (focusState) {
                    case "subjectfollow":  //关注
                        addFocus(subjectId, subjectTitle);
                        break;
                    case "subjectunfollow":  //取消关注
                        deleteFocus(subjectId);
                        break;
                }
            }
        } else {
            ActivityNavigator.openUserLogin(this);
        }
    }

    /**
     * Returns the text between the first and second "=". The input must contain "=", otherwise
     * indexing [1] throws; "a=b=c" yields "b".
     */
    private String splitId(String ids) {
        String[] split = ids.split("=");
        return split[1];
    }

    private String splitTitle(String titles) {
        String[] split = titles.split("=");
        return split[1];
    }

    private void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setBarProgress(int newProgress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
        }
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void dealStockUrl(String url) {
        // Fast repeat taps and blank URLs are ignored. The analytics event depends on whether the
        // URL names a stock or a plate.
        if (CommonUtils.isFastClick() || !StringUtils2.isNotBlank(url)) {
            return;
        }
        if (url.contains("stock")) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("path", "文章详情页");
            AnalyticsTracker.trackEventWithParams(this, "stock_details", properties);
        } else if (url.contains("plate_detail")) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("path", "文章");
            AnalyticsTracker.trackEventWithParams(this, "section_details", properties);
        }
        // The last path segment becomes the id, so ".../stock/sh600000" opens the detail screen
        // for "sh600000".
        startActivity(StockDetailActivity.newIntent(this, url.substring(url.lastIndexOf("/") + 1)));
    }

    private void dealWebFontUrl(String url) {
        updateFontSize(url.substring("cailianfont://".length()));
    }

    private void closeLoading() {
        loadingRootView.setVisibility(View.GONE);
        loadingIndicatorView.hide();
    }

    private void starLoadingAnimal() {
        loadingRootView.setVisibility(View.VISIBLE);
        loadingIndicatorView.show();
    }

    /**
     * Parses the URL built by the script in addImageClickListner, in the form
     * "...?urls=A,B&index=N". A URL without "?" is ignored.
     */
    private void showBigImages(String url) {
        String[] strings = url.split("\\?", 2);
        if (strings.length != 2) {
            return;
        }
        String[] strings2 = strings[1].split("&");
        String[] split = strings2[0].split("=", 2)[1].split(",http");
        List<String> urls = new ArrayList<>();

        for (String url2 : split) {
            if (!url2.startsWith("http")) {
                url2 = "http" + url2;
            }
            Collections.addAll(urls, url2);
        }

        int index = Integer.parseInt(strings2[1].split("=")[1]);

        // The shared PhotoViewerState is cleared before it is refilled, so images from an earlier
        // article do not remain. The viewer opens at the tapped index.
        if (urls.size() > 0) {
            PhotoViewerState.getInstance().clear();
            PhotoViewerState.getInstance().urls.addAll(urls);
            PhotoViewerState.getInstance().title = articleTitle;
            PhotoViewerState.getInstance().publishTime = articleTime;
            Intent intent = new Intent(BaseDetailsWebviewActivity.this, PhotoViewPagerActivity.class);
            intent.putExtra("bitmaps_index", index);
            startActivity(intent);
        }
    }

    private void initFindViewById() {
        rlWebContent = (RelativeLayout) findViewById(R.id.rl_web_content);
        webContainerLayout = (LinearLayout) findViewById(R.id.web_detail_container);

        mCommentTextView = (TextView) findViewById(R.id.detail_common_text_hint);
        mCommentListButton = (RelativeLayout) findViewById(R.id.show_comment_list);

        tvCommentNumMore = (TextView) findViewById(R.id.tv_comment_num_more);
        loadingRootView = (RelativeLayout) findViewById(R.id.avi_loading_root);
        loadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.avi_loading);
        networkFailLyout = (LinearLayout) findViewById(R.id.network_fail_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        RelativeLayout webImageDetailTopLayout = (RelativeLayout) findViewById(R.id.webImage_detailTop_layout);
        // An empty listener makes the top layout clickable so that taps on it do not fall through.
        webImageDetailTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        LinearLayout goBack = (LinearLayout) findViewById(R.id.webImage_detailTop_back);
        goBack.setOnClickListener(this);

        // Runs after initNavbarButtons, so it hides the nav bar and its line again for the final
        // layout.
        mNavBar.setVisibility(View.GONE);
        narBarLine.setVisibility(View.GONE);
        talkLayout = (LinearLayout) findViewById(R.id.talk_layout);

        subjectAttentionNum = (TextView) findViewById(R.id.attention_num);
        subjectFollowView = (ConcernNormalView) findViewById(R.id.base_detail_concern);
        subjectImageView = (ImageView) findViewById(R.id.talk_image);
        subjectTitle = (TextView) findViewById(R.id.talk_title);
        subjectContent = (TextView) findViewById(R.id.talk_content);
        subjectGradient = findViewById(R.id.talk_gradient);

        talkLayout.setOnClickListener(this);

        RelativeLayout fact = (RelativeLayout) findViewById(R.id.fact_layout);
        fact.setOnClickListener(this);

    }

    /**
     * Positive deltas hide the bar and negative ones show it; a zero delta changes nothing.
     */
    private void dealScroll(int deltay, int oldt) {
        if (deltay > 0) {
            hideCommentLayoutAnim(oldt);
        } else if (deltay < 0) {
            showCommentLayoutAnim();
        }
    }

    private void refreshView(ArticleDetail mArticle) {
        // Seeds the local comment count and copies deny_comment, which initComment and
        // commitComment check before allowing comments.
        commentNum = mArticle.comment_num;
        updateCommentNum(mArticle.comment_num);
        if (mArticle.commentaryList != null && mArticle.commentaryList.size() > 0) {
            mCommentTextView.setHint(mArticle.commentaryList.get(0));
        }
        updateFavView();
        denyComment = mArticle.deny_comment;
    }

    /**
     * The second commentary string becomes the hint in the dialog; the first is used for the bar's
     * own text field.
     */
    private void commentDialogHint() {
        if (mArticle != null && commentDialogFragment != null && mArticle.commentaryList != null
                && mArticle.commentaryList.size() > 1) {
            Logger2.logError("mArticle.commentaryList.get(1)=" + mArticle.commentaryList.get(1));
            commentDialogFragment.setHint(mArticle.commentaryList.get(1));
        }
    }

    /**
     * Matches the 400 ms passed to the slide animations, so the visibility message arrives as the
     * slide ends.
     */
    private static final int ANIM_DURATION = 400;

    /**
     * Starts the hide slide only once until a show starts. It then hides the bar outright past 80
     * dp of scroll, or keeps it visible nearer the top when isNeedVisible is set.
     */
    private void hideCommentLayoutAnim(int oldt) {
        if (!isLoadHideBottom) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                isLoadHideBottom = true;
                isLoadShowBottom = false;
                bottomLayout.clearAnimation();
                AnimationHelper.translateViewWithDuration(bottomLayout, 0, 0, 0, 400, 400);
                mHandler.sendEmptyMessageDelayed(ANIM_HIDE_COMMENT_LAYOUT, ANIM_DURATION);
            }
        }

        if (Math.abs(oldt) > DensityUtils.dip2px(this, 80.0f)) {

            bottomLayout.setVisibility(View.INVISIBLE);
        } else if (isNeedVisible) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of hideCommentLayoutAnim. The slide runs once per change of direction, and the
     * bar is forced visible when isNeedVisible is set.
     */
    private void showCommentLayoutAnim() {
        if (!isLoadShowBottom) {
            isLoadShowBottom = true;
            isLoadHideBottom = false;
            bottomLayout.clearAnimation();
            AnimationHelper.translateViewWithDuration(bottomLayout, 0, 0, 400, 0, 400);
            mHandler.sendEmptyMessageDelayed(ANIM_SHOW_COMMENT_LAYOUT, ANIM_DURATION);
        }
        if (isNeedVisible) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANIM_SHOW_COMMENT_LAYOUT:
                    bottomLayout.setVisibility(View.VISIBLE);
                    break;

                case ANIM_HIDE_COMMENT_LAYOUT:
                    bottomLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    protected void setConsultDetailTitle(String title) {
        mNavBar.setTitle(title);
        // The title colour is chosen by the current theme through CommonUtils.getThemeColor.
        mNavBar.setTitleColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
    }

    private void initNavbarButtons() {
        ImageView mShareImageView = (ImageView) findViewById(R.id.share_chapter);
        mFavImageView = (ImageView) findViewById(R.id.collect_chapter);
        mNavBar.getParentRelativeLayout().setBackgroundColor(CommonUtils.getThemeColor(this, R.color.skin_main_tab_bottom_bar, R.color.skin_main_tab_bottom_bar_white));
        mNavBar.setTitleColor(CommonUtils.getThemeColor(this, R.color.skin_common_title, R.color.skin_common_title_white));
        mNavBar.setLeftDrawable(R.drawable.arrow_white_grey);
        updateFavView();

        mShareImageView.setOnClickListener(this);
        mFavImageView.setOnClickListener(this);

        narBarLine.setVisibility(View.VISIBLE);
    }

    /**
     * Records the share, then builds the share parameters. The brief is used as the text when
     * present, otherwise the article content, and audio articles get a prefixed title.
     */
    protected void share(ArticleDetail article) {
        MainApi.recordRollShare(article.type, article.id);
        String content;
        if (!TextUtils.equals("", article.brief) && article.brief != null && !TextUtils.isEmpty(article.brief)) {
            content = article.brief;
        } else {
            content = article.content;
        }
        String title = article.getTitle();

        if (!TextUtils.isEmpty(article.audioUrl)) {
            title = "（音频版）" + article.getTitle();
        }

        // On Android P and above, for one specific manufacturer string, HiddenShareActivity is
        // started before the share sheet opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && "HUAWEI".equals(DeviceUtils.getManufacturer())) {
            Intent intent = new Intent(BaseDetailsWebviewActivity.this, HiddenShareActivity.class);
            startActivity(intent);
        }
        ShareUtils.getInstance().
                createParams()
                .setTitle(title)
                .setImageUrl(article.shareImg)
                .setText(content).setUrl(article.shareurl)
                .setShareListener(new ShareUtils.ShareListener(0, this, "话题文章"))
                .share(BaseDetailsWebviewActivity.this);
        AnalyticsTracker.openShareRoute(this, "Article shariing");

    }

    private void updateFavView() {
        // Only a collection value of 1 shows the active icon; any other value shows the plain one.
        if (mArticle.collection == 1) {
            mFavImageView.setImageResource(R.drawable.web_detail_fav_active_icon);
        } else {
            mFavImageView.setImageResource(R.drawable.web_detail_fav_icon);
        }
    }

    private void updateCommentNum(int commentNum) {
        // Counts above zero are shown through formatCountCapped; zero or negative counts hide the
        // badge.
        if (commentNum > 0) {
            tvCommentNumMore.setText(CommonUtils.formatCountCapped(commentNum));
            tvCommentNumMore.setVisibility(View.VISIBLE);
        } else {
            tvCommentNumMore.setVisibility(View.GONE);
        }
    }

    public void requestNewsContent() {
        // On success it replaces mArticle and subjectBeLong, refreshes the bar, audio and subject
        // views, and recomputes isNeedVisible. On failure it shows the retry layout. onFinish runs
        // in both cases.
        ConsultApi.getMorningPost(initRequestUrl(), mNewsid,
                UserSession.getUserId(), 1, new ResultCallback2<ArticleDetail>() {
                    @Override
                    public void onSuccess(@NonNull ArticleDetail result) {
                        networkFailLyout.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(ANIM_SHOW_COMMENT_LAYOUT);
                        mArticle = result;
                        cType = mArticle.type;
                        refreshView(mArticle);
                        checkMorningPageAudio();
                        subjectBeLong = result.subjectBeLong;
                        setSubjectTalk();
                        // Focus arrived before the data, so the comment box requested by the
                        // launch extras is opened now, and both flags are cleared so it opens only
                        // once.
                        if (isWindowFocusChanged) {
                            initComment();
                            isWindowFocusChanged = false;
                            expandKeyboardKey = false;
                        }
                        isNeedVisible =
                                isRedirect
                                        && subjectBeLong != null
                                        && (subjectBeLong.id != 0
                                        || !TextUtils.isEmpty(subjectBeLong.name));
                    }

                    @Override
                    protected void onFailure(FailureResult result) {
                        result.setChecked(true);
                        closeLoading();
                        networkFailLyout.setVisibility(View.VISIBLE);
                        // Hides the bar with no animation, through the same message that ends a
                        // hide slide.
                        mHandler.sendEmptyMessage(ANIM_HIDE_COMMENT_LAYOUT);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, so the bar is shown whenever
                        // isNeedVisible holds at that point.
                        if (isNeedVisible) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_chapter:
                share(mArticle);
                break;

            case R.id.collect_chapter:
                // A favorite needs a logged-in user. An article already collected is removed;
                // otherwise it is added, and the toast mentions points when the server reports
                // credits above zero.
                if (!UserSession.isLoggedIn()) {
                    ActivityNavigator.startActivityFromContext(this, UserLoginActivity.class);
                    return;
                }

                if (mArticle.collection == 1) {
                    ConsultApi.removeCollection(mNewsid, false, deletefavHandler);
                    return;
                }

                ConsultApi.addCollection(mNewsid, false, new ResultCallback2<CreditsBean>() {
                    @Override
                    public void onSuccess(@NonNull CreditsBean result) {
                        mArticle.collection = 1;
                        updateFavView();
                        if (result.creditsNum > 0) {
                            Toast.makeText(BaseDetailsWebviewActivity.this, "已收藏  +2积分", Toast.LENGTH_SHORT).show();//暂时写死加分为2分
                        } else {
                            Toast.makeText(BaseDetailsWebviewActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            case R.id.show_comment_list:
                // Opens the full comment list; the flag argument is not read there.
                initToTopicComment(true);
                break;

            case R.id.show_comment_layout:
                if (!UserSession.isLoggedIn()) {
                    ActivityNavigator.startActivityFromContext(mContext, UserLoginActivity.class);
                    return;
                }
                // Writing a comment requires both a login and a network connection; offline, only
                // a toast is shown.
                if (NetworkUtil.isConnected(this)) {
                    initComment();
                } else {
                    ToastUtils.showToast(this, "网络开小差");
                }
                break;

            case R.id.talk_layout://自身跳转对应的详情
                if (subjectBeLong != null) {
                    SubjectDetailActivity.showActivity(this, String.valueOf(subjectBeLong.id));
                }
                break;

            case R.id.fact_layout://勘误入口
                ActivityNavigator.openFeedBack(1, mContext);
                break;
            case R.id.webImage_detailTop_back:
                // The header's back button follows the same exit route as the hardware back key.
                skip();
                break;
            default:
                break;
        }
    }

    private CommentDialogFragment commentDialogFragment;//评论对话框
    private int denyComment = 0;//允许评论

    /**
     * Unsent drafts keyed by the parent comment id. currentReplyId stays "0" here, so there is a
     * single draft for top-level comments.
     */
    private Map<String, String> commentMap = new HashMap<>();//评论集合
    private String currentReplyId = "0";//默认评论的父亲评论id为0

    /**
     * For a logged-in user, when comments are allowed, it reuses or creates the dialog, restores
     * any saved draft and adds it once to the content view with a back-stack entry.
     * commitAllowingStateLoss avoids the exception a commit after onSaveInstanceState would throw.
     */
    public void initComment() {
        if (UserSession.isLoggedIn()) {
            if (denyComment != 1) {
                //如果已经显示了输入框，再点击评论，并关闭窗口时，重新建立commentDialogFragment
                if (commentDialogFragment == null) {
                    commentDialogFragment = new CommentDialogFragment();
                }
                commentDialogFragment.setActionListener(mCommentWindowCallback);
                commentDialogFragment.setSubmitListener(new CommentDialogFragment.OnCommentSubmitListener() {
                    @Override
                    public void onCommentSubmitted(String content1) {
                        commentMap.put(currentReplyId, content1);
                    }
                });
                String orDefault = commentMap.get(currentReplyId);
                if (!TextUtils.isEmpty(orDefault)) {
                    commentDialogFragment.initialText = orDefault;
                }
                if (!commentDialogFragment.isAdded()) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, commentDialogFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
                if (mArticle.commentaryList != null && mArticle.commentaryList.size() > 0) {
                    mCommentTextView.setHint(mArticle.commentaryList.get(0));
                    commentDialogHint();
                }
            } else if (mArticle.commentaryList != null && mArticle.commentaryList.size() > 0) {
                mCommentTextView.setHint(mArticle.commentaryList.get(0));
            }
        }
    }

    private CommentDialogFragment.CommentActionListener mCommentWindowCallback = new CommentDialogFragment.CommentActionListener() {

        @Override
        public void onCommentViewReady() {
            Logger2.logError("onViewCreated");
            commentDialogFragment.delayShowKeyboard();
        }

        @Override
        public void onCommentPublish(String content1, CommentDialogFragment dialog) {

            commitComment(content1, dialog);
        }

        @Override
        public void onCommentDraftSaved(String remainingText) {
            commentDialogFragment = null;
        }


    };

    /**
     * 用来只发表评论
     *
     * @param content 评论对话框里输入的内容
     * @param dialog  评论的对话框,用来消除对话框时使用
     */
    private void commitComment(String content, CommentDialogFragment dialog) {
        if (1 != denyComment) {
            ConsultApi.createCommentIfValidResult(mNewsid,
                    content, cType, dialog.getLastPastedText(), "0", "0", new ResultCallback2<CommentDetailBean>() {
                        @Override
                        protected void onBaseResult(BaseResult result) {
                            super.onBaseResult(result);
                        }

                        @Override
                        protected void onPayloadResult(ResultPayload payload) {
                            super.onPayloadResult(payload);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onSuccess(@Nullable CommentDetailBean result) {
                            if (commentDialogFragment != null) {
                                commentDialogFragment.dismiss();
                                commentDialogFragment = null;
                            }
                            if (result != null) {//评论送积分
                                if (result.getCreditsNum() > 0) {
                                    ToastUtils.showToast(BaseDetailsWebviewActivity.this, getString(R.string.comment_success_privilege, "" + result.getCreditsNum()));
                                } else {
                                    ToastUtils.showToast(BaseDetailsWebviewActivity.this, getString(R.string.comment_success));
                                }
                            }
                            commentNum = commentNum + 1;
                            updateCommentNum(commentNum);

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            stopLoading();
                        }
                    });
        }
    }

    /**
     * Non-numeric input falls back to the stored level, or 1 when nothing is stored.
     */
    private void updateFontSize(String fontLevel) {
        int type = -1;
        try {
            type = Integer.parseInt(fontLevel);
        } catch (NumberFormatException e) {
            type = sharePrefs.getInt("article_font_size_type", 1);
        }
        setFontSize(type);
    }

    /**
     * Each level applies the next size and stores that next level, so repeated taps cycle. Level 2
     * runs fontSizeLarge() and stores 3, and level 4 wraps to small and stores 1. Any other number
     * does nothing.
     */
    public void setFontSize(int type) {
        switch (type) {
            case 1:
                evaluateJavascript(FUNCTION_FONT_MEDIUM);
                sharePrefs.putInt("article_font_size_type", 2);
                break;
            case 2:
                evaluateJavascript(FUNCTION_FONT_LARGE);
                sharePrefs.putInt("article_font_size_type", 3);
                break;
            case 3:
                evaluateJavascript(FUNCTION_FONT_XLAGRE);
                sharePrefs.putInt("article_font_size_type", 4);
                break;
            case 4:
                evaluateJavascript(FUNCTION_FONT_SMALL);
                sharePrefs.putInt("article_font_size_type", 1);
                break;
        }
    }

    /**
     * Runs the script through a javascript: URL, so no return value comes back; evaluateJavascript
     * on the WebView is used where a result is needed.
     */
    public void evaluateJavascript(String function) {
        webview.loadUrl("javascript:" + function);
    }

    private void initToTopicComment(boolean flag) {
        // The list opens only for a known id and when the article allows comments; guests are sent
        // to login instead.
        if (!mNewsid.isEmpty()) {
            if (mArticle.deny_comment != 1) {
                if (UserSession.isLoggedIn()) {
                    CommentActivity.showActivity(this, mNewsid, mArticle.type, denyComment);
                } else {
                    ActivityNavigator.startActivityFromContext(this, UserLoginActivity.class);
                }
            }
        }
    }


    /**
     * Always finishes the activity. A normal launch, or a push-dialog launch, first reopens the
     * main tab if none exists and the task was started fresh, then the subject page; push or ad
     * launches go to main tab index 2.
     */
    private void skip() {
        if ((!mIsPush && !backToNewsColumn) || mIsPushDialog) {
            if (AppManager.getActivityByClass(MainTabActivity.class) == null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
                MainTabActivity.showActivity(this, 0, 0);
            }
            startSubjectDetail();
        } else {
            MainTabActivity.showActivity(this, 0, 2);
        }
        finish();
    }

    /**
     * Maps the type codes "2", "3", "8" and "9" to labels; any other code gives "". The type must
     * not be null, because a switch on a null String throws.
     */
    public String changeAtricleType(String type) {
        String s = "";
        switch (type) {
            case "2":
                s = "Depth";
                break;
            case "3":
                s = "Reference";
                break;
            case "8":
                s = "Theme";
                break;
            case "9":
                s = "Argue";
                break;
        }
        return s;
    }


    /**
     * The script numbers each ".content img", joins their data-src values with commas and sets an
     * onclick only where none exists. A tap navigates to an imgclick URL that the router hands to
     * showBigImages.
     */
    private void addImageClickListner(com.tencent.smtt.sdk.WebView webView) {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.querySelectorAll(\".content img\"); var urls =\"\";"
                + "for(var i=0;i<objs.length;i++){"
                + "objs[i].i = i;"
                + "if(i==0){  urls = urls +objs[i].getAttribute('data-src');}else{  urls = urls+\",\"+objs[i].getAttribute('data-src');}"
                + "if(!objs[i].onclick) {" +
                "    objs[i].onclick=function()" +
                "      {" +
                "          location.href = 'cailianpress://imgclick?urls='+urls+'&index='+this.i;" +
                "      }" +
                "  }}})()");
    }

    private void getArticleInforamtion(com.tencent.smtt.sdk.WebView webView) {

        // Calls the page's getArticleInforamtion() and expects a JSON string with title and time.
        // A null or unparsable value leaves the earlier title and time in place.
        webView.evaluateJavascript("javascript:" + "getArticleInforamtion()", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                parseArticleInfo((String) value);
            }

            public void parseArticleInfo(String value) {
                if (value != null) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(value);
                        articleTitle = jsonObject.getString("title");
                        articleTime = jsonObject.getLong("time");
                    } catch (Exception mE) {
                    }
                }
            }
        });
    }


    /**
     * Both callbacks only log the value the page sends.
     */
    private class ImageStateBridge {
        @JavascriptInterface
        public void hasImage(String content) {
            Log.i(TAG, "hasImage: " + content);
        }

        @JavascriptInterface
        public void isSubject(String content) {
            Log.i(TAG, "isSubject: " + content);
        }
    }

    /**
     * Passes ad landing and impression URLs from the page straight to the reporters; the
     * impression report gets null as its second argument.
     */
    private class AdJsBridge {
        @JavascriptInterface
        public void adClick(String landingUrl) {
            AdClickReporter.reportClick(landingUrl);
        }

        @JavascriptInterface
        public void adShow(String showUrl) {
            AdShowReporter.reportShow(showUrl, null);
        }
    }


    /**
     * The script calls hasImage with 0 when a ".top-image-box" element exists and with 1 when it
     * does not.
     */
    private void addHasTopImageFun() {
        Log.d("baseWebDetail", "addHasTopImageFun");
        webview.loadUrl("javascript:" +
                "(function () {" +
                "var image = document.querySelector('.top-image-box');" +
                "if (image) {" +
                "return window.cailianshe.hasImage(0);" +
                "}" +
                "return window.cailianshe.hasImage(1);" +
                "})()");
    }

    /**
     * The script calls isSubject with 1 when a ".subject-box" element exists and with 0 when it
     * does not.
     */
    private void judgeSubject() {
        Log.d("baseWebDetail", "judgeSubject");
        webview.loadUrl("javascript:" +
                "(function () {" +
                "var subject = document.querySelector('.subject-box');" +
                "if (subject) {" +
                "return window.cailianshe.isSubject(1);" +
                "}" +
                "return window.cailianshe.isSubject(0);" +
                "})()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result for the file chooser that has a pending callback is handled. parseResult
        // turns the picker's result into the Uri array, and the callback is cleared so the next
        // chooser starts fresh.
        if (requestCode != REQUEST_CODE || upMessage == null) {
            return;
        }
        upMessage.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        upMessage = null;
    }

    /**
     * Only success is handled here. The push dialog opens, the page runs subjectFollowSuccess(),
     * the user's subject list is updated, follow and subscribe events are posted, and the optional
     * stocks are refreshed.
     */
    private void addFocus(final String subjectId, final String subjectTitle) {
        TalkApi.followSubject(subjectId, new ResultCallback2<String>() {
            @Override
            public void onSuccess(@NonNull String result) {

                pushDialog(subjectId, subjectTitle);
                webview.evaluateJavascript("javascript:" + "subjectFollowSuccess()", new ValueCallback() {

                    @Override
                    public void onReceiveValue(Object value) {
                        logResult((String) value);
                    }

                    public void logResult(String message) {
                        Log.i("ResponseHandler", "onReceiveValue: " + message);
                    }
                });
                CommonUtils.updateUserSubjects(BaseDetailsWebviewActivity.this, subjectId, true);
                EventBus.getDefault().post(new SubjectFollowView.FollowEvent(subjectId, true));
                EventBus.getDefault().post(new ColumnSubscribeEvent("", subjectTitle));
                StockSyncUtil.refreshOptionalStocks();

            }
        });
    }

    /**
     * Posts FlagState(false) when push is turned on and FlagState(true) when it is declined, then
     * closes the dialog either way.
     */
    private void pushDialog(String subjectId, final String subjectTitle) {
        final PushBindDialog dialog = new PushBindDialog(this, R.style.MyDialog);
        dialog.setTopicName(subjectTitle);
        dialog.setTopics("subject_push_" + subjectId);
        dialog.show();
        dialog.setListener(new PushBindDialog.PushBindCallback() {
            @Override
            public void onPushOpened() {
                EventBus.getDefault().post(new FlagState(false));
                dialog.dismiss();
            }

            @Override
            public void onCancelPush() {
                EventBus.getDefault().post(new FlagState(true));
                dialog.dismiss();
            }
        });
    }

    /**
     * Counterpart of addFocus: it tells the page through subjectFollowCancel(), removes the
     * subject locally and posts an unfollow event.
     */
    private void deleteFocus(final String subjectId) {
        TalkApi.unfollowSubject(subjectId, new ResultCallback2<String>() {
            @Override
            public void onSuccess(@NonNull String result) {
                webview.evaluateJavascript("javascript:" + "subjectFollowCancel()", new ValueCallback() {

                    @Override
                    public void onReceiveValue(Object value) {
                        logResult((String) value);
                    }

                    public void logResult(String message) {
                        Log.i("ResponseHandler", "onReceiveValue: " + message);
                    }
                });
                CommonUtils.updateUserSubjects(BaseDetailsWebviewActivity.this, subjectId, false);
                EventBus.getDefault().post(new SubjectFollowView.FollowEvent(subjectId, false));
            }
        });
    }

    /**
     * Returns null when there is no "?". Otherwise it drops a fixed 13-character prefix, so the
     * input must be at least that long or substring throws.
     */
    private static String parsePath(String subjectId) {
        if (subjectId.contains("?")) {
            subjectId = subjectId.substring(13, subjectId.length());
            return subjectId;
        } else {
            return null;
        }

    }

    /**
     * Sent after a successful login. The page reloads with the session token inserted after every
     * "token=", and the metadata is fetched again with the new user.
     */
    public void onEventMainThread(IntHolder params) {//登录成功的事件监听
        Log.e(TAG, "LoginSucceeEvent webUrl " + mLoadUrl);
        if (StringUtils2.isNotBlank(mLoadUrl)) {
            starLoadingAnimal();
            webview.loadUrl(mLoadUrl.replace("token=", "token=" + UserSession.getToken()));
            requestNewsContent();
        }
    }

    private void setSubjectTalk() {
        if (subjectBeLong != null) {
            subjectTitle.setText(subjectBeLong.name);
            subjectContent.setText(subjectBeLong.description);
            subjectFollowView.bind(subjectBeLong.id, subjectBeLong.isAttention);
            subjectFollowView.setOnlyDay(true);
            subjectFollowView.updateFollowIcon();
            setAttentionNum(subjectBeLong.attentionNum);
            // Glide refuses to start a load for a destroyed activity, so the subject image is
            // loaded only while this one is alive.
            if (!isDestroyed()) {
                GlideHelper.requestManagerOf(this).load(subjectBeLong.image)
                        .centerCrop()
                        .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
                        .into(subjectImageView);
            }
        }
    }

    /**
     * When the audio belongs to this article, it re-attaches the new page to the player and
     * repeats pause or resume so the page's controls match. A paused player also gets its saved
     * progress back.
     */
    private void resetWithAudio() {
        Boolean isAudioArticle = MorningIdStore.getInstance().isCurrentId(mNewsid);
        Log.i(TAG, "resetWithAudio: " + isAudioArticle);
        if (isAudioArticle) {
            AudioState state = AudioController.getInstance().getState(); //播放页面的音频
            if (state == PausedState.getInstance()) {
                AudioController.getInstance().getHandler().getPlaybackCallback().setWebView(webview);
                AudioController.getInstance().pause();
                setAudioJSTime();
            } else if (state == PlayingState.getInstance()) {
                AudioController.getInstance().getHandler().getPlaybackCallback().setWebView(webview);
                AudioController.getInstance().resume();
            } else {
                Log.d("baseWebDetail", "正在播放音频......OtherState");
            }
        }
    }

    private void checkMorningPageAudio() { //更新音频的状态
        // Same sync as resetWithAudio, but keyed on the stored audio id and the morning-paper
        // type. It is skipped once the page has sent an audio command of its own.
        if (!webAudioCLick) {
            String articleType = mArticle.type;
            String articleId = mArticle.article_id;
            String shareAudioId = getSharePrefsAudioId();
            Log.d("baseWebDetail", "checkMorningPageAudio articleType=" + articleType + ",articleId=" + articleId + ",shareAudioId=" + shareAudioId);
            if (CONSULT_MORNINGPAGER_TYPE.equals(articleType) && StringUtils2.isNotBlank(articleId)) {
                if (articleId.equals(shareAudioId)) {
                    AudioState state = AudioController.getInstance().getState();
                    if (state == PausedState.getInstance()) {
                        AudioController.getInstance().getHandler().getPlaybackCallback().setWebView(webview);
                        AudioController.getInstance().pause();
                        setAudioJSTime();
                    } else if (state == PlayingState.getInstance()) {
                        AudioController.getInstance().getHandler().getPlaybackCallback().setWebView(webview);
                        AudioController.getInstance().resume();
                    } else {
                        Log.d("baseWebDetail", "正在播放音频......OtherState");
                    }
                }
            }
        }
    }

    private void pendingStartPlay() {
        Log.i(TAG, "pendingStartPlay: pendingStartPlay");
        final NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(this);
        // Without a connection the page is told through onError() and nothing plays.
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(this, "请查看网络连接", Toast.LENGTH_SHORT).show();
            webview.loadUrl("javascript:onError()");
            return;
        }

        final AudioItem item = new AudioItem();
        item.album = mArticle.title;
        item.artist = mSchmea;
        item.title = mArticle.id;
        item.url = mArticle.audioUrl;

        // On Wi-Fi playback starts at once. On other networks a dialog asks first: its positive
        // button declines and calls onError(), its negative button starts playback.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            AudioController playController = AudioController.getInstance();
            playController.init(item);
            playController.getHandler().getPlaybackCallback().setWebView(webview);
            playController.start();
            setSharePrefsAudioID();
        } else {
            //如果不是wifi网络弹框提示
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage("当前无Wifi网络，在线播放运营商可能会收取流量费用")
                    .setPositiveButton("暂不播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            webview.loadUrl("javascript:onError()");
                        }
                    }).setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AudioController playController = AudioController.getInstance();
                            playController.init(item);
                            playController.getHandler().getPlaybackCallback().setWebView(webview);
                            playController.start();
                            setSharePrefsAudioID();
                        }
                    }).show();
        }
    }

    private void setSharePrefsAudioID() {
        if (mArticle != null && sharePrefs != null) {
            // Stores article_id, the value checkMorningPageAudio compares on later visits.
            sharePrefs.putString("article_audio_id", mArticle.article_id);
        }
    }

    private void dealAudioTime(String url) {
        // For "progressTime=30&durationTime=120" this stores "30" and "120". Empty digit runs
        // match too, and are saved as empty strings that setAudioJSTime then skips as blank.
        Pattern pattern = Pattern.compile("(progressTime=)([0-9]*)(&durationTime=)([0-9]*)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String progressTime = matcher.group(2);
            String durationTime = matcher.group(4);
            Log.d("baseWebDetail", "progressTime=" + progressTime + ",durationTime=" + durationTime);
            setSharePrefsAudioProgress(progressTime, durationTime);
        }
    }

    private void setAudioJSTime() {
        if (sharePrefs != null) {
            String progressTime = sharePrefs.getString("article_audio_remain", (String) null);
            String durationTime = sharePrefs.getString("article_audio_duration", (String) null);
            if (StringUtils2.isNotBlank(progressTime) && StringUtils2.isNotBlank(durationTime)) {
                // For the values above this runs javascript:onProgress(30,120,'pause'), so the
                // page shows the saved position in a paused state.
                String url = "javascript:onProgress(" + progressTime + "," + durationTime + ",'pause')";
                if (webview != null) {
                    webview.loadUrl(url);
                }
            }
        }
    }

    private void setSharePrefsAudioProgress(String progressTime, String durationTime) {
        if (sharePrefs != null) {
            sharePrefs.putString("article_audio_remain", progressTime);
            sharePrefs.putString("article_audio_duration", durationTime);
        }
    }

    private String getSharePrefsAudioId() {
        if (sharePrefs != null) {
            return sharePrefs.getString("article_audio_id", (String) null);
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs skip, which finishes the activity, and the event is then still passed
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            skip();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startSubjectDetail() {
        // Does nothing unless a subject id came with the launch intent.
        if (!TextUtils.isEmpty(mSubjectTalkId)) {
            SubjectDetailActivity.showActivity(this, mSubjectTalkId);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus arrives online and comments are allowed, the comment box opens at once.
        // Otherwise the flag stays set so requestNewsContent can open it after the fetch.
        if (hasFocus && expandKeyboardKey) {
            isWindowFocusChanged = true;
        }
        if (hasFocus && NetworkUtil.isConnected(this)) {
            if (mArticle != null && mArticle.deny_comment != 1 && expandKeyboardKey) {
                initComment();
                expandKeyboardKey = false;
                isWindowFocusChanged = false;
            }
        }
    }
}
