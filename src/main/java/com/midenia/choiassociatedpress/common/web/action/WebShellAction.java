package com.midenia.choiassociatedpress.common.web.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.midenia.choiassociatedpress.account.AccountApi;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import platform.push.util.ToastUtils;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.permission.PermissionUtils;
import com.midenia.choiassociatedpress.common.web.WebShellHost;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;
import com.midenia.choiassociatedpress.common.widget.navigation.NavigationBar;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.vip.event.VipPlaceholderEvent;

import de.greenrobot.event.EventBus;
import platform.util.ClipboardUtils;

public class WebShellAction extends WebAction {
    private final WebShellHost shell;

    public WebShellAction(WebShellHost shell) {
        this.shell = shell;
    }

    @Override
    public boolean accepts(UrlParser url) {
        // This also accepts webshell/require_login, for which execute falls to default and does
        // nothing.
        return url.getScheme().equals("cailianshe") &&
                url.getHost().equals("webshell");
    }

    @Override
    public void execute(WebViewHelper helper, UrlParser url) {
        // Switching on a String throws if getPathSegment(0) returns null, so the first segment
        // must be present.
        switch (url.getPathSegment(0)) {
            case "toast":
                // show alert
                showAlert(helper, url);
                break;
            case "close_page":
                // close_page
                closePage(helper, url);
                break;
            case "back_home":
                // back_home
                backHome(helper, url);
                break;
            case "refresh":
                // refresh
                refreshPage(helper, url);
                break;
            case "set_right_button":
                // set_right_button
                setRightButton(helper, url);
                break;
            case "call":
                // call
                callPhone(helper, url);
                break;
            case "copy_text":
                // copy_text has no break and falls into default, which only breaks, so nothing
                // more runs.
                copyText(url);
            default:
                // handle
                break;
        }
    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {

    }

    /**
     * 显示提示框
     */
    private void showAlert(WebViewHelper helper, UrlParser url) {
        // title, text
        String title = url.getQueryParamOrDefault("title", "");
        // A missing title or text becomes an empty string.
        String text = url.getQueryParamOrDefault("text", "");
        helper.getToastHud().showTitledToast(title, text);
    }

    /**
     * 关闭当前页面
     */
    private void closePage(WebViewHelper helper, UrlParser url) {
        // The cast needs an Activity context; finish ends the host page.
        Activity activity = (Activity) helper.getWebView().getContext();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 返回首页
     */
    private void backHome(WebViewHelper helper, UrlParser url) {
        Activity activity = (Activity) helper.getWebView().getContext();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainTabActivity.class);
        // CLEAR_TOP brings back an existing MainTabActivity by removing the activities above it in
        // the task, and finish then also ends the current page.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        //vip状态变更发送事件
        String uid=UserSession.getUserId();
        if(!TextUtils.isEmpty(uid)){
            // Read before the request so it can be compared with the fresh value. The request runs
            // while this Activity is finishing, so its result goes only to UserSession and
            // EventBus.
            final long oldVipExpireTime= UserSession.getVipExpireTime();
            AccountApi.getUserInformation(uid, uid, new ResultCallback2<UserInfo2>() {
                @Override
                public void onSuccess(@NonNull UserInfo2 data) {
                    UserSession.saveUserInfo(data);
                    // Only a changed expiry posts the event, for example 0 before and a future
                    // time after a purchase.
                    if(oldVipExpireTime!=data.vipExpireTime.longValue()) {
                        EventBus.getDefault().post(new VipPlaceholderEvent());
                    }
                }
            });
        }
    }

    /**
     * 刷新当前页面
     */
    private void refreshPage(WebViewHelper helper, UrlParser url) {
        helper.getWebView().reload();
    }

    /**
     * 在头部right按钮显示文字
     */
    private void setRightButton(final WebViewHelper helper, UrlParser url) {
        String type = url.getQueryParamOrDefault("type", "");
        // Only type=text is handled; other types leave the navigation bar unchanged.
        if (type.equals("text")) {
            String text = url.getQueryParamOrDefault("text", "");
            final String redirect = url.getQueryParamOrDefault("redirect", "");
            NavigationBar nav = shell.getNavigationView();
            // The shell may have no navigation bar, in which case the command is ignored.
            if (nav != null) {
                nav.setRightText(text);
                nav.setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // redirect is captured when the command arrives, so every later tap loads
                        // that same URL, which is empty if the parameter was missing.
                        helper.loadUrl(redirect);
                    }
                });
            }
        }
    }

    private void callPhone(final WebViewHelper helper, UrlParser url) {
        final String phone = url.getQueryParamOrDefault("phone", "");
        String hint = url.getQueryParamOrDefault("hint", "");
        final Context context = helper.getWebView().getContext();

        // show an alert dialog
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage(hint)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The call runs only after the user confirms, and cancel dismisses with no
                        // action. PermissionUtils receives the context cast to an Activity, so it
                        // must be one.
                        PermissionUtils.callPhoneWithPermission((Activity) context, phone);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void copyText(UrlParser url) {
        String text = url.getQueryParamOrDefault("text", "");
        // Uses the shell's context, unlike the other commands, which use the WebView's context.
        ClipboardUtils.copyToClipboard(shell.getContext(), text);
        ToastUtils.show("复制成功");
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();

    }
}
