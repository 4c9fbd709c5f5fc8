/*
 * Static helpers that build Android Intents and start the app's screens, either from a target
 * class plus extras or by routing a URL string. The URL helpers send strings starting with
 * cailianshe to SchemeRouter and everything else to a web shell screen, and the openWebUrl helpers
 * send topic page URLs to TopicDetailWebActivity instead. Login-gated helpers check UserSession
 * first and open the login screen when the user is logged out. Several Context-based methods add
 * FLAG_ACTIVITY_NEW_TASK, either always or, in startActivityWithBundle, only for non-Activity
 * contexts. The class holds no state; AppManager supplies the activity stack that the wallet and
 * close helpers inspect.
 */
package com.midenia.choiassociatedpress.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.midenia.choiassociatedpress.AppManager;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.ad.AdActivity;
import com.midenia.choiassociatedpress.comment.CommentDetailActivity;
import com.midenia.choiassociatedpress.common.WalletActivity;
import com.midenia.choiassociatedpress.common.config.AppConfig;
import platform.util.NetworkUtil;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.common.web.WebViewActivity;
import com.midenia.choiassociatedpress.common.widget.BrowserActivity;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.InteractPlatformsActivity;
import com.midenia.choiassociatedpress.consult.WebshellActivity;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.famous.FamousVideoDetailActivity;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.main.OperateActivity;
import com.midenia.choiassociatedpress.monitor.bean.NoticeObject;
import com.midenia.choiassociatedpress.more.MoreFeedBackActivity;
import com.midenia.choiassociatedpress.more.UserInfoActivity;
import com.midenia.choiassociatedpress.quotation.QuoSimpleWebView;
import com.midenia.choiassociatedpress.quotation.QuotationDetailActivity;
import com.midenia.choiassociatedpress.quotation.StockDetailActivity;
import com.midenia.choiassociatedpress.topic.TopicDetailWebActivity;
import com.midenia.choiassociatedpress.update.UpdateDialogActivity;
import com.midenia.choiassociatedpress.vip.ColumnDetailActivity;
import com.midenia.choiassociatedpress.vip.VipWebShellPlusActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 统一UrlRouter和原生方式跳转
 */
public class ActivityNavigator {
    // 封装简单的intent方式的页面跳转
    public static void startActivityWithIntent(Activity activityFrom, Intent intent) {
        // Starts the caller's prebuilt Intent unchanged, so any flags or extras must already be
        // set on it.
        activityFrom.startActivity(intent);
    }

    /**
     * Plain explicit-Intent start with no extras and no flags, so the new screen joins the calling
     * Activity's task.
     */
    public static void startActivity(Activity fromActivity, Class<?> toActivity) {
        Intent intent = new Intent(fromActivity, toActivity);
        fromActivity.startActivity(intent);
    }

    // 带网络状态验证
    public static void startActivityWithNetworkCheck(Activity fromActivity, Class<?> toActivity, Bundle bundle) {
        // 判断是否打开网络
        if (!NetworkUtil.isNetworkConnected(fromActivity)) {
            // With no connection the user only sees a toast and nothing is started; the void
            // return gives callers no way to tell whether navigation happened.
            ToastUtils.show("您没有打开网络！");
            return;
        }
        Intent intent = new Intent(fromActivity, toActivity);
        // The bundle's entries are copied into the Intent's extras, which is how the webshell
        // helpers pass their url key.
        intent.putExtras(bundle);
        fromActivity.startActivity(intent);
    }

    public static void startActivityFromContext(Context from, Class<?> toActivity) {
        Intent intent = new Intent(from, toActivity);
        from.startActivity(intent);
    }

