/*
 * Shows one VIP article, fetched by the id from the launching intent, as an HTML page in a
 * WebView, with a header, an optional ad image and a font-size toggle. loadArticle starts the
 * request; on success it fills the header and ad, stores the HTML in content and calls
 * initWebView, which builds a fresh WebView, wraps it in a WebViewHelper with link and photo
 * handlers, and loads the HTML. The loading spinner stays up until the helper's finish callback
 * applies the saved font size. The font size is kept as a type from 1 to 4 in a preferences store
 * that the font methods and the finish callback all read.
 */
package com.midenia.choiassociatedpress.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midenia.choiassociatedpress.AppConstants;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.AudioHandler;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.common.web.WebShellHost;
import com.midenia.choiassociatedpress.common.web.WebShellPlusActivity;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.common.web.action.ExternalLinkAction;
import com.midenia.choiassociatedpress.common.web.action.PhotoPreviewAction;
import com.midenia.choiassociatedpress.common.web.action.RequireLoginAction;
import com.midenia.choiassociatedpress.common.web.action.WebAction;
import com.midenia.choiassociatedpress.common.web.action.WebShellAction;
import com.midenia.choiassociatedpress.common.widget.navigation.NavigationBar;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.consult.widget.jdsjlzx.progressindicator.AVLoadingIndicatorView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;

import platform.util.SharedPrefs;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import platform.util.NetworkUtil;

import rx.functions.Action0;

public class AfficheDetailsActivity extends BaseNavbarActivity implements WebShellHost {

    /**
     * Tag for the debug logs written by the font-size methods.
     */
    private final String logTag = AfficheDetailsActivity.class.getSimpleName();

    private TextView fontSizeView;                      //文章字号图标
    private WebViewHelper webHelper;                    //帮助处理web逻辑的类
    private WebView webView;
    private FrameLayout webContentLayout;               //放webview的layout
    private String articleId;                           //文章的id
    private String content;                             //文章详情的html源码
    private SharedPrefs preferences;
    private Bundle extras;
    private RelativeLayout loadingRoot;                 //加载动画根节点
    private AVLoadingIndicatorView loadingIndicator;    //加载动画
    private LinearLayout networkFailLayout;             //文章详情页无网络

