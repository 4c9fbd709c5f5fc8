// Stand-in for the Weibo SDK's auth info (no registry serves the Weibo SDK): app key, redirect
// url and scope of a Weibo sign-in.
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a_2 {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public a_2(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
