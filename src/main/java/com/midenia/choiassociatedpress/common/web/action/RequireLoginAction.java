package com.midenia.choiassociatedpress.common.web.action;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.talk.state.Marker;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.web.WebShellHost;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;

import de.greenrobot.event.EventBus;

/**
 * 需要登录
 */
public class RequireLoginAction extends WebAction {

    public interface LoginCallback{
         void onComplete();
    }

    private boolean pendingLogin = false;
    private final WebShellHost shell;
    private LoginCallback callback;

    public RequireLoginAction(WebShellHost shell) {
        this.shell = shell;
    }

    public RequireLoginAction(WebShellHost shell, LoginCallback callback) {
        this.shell = shell;
        this.callback=callback;
    }

    @Override
    public boolean accepts(UrlParser url) {
        return url.getScheme().equals("cailianshe") &&
                url.getHost().equals("webshell") &&
                url.getPath().equals("/require_login");
    }

    @Override
    public void execute(WebViewHelper helper, UrlParser url) {
        if (isThrottled()) {
            return;
        }
        // set pendingLogin to true
        pendingLogin = true;

        // clear user session
        UserSession.clear();
        // Posted after UserSession.clear, so any Marker handler runs with no session.
        EventBus.getDefault().post(new Marker());

        // start login
        Context context = shell.getContext();
        // Uses the shell's context rather than the helper's WebView context.
        context.startActivity(new Intent(context, UserLoginActivity.class));

    }

    @Override
    public boolean acceptsUrl(String url) {
        return false;
    }

    @Override
    public void handleUrl(Context context, String url) {

    }

    @Override
    public void onPause2() {
        // The pending flag stays, so the resume after the login screen registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume2() {
        if (pendingLogin) {
            EventBus.getDefault().register(this);
            // The login screen posts its event while this page is paused; execute cleared the
            // session, so a session now is that login.
            if (UserSession.isLoggedIn())
                onEventMainThread(new IntHolder(1));
        }
    }

    @Override
    public void onDestroy2() {
        // Clearing the flag means a later onResume2 on this instance will not register again.
        pendingLogin = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * The name follows the greenrobot EventBus convention, so IntHolder posts are delivered here
     * on the main thread while the action is registered; onResume2 also calls it directly. It
     * unregisters first, so a second event cannot trigger a second reload.
     */
    public void onEventMainThread(IntHolder e) {
        Log.d("VipServiceAction", "RequireLoginAction LoginSucceedEvent");
        pendingLogin = false;
        EventBus.getDefault().unregister(this);

        WebViewHelper helper = shell.getHelper();
        UserSession.isVip();
        Log.d("VipServiceAction", "RequireLoginAction LoginSucceedEvent Session.isVip");
        Log.d("VipServiceAction", "RequireLoginAction LoginSucceedEvent Session.is no Vip");
        helper.reloadWithParamsAndCloseOnFinish();
    }
}
