// Stand-in for the Weibo SDK's WeiboShareSDK factory (no registry serves the Weibo SDK):
// WeiboShareSDK.createWeiboAPI(context, appKey) makes the share API IWeiboShareAPI.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI(context.getApplicationContext() != null ? context.getApplicationContext() : context, appKey);
    }
}