    //广告逻辑
    private RelativeLayout adLayout;
    private ImageView adImage;
    private ImageView adTagImage;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_affiche_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews reads extras and the font methods read preferences, so both are filled before
        // super.onCreate in case the base class builds the views from inside it.
        preferences = new SharedPrefs(MyApplication.getApp(), "key_detailswebview");
        extras = getIntent().getExtras();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webHelper != null) {
            webHelper.destroy();
        }
        // The shared audio controller's playback callback may still point at a page view, so it is
        // cleared here to stop it reaching this page after it is gone; the cast selects the
        // overload taking that WebView type.
        AudioHandler handler = AudioController.getInstance().getHandler();
        if (handler != null) {
            handler.getPlaybackCallback().setWebView((com.tencent.smtt.sdk.WebView) null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webHelper != null) {
            webHelper.pause();
            // Runs a script in the page to stop any audio or video, since pausing the helper alone
            // may leave media playing.
            webHelper.callJs("stopMedia()");
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        bindViews();
        applyTheme();
        // With no extras, no article id is set and nothing is requested, so the spinner shown by
        // bindViews stays up.
        if (extras != null) {
            articleId = extras.getString("article_id", "");
            loadArticle(articleId);
        }
    }

    private void bindViews() {
        loadingRoot = (RelativeLayout) findViewById(R.id.avi_loading_root);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi_loading);
        webContentLayout = (FrameLayout) findViewById(R.id.webView_content_layout);
        fontSizeView = (TextView) findViewById(R.id.news_font_size);
        adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
        adImage = (ImageView) findViewById(R.id.ad_img);
        adTagImage = (ImageView) findViewById(R.id.ad_Tag_imge);
        // Hidden until an article loads, because cycleFontSize needs webHelper, which exists only
        // after initWebView.
        fontSizeView.setVisibility(View.GONE);
        fontSizeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleFontSize();
            }
        });
        networkFailLayout = (LinearLayout) findViewById(R.id.network_fail_layout);
        networkFailLayout.findViewById(R.id.network_fail_refresh_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry is ignored on a fast repeat click, on a blank article id, or when no
                // network is available; otherwise the spinner returns and the whole request is
                // sent again.
                if (CommonUtils.isFastClick() || !StringUtils2.isNotBlank(articleId) || !NetworkUtil.isNetworkAvailable(AfficheDetailsActivity.this)) {
                    return;
                }
                showLoadingIndicator();
                loadArticle(articleId);
            }
        });
        // The spinner is shown from the start and is only hidden by the web page's finish callback
        // or by a failed request.
        showLoadingIndicator();
    }

    private void hideLoading() {
        loadingRoot.setVisibility(View.GONE);
        loadingIndicator.hide();
    }

    private void showLoadingIndicator() {
        loadingRoot.setVisibility(View.VISIBLE);
        loadingIndicator.show();
    }

    /**
     * 初始化并配置WebView
     */
    private void initWebView() {
        // Any earlier WebView is removed first, so a reload or a font reset replaces the page
        // instead of stacking a second one.
        webContentLayout.removeAllViews();
        webView = new WebView(this);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // The helper must exist before loadUrl, which loads the HTML through it.
        initWebHelper();
        webContentLayout.addView(webView);
        loadUrl(content);
        // Called after loading so the stored font type is read before the page's finish callback
        // applies it.
        syncFontSizeSetting();
    }

    private void applyTheme() {
        mNavBar.getParentRelativeLayout().setBackgroundColor(getResources().getColor(R.color.skin_main_tab_bottom_bar));
        mNavBar.getTitleText().setTextColor(getResources().getColor(R.color.skin_common_title));
    }

    private void bindAd(final ArticleDetail article) {
        // The ad shows only when is_ad equals the first ad type and an ad object is present; any
        // other case hides both the ad box and its tag.
        if (article.is_ad == AppConstants.AdKeys.adTypeOne && article.ad != null) {
            adTagImage.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.VISIBLE);
            if (article.ad != null) {
                if (article.ad.img != null) {
                    Glide.with(this).asBitmap().load(article.ad.img).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
                            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
                            int screenWidth = mDisplayMetrics.widthPixels;
                            // The image is scaled to the screen width less 40 pixels with its
                            // aspect ratio kept, using integer math; for a 1080-pixel screen and a
                            // 600x300 bitmap the width is 1040 and the height 1040*300/600 = 520.
                            lp.height = (screenWidth - 40) * height / width;
                            lp.width = screenWidth - 40;
                            adImage.setLayoutParams(lp);
                            adImage.setImageBitmap(resource);
                            RelativeLayout.LayoutParams ad_Tag = (RelativeLayout.LayoutParams) adTagImage.getLayoutParams();
                            ad_Tag.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            ad_Tag.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // The tag is pinned top-right, with a top margin 90 pixels less than
                            // the image height so it sits near the image's lower edge; with the
                            // example above the margin is 430.
                            ad_Tag.setMargins(0, (screenWidth - 40) * height / width - 90, 20, 0);
                            adTagImage.setLayoutParams(ad_Tag);
                            RelativeLayout.LayoutParams ad_layout = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
                            // The ad box is 150 pixels taller than the image to leave room below
                            // it; with the example above it is 670.
                            ad_layout.height = (screenWidth - 40) * height / width + 150;
                            adLayout.setLayoutParams(ad_layout);
                        }
                    });
                }
            }
        } else {
            adTagImage.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        }
        // The click opens the ad's url in the in-app web shell.
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = WebShellPlusActivity.newIntent(getContext(), article.ad.url, false);
                getContext().startActivity(intent);
            }
        });
    }

    private void loadArticle(String id) {
        VipApi.getDepthDetail(id, 1, new ResultCallback2<ArticleDetail>() {
            @Override
            public void onSuccess(@NonNull ArticleDetail article) {
                // The steps run in order: hide any earlier failure view, fill the ad, keep the
                // HTML, set the title, fill the header, then build the WebView that renders
                // content.
                networkFailLayout.setVisibility(View.GONE);
                bindAd(article);
                content = article.getContent();
                updateNavTitle(article.cate_name);
                showArticleInfo(article);
                initWebView();
            }

            @Override
            protected void onPayload(ResultPayload payload) {
                super.onPayload(payload);
                // For these two result codes the user gets a toast and the page closes, since
                // there is nothing to show.
                if (payload.code == 16013 || payload.code == 20102) {
                    // 文章不存在
                    Toast.makeText(AfficheDetailsActivity.this, R.string.article_delete, Toast.LENGTH_SHORT).show();
                    AfficheDetailsActivity.this.finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoading();
            }

            @Override
            protected void onFailure(FailureResult failureResult) {
                // The failure is marked as handled here; the spinner is hidden and the retry
                // layout shown in place of the article.
                failureResult.setChecked(true);
                hideLoading();
                networkFailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initWebHelper() {
        // Links in the page go through the listed handlers, including the stock handler below;
        // image clicks are injected for photo preview.
        webHelper = new WebViewHelper.Builder(webView)
                .setInjectImageClick(true)
                .addLifecycleHandler(new RequireLoginAction(this))
                .addJsHandler(new StockMarketUrlHandler())
                .addJsHandler(new PhotoPreviewAction(false))
                .addJsHandler(new WebShellAction(this))
                .addJsHandler(new ExternalLinkAction())
                .setOnFinish(new Action0() {
                    @Override
                    public void call() {
                        // Applied when the page finishes loading so the size takes effect on the
                        // rendered HTML; the spinner is hidden only at this point.
                        applyFontSize();
                        hideLoading();
                    }
                })
                .build();

        webHelper.setupWebView();
    }

    @Override
    protected boolean isSingle() {
        return true;
    }

    private void loadUrl(String content) {
        // An empty or null HTML string loads nothing, so the spinner stays up.
        if (!TextUtils.isEmpty(content)) {
            webHelper.loadHtml(content);
        }
    }

    protected void updateNavTitle(String cate_name) {
        mNavBar.setTitle(cate_name);
        // Runs after setTitle so the badge sits beside the new title.
        addVipBadge();
    }

    /**
     * 显示文章相关信息
     *
     * @param detail    文章详细内容
     */
    private void showArticleInfo(ArticleDetail detail) {
        fontSizeView.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.news_title);
        TextView info = (TextView) findViewById(R.id.news_from);
        title.setText(detail.getTitle());
        // Shows the time and the author with two spaces between them.
        info.setText(detail.getTime("") + "  " + detail.author);
    }

    /**
     * 设置文章的字号
     */
    private void applyFontSize() {
        // Type 1 is used when no size has been saved.
        int fontSizeType = preferences.getInt("article_font_size_type", 1);
        webHelper.setFontSize(fontSizeType);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public NavigationBar getNavigationView() {
        return null;
    }


    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public WebViewHelper getHelper() {
        return webHelper;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webHelper != null) {
            webHelper.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webHelper != null) {
            webHelper.stop();
        }
    }

    public class StockMarketUrlHandler extends WebAction {

        @Override
        public boolean acceptsUrl(String url) {
            return false;
        }

        @Override
        public void handleUrl(Context context, String url) {

        }

        @Override
        public boolean accepts(UrlParser parser) {
            // Any link whose URL contains the stock market path is taken by this handler.
            return parser.getUrl().contains("/stock/market/");
        }

        @Override
        public void execute(WebViewHelper helper, UrlParser parser) {
            String href = parser.getUrl();
            // The code is the text after the last slash, so a link ending in /stock/market/ABC
            // opens the stock page for ABC.
            String equityCode = href.substring(href.lastIndexOf("/") + 1);
            Intent args = StockDetailActivity.newIntent(AfficheDetailsActivity.this, equityCode);
            startActivity(args);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the page directly instead of passing the back press to the base class.
        finish();
    }

    // 拼接vip文字图标
    private void addVipBadge() {
        TextView name = mNavBar.titleText;
        BitmapDrawable bmpDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_vip);
        // Bounds are set to the bitmap's own pixel size, as setCompoundDrawables draws nothing
        // without bounds; the icon goes to the right of the title with 5dp of padding.
        bmpDrawable.setBounds(0, 0, bmpDrawable.getBitmap().getWidth(), bmpDrawable.getBitmap().getHeight());
        name.setCompoundDrawablePadding(Math.round(DensityUtils.dp2px(this, 5.0F)));
        name.setCompoundDrawables(null, null, bmpDrawable, null);
    }

    /**
     * 内容页获取文章字号
     */
    private void syncFontSizeSetting() {
        int fontSizeType = preferences.getInt("article_font_size_type", 1);
        Log.d(logTag, "updateDefaultFontSize fontSizeType=" + fontSizeType);
        // Each type from 1 to 4 is written back unchanged and the icon text set; any other stored
        // value falls through with nothing changed.
        switch (fontSizeType) {
            case 1:
                preferences.putInt("article_font_size_type", 1);
                fontSizeView.setText("");
                break;
            case 2:
                preferences.putInt("article_font_size_type", 2);
                fontSizeView.setText("");
                break;
            case 3:
                preferences.putInt("article_font_size_type", 3);
                fontSizeView.setText("");
                break;
            case 4:
                preferences.putInt("article_font_size_type", 4);
                fontSizeView.setText("");
                break;
        }
    }

    /**
     * 更改文章字号
     */
    private void cycleFontSize() {
        int fontSizeType = preferences.getInt("article_font_size_type", 1);
        Log.d(logTag, "updateWebFont fontSizeType=" + fontSizeType);
        // Cycles the size 1 to 2 to 3 to 4 and back to 1, saving the new type each time so the
        // finish callback and later pages use it.
        switch (fontSizeType) {
            case 1:
                webHelper.setFontSize(fontSizeType + 1);
                preferences.putInt("article_font_size_type", 2);
                fontSizeView.setText("");
                break;
            case 2:
                webHelper.setFontSize(fontSizeType + 1);
                preferences.putInt("article_font_size_type", 3);
                fontSizeView.setText("");
                break;
            case 3:
                webHelper.setFontSize(fontSizeType + 1);
                preferences.putInt("article_font_size_type", 4);
                fontSizeView.setText("");
                break;
            case 4:
                // When going from the largest size back to the smallest, the page is also rebuilt;
                // the finish callback then reads the saved type 1 and applies it to the fresh
                // WebView.
                webHelper.setFontSize(1);
                preferences.putInt("article_font_size_type", 1);
                fontSizeView.setText("");
                initWebView();
                break;
        }
    }
}
