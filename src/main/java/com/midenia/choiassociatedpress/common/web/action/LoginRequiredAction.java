package com.midenia.choiassociatedpress.common.web.action;

import android.content.Context;
import android.content.Intent;

import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.common.network.UrlParser;
import com.midenia.choiassociatedpress.common.web.WebViewHelper;

public class LoginRequiredAction extends WebAction {
    private final String loginUrl;

    public LoginRequiredAction() {
        this.loginUrl = "cailianshe://webshell/require_login";
    }

    @Override
    public boolean accepts(UrlParser url) {
        return false;
    }

    @Override
    public void execute(WebViewHelper helper, UrlParser url) {

    }

    @Override
    public boolean acceptsUrl(String url) {
        // This is exact equality, so a trailing slash or any query string on the URL stops it
        // matching.
        return loginUrl.equals(url);
    }

    @Override
    public void handleUrl(Context context, String url) {
        context.startActivity(new Intent(context, UserLoginActivity.class));
    }
}
