// Stand-in for the Weibo SDK's factory (no registry serves the Weibo SDK): r.a(context, appKey)
// makes the share API g.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class r {
    private r() {
    }

    public static g a(Context context, String appKey) {
        return new g(context.getApplicationContext() != null ? context.getApplicationContext() : context, appKey);
    }
}
