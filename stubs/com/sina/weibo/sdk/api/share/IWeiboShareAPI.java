// Stand-in for the Weibo SDK's share API IWeiboShareAPI (no registry serves the Weibo SDK; sharing
// needs the Weibo app), a class here. A share reports to the activity, when it takes responses, that
// the Weibo app is missing, or else the user's cancel, since no Weibo screen answers here.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class IWeiboShareAPI {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;
    private final String appKey;

    IWeiboShareAPI(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean isWeiboAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    /** No Weibo screen sends responses here, so an intent never carries one. */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        return false;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                               com.sina.weibo.sdk.auth.AuthInfo authInfo, String token,
                               com.sina.weibo.sdk.auth.WeiboAuthListener authListener) {
        if (activity instanceof IWeiboHandler.Response) {
            final IWeiboHandler.Response handler = (IWeiboHandler.Response) activity;
            final BaseResponse response =
                    new BaseResponse(isWeiboAppInstalled() ? BaseResponse.CANCEL : BaseResponse.FAIL);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onResponse(response);
                }
            });
        }
        return true;
    }
}