    public static void startActivityWithBundle(Context context, Class<?> toActivity, Bundle bundle) {
        Intent intent = new Intent(context, toActivity);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity, such as an application or service context; an Activity context keeps
        // the default behaviour of joining its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void startActivityForResult2(Activity fromActivity, Class<?> toActivity, int requestCode) {
        Intent intent = new Intent(fromActivity, toActivity);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithBundle(Activity fromActivity, Class<?> toActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(fromActivity, toActivity);
        intent.putExtras(bundle);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Results can only be delivered to an Activity, so fromContext is cast; a non-Activity Context
     * throws ClassCastException, and the result comes back to that Activity's onActivityResult
     * with requestCode.
     */
    public static void startActivityForResultFromContext(Context fromContext, Class<?> toActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(fromContext, toActivity);
        intent.putExtras(bundle);
        ((Activity) fromContext).startActivityForResult(intent, requestCode);
    }

    public static void startActivityIntentForResult(Activity activityFrom, Intent intent, int requestCode) {
        activityFrom.startActivityForResult(intent, requestCode);
    }

    public static void startActivityWithFlags(Context context, Class<?> toActivity, Bundle bundle, int flags) {
        Intent intent = new Intent(context, toActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setFlags replaces every flag on the Intent rather than adding to them, so the caller's
        // value is the complete flag set; a null bundle is simply skipped above.
        intent.setFlags(flags);

        context.startActivity(intent);
    }

    public static void openUrlInBrowser(final Context context, final String url) {
        // Hands the parsed URI to whatever app handles ACTION_VIEW for its scheme; no NEW_TASK
        // flag is added.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 跳转到原生的webshellActivity
     */
    public static void openWebUrl(Activity activity, String url) {
        // URLs containing v3/topic/page go to the topic detail screen with only the url; every
        // other URL opens the webshell under the url key, behind the network check.
        if (url.contains("v3/topic/page")) {
            TopicDetailWebActivity.showActivity(activity, url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            startActivityWithNetworkCheck(activity, WebshellActivity.class, bundle);
        }
    }

    /**
     * 跳转到原生的webshellActivity
     */
    public static void openWebUrlFromContext(Context context, final String url) {
        if (url.contains("v3/topic/page")) {
            TopicDetailWebActivity.showActivity(context, url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // Unlike openWebUrl, this path has no network check and relies on
            // startActivityWithBundle to add NEW_TASK for non-Activity contexts.
            startActivityWithBundle(context, WebshellActivity.class, bundle);
        }
    }

    public static void openWebUrlWithBundle(Context context, final String url, Bundle bundle) {
        if (url.contains("v3/topic/page")) {
            TopicDetailWebActivity.showActivity(context, url);
        } else {
            // The topic branch ignores the bundle; here a missing bundle is created so the url key
            // can always be set, and a url already present in the caller's bundle is overwritten.
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("url", url);
            startActivityWithBundle(context, WebshellActivity.class, bundle);
        }
    }

    /**
     * 打开Scheme或者Web页面
     */
    public static void openSchemeOrWeb(Activity activity, String url, Bundle bundle) {
        // The bundle reaches SchemeRouter only; the web branch calls openWebUrl, which builds its
        // own bundle, so extras passed here are dropped for web URLs.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // URLs starting with "cailianshe" are in-app routes handled by SchemeRouter. Everything else
        // is treated as a web page.
        if (url.startsWith("cailianshe")) {
            SchemeRouter.openUrl(url, activity, bundle);
        } else {
            openWebUrl(activity, url);
        }
    }

    /**
     * 打开Scheme或者Web页面
     */
    public static void openSchemeOrWebFromContext(Context context, final String url) {
        if (url.startsWith("cailianshe")) {
            SchemeRouter.openUrl(url, context);
        } else {
            openWebUrlFromContext(context, url);
        }
    }

    /**
     * 打开Scheme或者Web页面
     *
     * @param fullscreen 是否全屏显示
     */
    public static void openFullscreenUrl(Context context, final String url, int fullscreen) {
        // The fullscreen value is attached only on the web path; scheme routes open without it.
        if (url.startsWith("cailianshe")) {
            SchemeRouter.openUrl(url, context);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("fullscreen", fullscreen);
            openWebUrlWithBundle(context, url, bundle);
        }
    }

    public static void openUrlHideShare(Activity activity, final String url, boolean hideShareKey) {
        Bundle bundle = new Bundle();
        // Set before the branch so both SchemeRouter and the webshell receive hide_share_key.
        bundle.putBoolean("hide_share_key", hideShareKey);

        // The web branch here does not go through openWebUrl, so even v3/topic/page URLs open in
        // the webshell.
        if (url.startsWith("cailianshe")) {
            SchemeRouter.openUrl(url, activity, bundle);
        } else {
            bundle.putString("url", url);
            startActivityWithNetworkCheck(activity, WebshellActivity.class, bundle);
        }
    }

    public static void openUrlWithClose(Activity activity, final String url) {
        if (url.startsWith("cailianshe")) {
            SchemeRouter.openUrl(url, activity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            // Web launches carry type_webview set to type_webview_close, while scheme URLs get no
            // bundle at all.
            bundle.putString("type_webview", "type_webview_close");
            startActivityWithNetworkCheck(activity, WebshellActivity.class, bundle);
        }
    }

    public static void sendMail(Context context, String address, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(intent);
    }

    public static void dialPhone(Context context, String address) {
        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission to be granted.
        context.startActivity(new Intent(
                Intent.ACTION_CALL, Uri.parse("tel:" + address)));
    }

    public static void openCommentDetail(Context context, String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("article_id", articleId);
        bundle.putString("skip_topic", "skip_topic");
        // Request code 1005 is shared with openCommentDetailWithParams, so the caller's
        // onActivityResult sees both launches under the same code; the context must be an Activity
        // for the cast in startActivityForResultFromContext.
        startActivityForResultFromContext(context, CommentDetailActivity.class, bundle, 1005);
    }

    public static void openColumnDetail(Context from, String columnId, String columnTitle) {
        Intent intent = new Intent(from, ColumnDetailActivity.class);
        intent.putExtra("column_id", columnId);
        intent.putExtra("column_title", columnTitle);
        from.startActivity(intent);
    }

    public static void openColumnDetailWithBundle(Context from, String columnId, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Intent intent = new Intent(from, ColumnDetailActivity.class);
        intent.putExtra("column_id", columnId);
        // putExtras runs after column_id is set, so a column_id inside the caller's bundle
        // replaces the columnId argument.
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void openColumnDetailWithExtras(Context from, Bundle extras) {
        Intent intent = new Intent(from, ColumnDetailActivity.class);
        intent.putExtras(extras);
        from.startActivity(intent);
    }

    public static void openColumnDetailNewTask(Context from, String columnId, String columnTitle) {
        Intent intent = new Intent(from, ColumnDetailActivity.class);
        intent.putExtra("column_id", columnId);
        intent.putExtra("column_title", columnTitle);
        // CLEAR_TOP with NEW_TASK lets this start from a non-Activity context and clears
        // activities above an existing ColumnDetailActivity in its task instead of stacking
        // another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    public static void openInteractPlatformsWithStatus(Context context, String param, String returnStatus) {
        Intent intent = new Intent(context, InteractPlatformsActivity.class);
        intent.putExtra(InteractPlatformsActivity.SUBSCRIBE_STATUS, param);
        intent.putExtra(InteractPlatformsActivity.TITLE, returnStatus);
        context.startActivity(intent);
    }

    public static void openInteractPlatformsPage(Context context) {
        context.startActivity(new Intent(context, InteractPlatformsActivity.class));
    }

    public static void openColumnPayPage(Context context, int columnId, String proId, String columnTitle) {
        Logger2.logError("title=" + columnTitle);
        // Logged-out users are sent to login; logged-in users with columnId 0 get nothing started.
        if (UserSession.isLoggedIn()) {
            if (columnId != 0) {
                // The id is appended to the path, e.g. columnId 12 gives /pay/prodcut/12 on
                // api3Domain and the string 12 passed on to newIntent.
                String toUrl = UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/prodcut/" + columnId);
                Intent intent = VipWebShellPlusActivity.newIntent(context, toUrl, columnId + "", 1004, proId, columnTitle);
                intent.putExtra("pay_type_key", "column_pay");
                // addFlags keeps any flags newIntent already set while adding CLEAR_TOP and
                // NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            startActivityFromContext(context, UserLoginActivity.class);
        }
    }

    public static void openBrowserForArticle(Context from, int pId) {
        Bundle bundle = new Bundle();
        // The int id is stored as a string under article_id, and browser_has_comment is set to
        // false for this launch.
        bundle.putString("article_id", String.valueOf(pId));
        bundle.putString("share_articles_id", "share_tag_value");
        bundle.putBoolean("browser_has_comment", false);
        startActivityWithBundle(from, BrowserActivity.class, bundle);
    }

    public static void openBrowserForArticleColumn(Context from, int pId, String column_name) {
        Bundle bundle = new Bundle();
        bundle.putString("article_id", String.valueOf(pId));
        bundle.putString("share_articles_id", "share_tag_value");
        bundle.putString("column_name", column_name);
        bundle.putBoolean("browser_has_comment", false);
        startActivityWithBundle(from, BrowserActivity.class, bundle);
    }

    public static void openConsultDeepness(Context context, String articleContent) {
        Bundle bundle = new Bundle();
        // The string goes in through putSerializable under article_id, with params_type 2;
        // openConsultDeepnessPage and openConsultDeepnessSerialized build the same extras.
        bundle.putSerializable("article_id", articleContent);
        bundle.putString("params_type", "2");
        startActivityWithBundle(context, ConsultDeepnessActivity.class, bundle);
    }

    public static void openMainTab(Context context, int tabIndex, int realIndex) {
        Intent intent = new Intent(context, MainTabActivity.class);
        // tab_jump_item gets tabIndex and reference_tab_jump_item gets realIndex.
        intent.putExtra("tab_jump_item", tabIndex);
        intent.putExtra("reference_tab_jump_item", realIndex);
        context.startActivity(intent);
    }

    public static void openMainTabNewTask(Context context, int tabIndex, int realIndex) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", tabIndex);
        intent.putExtra("reference_tab_jump_item", realIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openStockDetail(Context context, String stockCode) {
        Intent intent = StockDetailActivity.newIntent(context, stockCode);
        // setFlags overwrites any flags newIntent set, leaving only NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openThirdPartyColumn(Context context, String columnId) {
        Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        // An empty title and a fixed path_key value go with the column id; NEW_TASK lets this
        // start from a non-Activity context.
        bundle.putString("column_title", "");
        bundle.putString("path_key", "第三方应用");
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openTelegraphPrivilege(Context context) {
        // The main tab at indices 0 and 0 is started first, so the pay page launched next is
        // started after it and ends up above it.
        openMainTab(context, 0, 0);

        String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/telegraph_privilege_desc");
        Intent intent = VipWebShellPlusActivity.newIntent(context, url, 1001, "distribution", "telegraph");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openConsultDeepnessNewTask(Context context, String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("article_id", articleId);
        Intent intent = new Intent(context, ConsultDeepnessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openConsultDeepnessWithType(Context context, String articleId, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("article_id", articleId);
        Intent intent = new Intent(context, ConsultDeepnessActivity.class);
        // The type is set directly on the Intent, and article_id is added afterwards through
        // putExtras.
        intent.putExtra("key_article_type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openConsultDeepnessTask(Context context, String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("article_id", articleId);
        Intent intent = new Intent(context, ConsultDeepnessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openBrowserNewTask(Context context, String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("article_id", articleId);
        bundle.putString("share_articles_id", "share_tag_value");
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openInteractPlatformsNewTask(Context context, String title) {
        Intent intent = new Intent(context, InteractPlatformsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开视频详情页
     *
     * @param context
     * @param anchorId 视频id
     */
    public static void openFamousVideo(Context context, String anchorId) {
        // Integer.valueOf parses anchorId, so a null or non-numeric id throws
        // NumberFormatException before anything starts.
        FamousVideoDetailActivity.showActivity(context, Integer.valueOf(anchorId));
    }

    public static void openMainTabNewTaskFlag(Context context, int index, int realIndex) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("tab_jump_item", index);
        intent.putExtra("reference_tab_jump_item", realIndex);
        // setFlags here and addFlags in openMainTabNewTask give the same result, because no other
        // flag is set on the fresh Intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openQuoWebInTheme(Context context, final String url) {
        // Dots are stripped from the version name, which is appended directly to url before the
        // query; for url X, version 3.2.1 and defaultSkin true this gives
        // X321/android?token=<token>&skinMode=black.
        final String urlActual = String.format(Locale.CHINA, "%s/android?token=%s&skinMode=%s", url + AppInfoUtils.getVersionName().replace(".", ""), UserSession.getToken(), ThemeSettings.defaultSkin ? "black" : "white");
        Intent intent = new Intent(context, QuoSimpleWebView.class);
        intent.putExtra("simple_web_url", urlActual);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCommentDetailNewTask(Context context, String articleId) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("article_id", articleId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openConsultDeepnessPage(Context from, String articleContent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("article_id", articleContent);
        bundle.putString("params_type", "2");
        startActivityWithBundle(from, ConsultDeepnessActivity.class, bundle);
    }

    public static void openConsultDeepnessSerialized(Context fromContext, String articleContent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("article_id", articleContent);
        bundle.putString("params_type", "2");
        startActivityWithBundle(fromContext, ConsultDeepnessActivity.class, bundle);
    }

    public static void openWalletPage(Context context, List<NoticeObject.Notice> wallet) {
        // Starts only when wallet is non-null and the top activity is MainTabActivity, or a
        // UserInfoActivity while the app is in the foreground and that activity is not finishing;
        // otherwise the call does nothing.
        Activity top = AppManager.getTopActivity();
        if (wallet != null &&
                (top instanceof MainTabActivity
                        || ((top instanceof UserInfoActivity) && MyApplication.isForeground && !top.isFinishing()))
                ) {
            Bundle bundle = new Bundle();
            // The list is cast to Serializable, so its runtime type must implement Serializable or
            // the cast throws ClassCastException.
            bundle.putSerializable("wallet", (Serializable) wallet);
            startActivityWithBundle(context, WalletActivity.class, bundle);
        }
    }

    public static void openTelegraphPrivilegeRolling(Context context) {
        String url = UrlBuilder.buildUrl(AppConfig.api3Domain, "/pay/telegraph_privilege_desc");
        Intent intent = VipWebShellPlusActivity.newIntent(context, url, 1001, "rollingMain");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void closeTopPages() {
        // Finishes any open wallet, operate and update dialog screens, looked up by class through
        // AppManager.
        AppManager.finishActivityByClass(WalletActivity.class);
        AppManager.finishActivityByClass(OperateActivity.class);
        AppManager.finishActivityByClass(UpdateDialogActivity.class);
        AdActivity adActivity = (AdActivity) AppManager.getActivityByClass(AdActivity.class);
        if (adActivity != null) {
            // While the ad is still opening, MainTabActivity is started from the ad activity
            // before that activity finishes, so the launch still has a live Activity as its
            // source.
            if (adActivity.isOpening) {
                startActivity(adActivity, MainTabActivity.class);
            }
            adActivity.finish();
        }
    }


    public static void openUserLogin(Context context) {
        context.startActivity(new Intent(context, UserLoginActivity.class));
    }

    public static void openWebViewPage(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openQuotationDetail(Context context, String blockId) {
        Intent intent = new Intent(context, QuotationDetailActivity.class);
        intent.putExtra("quotation_detail_blockid", blockId);
        context.startActivity(intent);
    }

    public static void openQuoWebPage(Context context, final String url) {
        // Same URL construction as openQuoWebInTheme but without NEW_TASK, so the page joins the
        // caller's task.
        final String urlActual = String.format(Locale.CHINA, "%s/android?token=%s&skinMode=%s", url + AppInfoUtils.getVersionName().replace(".", ""), UserSession.getToken(), ThemeSettings.defaultSkin ? "black" : "white");
        Intent intent = new Intent(context, QuoSimpleWebView.class);
        intent.putExtra("simple_web_url", urlActual);
        context.startActivity(intent);
    }

    public static void openFeedBack(int clue, Context context) {
        // Feedback needs a login; logged-out users get the login screen and the clue value is not
        // kept.
        if (UserSession.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putInt("clue_key", clue);
            startActivityWithBundle(context, MoreFeedBackActivity.class, bundle);
        } else {
            startActivityFromContext(context, UserLoginActivity.class);
        }
    }

    public static void openStockDetailIndex(Context context) {
        // Always opens the fixed code sh000001, using the newIntent overload with its boolean set
        // to true.
        Intent intent1 = StockDetailActivity.newIntent(context, "sh000001", true);
        context.startActivity(intent1);
    }

    public static void openCommentDetailWithParams(Context context, ArticleDetail articleDetail) {
        // The analytics call runs before the launch, and the whole ArticleDetail is passed
        // serialized under params with params_type -1 instead of an article id.
        AnalyticsTracker.openTelegraphPage(context);
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", articleDetail);
        bundle.putString("params_type", "-1");
        startActivityForResultFromContext(context, CommentDetailActivity.class, bundle, 1005);
    }

    public static void openCommentDetailById(Context context, String articleNum) {
        Bundle bundle = new Bundle();
        bundle.putString("article_id", articleNum);
        // No request code is used here, so unlike openCommentDetail nothing comes back to
        // onActivityResult.
        startActivityWithBundle(context, CommentDetailActivity.class, bundle);
    }
}
